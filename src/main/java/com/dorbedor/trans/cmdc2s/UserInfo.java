package com.dorbedor.trans.cmdc2s;

/**
 * 用户信息
 *
 *
 */
public class UserInfo {
    //accoumt info
	public long ulUserID;
	/**
	 * Fields are public and set directly, with nothing here to check them, so any string may be
	 * null and any number zero.
	 */
	public String strTheme;			//主题
	public int ucStatus;         	 // user status; online=1或者是other=0
	public long ulDepartID;        // depart id
	public int ucRight;            // right 
	public int usOnlineToday;		// online time 	
	public int usOnlineDays;    	// ave online time every day
	public String szPrivilege;     // CTD Privilege
	public int ucShowEmail;          // show email
	public String szVersion;		// newest version	  
	public String strUserName;    	// user name
	public String strPassword;     // password
	public String strNickName;    	// nick name
	public String strIDCard;       // id card
	public String strBirthday;     // birthday
	public String strGender;       // gender
	public String strEmail;        // email
	public String strMobile;       // mobile
	public String strTelephone;   	// telephone
	public String strTitle;		// 职务
	public String szDepart;		// 部门
	public String szDomain; 		// 域
	public String strEducation;	// 学历
	public String strProvince;	// "省"
	public String strRegion;		// "市"	
	public String strPostalcode;			// "邮编"
	public String strStreet_addr;	// 联系地址
	public String strJob;		//职业	
	public String szIpInfo;        // 登陆IP，时间地点

	/**
	 * Only code inside this class, or native code through JNI, can construct an instance.
	 */
	private UserInfo() {}
}
