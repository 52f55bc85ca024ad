package com.dorbedor.stock;

import android.app.Application;
import android.os.Build;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CheckSavepProductEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.RegionEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.VideoHeadEntity;
import com.dorbedor.util.AESCrypt;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;

public class BaseApiClient {

	private static ACache mCache;

	public interface ClientCallback {
		void onSuccess(Object data);
		void onFailure(String result);
		void onError(Exception e);
	}

	/***
	 * 检测是否购买试听课程
	 * 
	 * @param appContext
	 * @param user_id
	 * @param product_id
	 * @param apikey
	 * @param courseid
	 * @param callback
	 */
	public static void docheckproductorder(final BaseApplication appContext,
			String user_id, String product_id, String apikey, String courseid,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("product_id", product_id);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Orders&a=docheckproductorder", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CheckSavepProductEntity user = CheckSavepProductEntity
									.parse(data);
							callback.onSuccess(user);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}
	/**
	 * 登录
	 * 
	 * @param appContext
	 * @param user_name
	 * @param password
	 * @param device_from
	 * @param callback
	 */
	public static void getLogincheck(final BaseApplication appContext,
			String user_name, String password, String device_from,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", user_name);
		params.addBodyParameter("password", password);
		params.addBodyParameter("device_from", device_from);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// Logincheck 登录接口地址
		QYRestClient.post("?m=Index&a=dologincheck", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
								UserEntity user = UserEntity.parse(data);
							callback.onSuccess(user);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}

				});
	}

	/**
	 * 忘记密码
	 * 
	 * @param appContext
	 * @param user_name
	 * @param callback
	 */
	public static void dofindpass(final BaseApplication appContext,
			String user_name, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", user_name);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Findpass&a=dofindpass", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							UserEntity user = UserEntity.parse(data);
							callback.onSuccess(user);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}

				});
	}

	/**
	 * 忘记密码 dosavepass
	 * 
	 * @param appContext
	 * @param apiKey
	 * @param newpass
	 * @param callback
	 */
	public static void dosavepass(final BaseApplication appContext,
			String apiKey, String newpass, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("newpass", newpass);
		params.addBodyParameter("android_version", appContext.getVersionName());
		try {
			params.addBodyParameter("real_password", new AESCrypt("AES_KEY_PLACEHOLDER")
					.encrypt(newpass));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		QYRestClient.post("?m=Findpass&a=dosavepass", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity user = CommonEntity.parse(data);
							callback.onSuccess(user);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}

				});
	}

	/**
	 * 验证账号doregcheck
	 * 
	 * @param appContext
	 * @param user_name
	 * @param callback
	 */
	public static void checkUsername(final BaseApplication appContext,
			String user_name, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", user_name);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Index&a=doregcheck", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity user = CommonEntity.parse(data);
							callback.onSuccess(user);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * 注册doregister
	 * 
	 * @param appContext
	 * @param user_name
	 * @param callback
	 */
	public static void register(final BaseApplication appContext,
			final String device_from, String usertype, String realname,
			String mobile, String user_pass, String user_name, int mSex,
			String provinceid, String cityid, String user_video,
			String avatar_file_path, String want_teach, String want_study,
			String auth_info, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_from", device_from);
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("username", user_name);
		params.addBodyParameter("password", user_pass);
		params.addBodyParameter("realname", realname);
		params.addBodyParameter("android_version", appContext.getVersionName());
		try {
			params.addBodyParameter("real_password", new AESCrypt("AES_KEY_PLACEHOLDER")
					.encrypt(user_pass));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("deviceInfo", Build.MODEL + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
		params.addBodyParameter("versionInfo", "1.01");
		params.addBodyParameter("want_teach", want_teach);
		params.addBodyParameter("want_study", want_study);
		params.addBodyParameter("auth_info", auth_info);
		File myFile = null;
		if (!StringUtils.isEmpty(avatar_file_path)) {
			myFile = new File(avatar_file_path);
			params.addBodyParameter("user_head", myFile);
		}

		QYRestClient.filepost("?m=Index&a=doregister", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							UserEntity user = UserEntity.parse(data);
							callback.onSuccess(user);
						} catch (Exception e) {
							e.printStackTrace();
							callback.onError(e);
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * getProvince
	 * 
	 * @param callback
	 */
	public static void getProvince(final BaseApplication appContext,
			final ClientCallback callback) {

		RequestParams params = new RequestParams();

		// 省份列表为本地固定数据
		String provincestr = "{\"status\":1,\"msg\":\"恭喜亲！选择省份成功\",\"data\":[{\"id\":\"1\",\"name\":\"北京\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"2\",\"name\":\"天津\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"3\",\"name\":\"河北\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"4\",\"name\":\"山西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"5\",\"name\":\"内蒙古\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"6\",\"name\":\"辽宁\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"7\",\"name\":\"吉林\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"8\",\"name\":\"黑龙江\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"9\",\"name\":\"上海\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"10\",\"name\":\"江苏\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"11\",\"name\":\"浙江\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"12\",\"name\":\"安徽\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"13\",\"name\":\"福建\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"14\",\"name\":\"江西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"15\",\"name\":\"山东\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"16\",\"name\":\"河南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"17\",\"name\":\"湖北\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"18\",\"name\":\"湖南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"19\",\"name\":\"广东\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"20\",\"name\":\"广西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"21\",\"name\":\"海南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"22\",\"name\":\"重庆\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"23\",\"name\":\"四川\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"24\",\"name\":\"贵州\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"25\",\"name\":\"云南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"26\",\"name\":\"西藏\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"27\",\"name\":\"陕西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"28\",\"name\":\"甘肃\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"29\",\"name\":\"青海\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"30\",\"name\":\"宁夏\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"31\",\"name\":\"新疆\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"32\",\"name\":\"台湾\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"33\",\"name\":\"香港\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"34\",\"name\":\"澳门\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"35\",\"name\":\"海外\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"36\",\"name\":\"其他\",\"level\":\"1\",\"upid\":\"0\"}]}";
		try {
			RegionEntity retData = RegionEntity.parse(provincestr);
			callback.onSuccess(retData);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	public static void getCity(final BaseApplication appContext, final String provinceId,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", provinceId);

		mCache = ACache.get(appContext);
		String retStr = mCache.getAsString("pid+"+provinceId);
		if (StringUtils.isEmpty(retStr)) {
			QYRestClient.post("?m=API&a=dogetcity", params,
					new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo response) {
							try {
								String retStr = response.result.toString();
								RegionEntity retData = RegionEntity.parse(retStr);
								if (retData != null && retData.status >= 1) {
									mCache.put("pid+"+provinceId, retStr, appContext.getServiceTime());
								}
								callback.onSuccess(retData);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							callback.onFailure(exception.getMessage());
						}

					});
		} else {
			try {
				RegionEntity retData = RegionEntity.parse(retStr);
				callback.onSuccess(retData);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void getlive(final BaseApplication appContext,
			String p, String page_size, String grouptype,
			String groupname, String catid, String userid,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("catid", catid);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("android_version", appContext.getVersionName());
		params.addBodyParameter("page_size", page_size);
		params.addBodyParameter("p", p);

		QYRestClient.post("?m=Meeting&a=dofriendlist", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String retStr = response.result.toString();
							LiveEntity retData = LiveEntity.parse(retStr);
								callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}

				});
	}

	/**
	 * 完善教师信息
	 * 
	 * @param appContext
	 * @param goods_cat_id
	 * @param address
	 * @param apikey
	 * @param callback
	 */
	public static void getdobasic_settings(final BaseApplication appContext,
			String user_id, String usertype, String realname,
			String user_gender, String user_head, String provinceid,
			String cityid, String user_info, String videoid,
			String job_hunting, String unitprice, String apikey,
			String goods_cat_id, String address, String title,
			String schoolname, final ClientCallback callback) {

		RequestParams params = new RequestParams();

		File myHead = null;
		// 头像文件
		if (!StringUtils.isEmpty(user_head)) {
			myHead = new File(user_head);
			params.addBodyParameter("user_head", myHead);
		}else if(!StringUtils.isEmpty(CommonValue.THIRD_USERHEAD)) {
			myHead = new File(CommonValue.THIRD_USERHEAD);
			params.addBodyParameter("user_head", myHead);
		}
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("realname", realname);
		if(!StringUtils.isEmpty(schoolname)){
			params.addBodyParameter("schoolname", schoolname);
		}
		if (!StringUtils.isEmpty(goods_cat_id)) {
			params.addBodyParameter("goods_cat_id", goods_cat_id);
		}
		if (!StringUtils.isEmpty(user_info)) {
			params.addBodyParameter("user_info", user_info);
		}
		if (!StringUtils.isEmpty(job_hunting)) {
			params.addBodyParameter("job_hunting", job_hunting);
		}
		if (!StringUtils.isEmpty(unitprice)) {
			params.addBodyParameter("unitprice", unitprice);
		}
		if (!StringUtils.isEmpty(address)) {
			params.addBodyParameter("address", address);
		}
		params.addBodyParameter("apikey", apikey);
		if (!StringUtils.isEmpty(user_gender)) {
			params.addBodyParameter("user_gender", user_gender);
		}
		if (!StringUtils.isEmpty(provinceid)) {
			params.addBodyParameter("provinceid", provinceid);
		}
		if (!StringUtils.isEmpty(cityid)) {
			params.addBodyParameter("cityid", cityid);
		}
		if (!StringUtils.isEmpty(title)) {
			params.addBodyParameter("title", title);
		}else{
			params.addBodyParameter("title", "0");
		}
		params.addBodyParameter("videoid", videoid);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.filepost("?m=Index&a=dobasic_settings", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String retStr = response.result.toString();
							UserEntity retData = UserEntity.parse(retStr);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}

				});
	}

	/**
	 * 获取视频
	 * 
	 * @param callback
	 */
	public static void dogetvideo_head(Application appContext,
			final ClientCallback callback) {

		RequestParams params = null;
		QYRestClient.post("?m=Course&a=dogetvideo_head", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String retStr = response.result.toString();
							VideoHeadEntity retData = VideoHeadEntity
									.parse(retStr);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						callback.onFailure(error.getMessage());
					}

				});
	}

	/**
	 * 报名
	 * 
	 * @param appContext
	 * @param user_id
	 * @param usertype
	 * @param user_head
	 * @param provinceid
	 * @param cityid
	 * @param realname
	 * @param user_info
	 * @param nickname
	 * @param telephone
	 * @param videoid
	 * @param apikey
	 * @param recruit
	 * @param goods_cat_id
	 * @param address
	 * @param callback
	 */
	public static void dojuanshang(final BaseApplication appContext,
			String user_id, String usertype, String user_head,
			String provinceid, String cityid, String realname,
			String user_info, String nickname, String telephone,
			String videoid, String apikey, String recruit, String goods_cat_id,
			String address, final ClientCallback callback) {

		RequestParams params = new RequestParams();
		// 头像文件
		if (!StringUtils.isEmpty(user_head)) {
			File my_head_img = new File(user_head);
			params.addBodyParameter("user_head", my_head_img);
		}else if(!StringUtils.isEmpty(CommonValue.THIRD_USERHEAD)) {
			File my_head_img = new File(CommonValue.THIRD_USERHEAD);
			params.addBodyParameter("user_head", my_head_img);
		}
		params.addBodyParameter("address", address);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("recruit", recruit);
		params.addBodyParameter("provinceid", provinceid);
		params.addBodyParameter("cityid", cityid);
		params.addBodyParameter("realname", realname);
		if (!StringUtils.isEmpty(telephone)) {
			params.addBodyParameter("telephone", telephone);
		}
		params.addBodyParameter("nickname", nickname);
		params.addBodyParameter("user_info", user_info);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("videoid", videoid); // 视频ID
		params.addBodyParameter("goods_cat_id", goods_cat_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.filepost("?m=Index&a=dojuanshang", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String retStr = response.result.toString();
							UserEntity retData = UserEntity.parse(retStr);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException exception,
							String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}
	
	
	/**
	 * 请求课程页面，成功时不处理返回内容，只回调失败
	 * */
	public static void dogethetong(final ClientCallback callback){
		QYRestClient.post("Apps/android_resolution/Course_addcourse.html", null,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo response) {
						
					}

					@Override
					public void onFailure(HttpException exception, String  message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}
}
