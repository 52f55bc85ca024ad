package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseTimeEntity;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;

/**
 * API客户端接口：用于访问网络数据
 */
public class BaseApiClient {
	/**
	 * This field is assigned only in donews_cat_list. The network callback reads it when the
	 * response arrives, not when the request was made.
	 */
	private static ACache mCache;
	
	/**
	 * None of the methods in this class calls onError. A parse IOException is printed and
	 * swallowed, so no callback method is reached.
	 */
	public interface ClientCallback {
		public void onSuccess(Object object);
		public void onFailure(String errorMessage);
		public void onError(Exception e);
	}
	
	/**
	 * Serves the category list from the local cache when a non-empty entry exists, and only then
	 * skips the network. On a cache hit the callback runs at once on the calling thread, before
	 * this method returns. On a miss it runs later, from the HTTP callback.
	 */
	public static void donews_cat_list(final BaseApplication appContext,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// Every request in this class adds android_version from the application. Any new request
		// should add it as well.
		params.addBodyParameter("android_version",appContext.getVersionName());
		
		mCache = ACache.get(appContext);
		// The cached string is read three times here. An entry that is present but fails to parse
		// throws IOException, which is only printed. In that case no callback method is called and
		// no request is sent.
		if (!StringUtils.isEmpty(mCache.getAsString("donews_cat_list"))) {
			try {
				CatListEntity user = CatListEntity.parse(mCache.getAsString("donews_cat_list"));
				// If the entry is gone by this second read, the parsed result is dropped and the
				// caller gets no callback.
				if (mCache.getAsString("donews_cat_list") != null) {
					callback.onSuccess(user);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			QYRestClient.post("?m=Space&a=donews_cat_list",params,new RequestCallBack() {
				@Override
				public void onSuccess(ResponseInfo response) {
					try {
						// The response body is parsed whole. An unparsable body ends in a printed
						// IOException and no callback.
						String data =response.result.toString();
						CatListEntity user = CatListEntity.parse(data);
						// Only a parsed result with status of 1 or more is stored, so failed or
						// rejected answers are never served from the cache. The lifetime passed to
						// the cache comes from getServiceTime() on the application.
						if (user!=null && user.status >=1) {
							mCache.put("donews_cat_list", data, appContext.getServiceTime());
						}
						// The caller still receives the result when status is below 1 or parse
						// returned null. Callers must check status and null themselves.
						callback.onSuccess(user);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// Only the exception message is passed on, and the msg argument is not used.
					// The string the caller gets may be null.
					callback.onFailure(error.getMessage());
				}
			});
		}
	}
	
	/**
	 * 获取会议列表
	 * @param page
	 * @param callback
	 */
	public static void dogetmymeet(final BaseApplication appContext,String apikey,String page,String userid,String grouptype,String groupname,String avmode,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", userid);
		// username comes from the logged-in user on the application, not from the arguments. It is
		// sent even when the user_id argument is for another user.
		params.addBodyParameter("username", appContext.getLoginUserName());
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("p",page);
		params.addBodyParameter("avmode",avmode);
		params.addBodyParameter("android_version",appContext.getVersionName());
		// Paging is by the p field, which carries the page argument as given. Parsing is the same
		// as in getFocusMeet, both giving a LiveEntity.
		QYRestClient.post("?m=Meeting&a=dogetmymeet",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					LiveEntity user = LiveEntity.parse(data);
					callback.onSuccess(user);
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
	 * 添加会议
	 * @param callback
	 */
	public static void doaddmeet(final BaseApplication appContext, String apikey, String userid, String password, String grouptype, String kbmode,
			String KB,String trytime,String catid, String groupname,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("password", password);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("kbmode",kbmode);
		params.addBodyParameter("KB", KB);
		params.addBodyParameter("trytime", trytime);
		// livetime is always the timestamp at the moment of the call. It is not taken from a
		// parameter.
		params.addBodyParameter("livetime",StringUtils.getNowTimestamp());
		params.addBodyParameter("catid", catid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		// This request sends the Meeting module action doaddfriend. The result is parsed as a
		// LiveEntity, like the meeting list.
		QYRestClient.post("?m=Meeting&a=doaddfriend",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					LiveEntity user = LiveEntity.parse(data);
					callback.onSuccess(user);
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
	 * 添加关注接口
	 * @param callback
	 */
	public static void addFocus(final BaseApplication appContext,String apiKey,String user_id,String userid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		// Two separate ids are sent, user_id and userid. Their order or spelling must not be
		// merged, because they are separate form fields.
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Friends&a=addfollow", params, new RequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo response) {
				String res = response.result.toString();
				try {
					CommonEntity retData = CommonEntity.parse(res);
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
	 * 删除关注
	 * @param apiKey
	 * @param userid
	 * @param friendid
	 * @param callback
	 */
	public static void deleteFocus(final BaseApplication appContext,String apiKey,String userid,String friendid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		// This request sends the userid argument under the key user_id and the friend under
		// friendid. addFocus sends the followed user under userid instead.
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("friendid", friendid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Friends&a=dodelfollow", params, new RequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo response) {
				String res = response.result.toString();
				try {
					CommonEntity retData = CommonEntity.parse(res);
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
	
	
	public static void dodelmsg(final BaseApplication appContext,String apiKey,String userid,String cid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Space&a=dodelmsg", params, new RequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo response) {
				String res = response.result.toString();
				try {
					CommonEntity retData = CommonEntity.parse(res);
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
	 * 添加直播关注
	 * @param callback
	 */
	public static void addFocusMeet(final BaseApplication appContext,String apiKey,String userid,String groupid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// The key is spelled apiKey here and in getFocusMeet, but apikey in the other requests.
		// The server matches keys exactly, so changing the spelling changes the request.
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Meeting&a=meetingFocus", params, new RequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo response) {
				String res = response.result.toString();
				try {
					CommonEntity retData = CommonEntity.parse(res);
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
	 * 获取关注直播
	 * @param apiKey
	 * @param userid
	 * @param page
	 * @param callback
	 */
	public static void getFocusMeet(final BaseApplication appContext,String apiKey,String userid,String page,String groupname,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("p", page);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Meeting&a=listFocus", params, new RequestCallBack() {
			
			@Override
			public void onSuccess(ResponseInfo response) {
				String res = response.result.toString();
				try {
					LiveEntity retData = LiveEntity.parse(res);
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
	 * 直播团队 开始直播 结束直播
	 * @param callback
	 */
	public static void doupdatemeet(final BaseApplication appContext,String apikey,String userid,String groupid,String avmode,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("avmode", avmode);
		params.addBodyParameter("android_version",appContext.getVersionName());
		// avmode selects the change sent to saveMeetingTime. The comment above says it covers both
		// starting and ending a live session.
		QYRestClient.post("?m=Meeting&a=saveMeetingTime", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity user = CommonEntity.parse(data);
					callback.onSuccess(user);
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
	
	
	public static void dogetvideo(final BaseApplication appContext,String apikey,String user_id,String videotype,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id",user_id);
		params.addBodyParameter("videotype",videotype);
		params.addBodyParameter("android_version",appContext.getVersionName());
		// Only user_id, videotype and android_version are sent. The apikey argument is not put
		// into this request.
		QYRestClient.post("?m=Index&a=domyvideo",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					VideoEntity user = VideoEntity.parse(data);
					callback.onSuccess(user);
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
	 * 通过ID 获取 视频
	 * @param appContext
	 * @param apikey
	 * @param ids
	 * @param callback
	 */
	public static void dogetvideoByIds(final BaseApplication appContext,String apikey,String ids,String courseid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		// ids is passed as one string value. Any joining of several ids must be done by the
		// caller.
		params.addBodyParameter("ids",ids);
		params.addBodyParameter("courseid",courseid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Index&a=doGetVideo",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					VideoEntity user = VideoEntity.parse(data);
					callback.onSuccess(user);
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
	
	public static void docoursetimelist(final BaseApplication appContext,String apikey,String user_id,String stu_id,String courseid,String tid,String date,String time,String order_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id",user_id);
		params.addBodyParameter("stu_id",stu_id);
		params.addBodyParameter("courseid",courseid);
		params.addBodyParameter("tid",tid);
		params.addBodyParameter("date",date);
		params.addBodyParameter("time",time);
		// order_id is sent together with the course and time fields. The server receives all of
		// them even when some are null.
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Course&a=docoursetimelist",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CourseTimeEntity d = CourseTimeEntity.parse(data);
					callback.onSuccess(d);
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
	 * 添加管理课时
	 * @param appContext
	 * @param apikey
	 * @param stu_id
	 * @param date
	 * @param stu_realname
	 * @param user_realname
	 * @param callback
	 */
	public static void doaddcoursetime(final BaseApplication appContext,String apikey,String stu_id,String date,String stu_realname,String user_realname,String order_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("stu_id",stu_id);
		// The course time is added per student and order. The two real names travel with it as
		// given.
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("date",date);
		params.addBodyParameter("stu_realname", stu_realname);
		params.addBodyParameter("user_realname", user_realname);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Course&a=doaddcoursetime",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity d = CommonEntity.parse(data);
					callback.onSuccess(d);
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
	
	
	public static void dodelcoursetime(final BaseApplication appContext,String apikey,String stu_id,String date,String time,String courseid,String product_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("stu_id",stu_id);
		params.addBodyParameter("courseid",courseid);
		// The product is deleted by product_id, together with the date, time and course.
		params.addBodyParameter("product_id",product_id);
		params.addBodyParameter("date",date);
		params.addBodyParameter("time", time);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Course&a=dodelcoursetime",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity d = CommonEntity.parse(data);
					callback.onSuccess(d);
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
	
	public static void doaddcourse(final BaseApplication appContext,String apikey,String user_id,String coursename,String coursetype,String unitprice,
			String cid,String coverpic,String taocan_id,String course_info,String pid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
	
		// A file part is added only for a non-null path. A null coverpic sends the course without
		// an image. Because of the possible file part, this request goes through filepost rather
		// than post.
		if (coverpic != null) {
			File filePic = new File(coverpic);
			params.addBodyParameter("coverpic", filePic);
		}
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename",coursename);
		params.addBodyParameter("coursetype",coursetype);
		params.addBodyParameter("unitprice", unitprice);
		params.addBodyParameter("pid",pid);
		// course_info is left out entirely when null or empty. Every other field is always sent,
		// even when its value is null.
		if (!StringUtils.isEmpty(course_info)) {
			params.addBodyParameter("course_info", course_info);
		}
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("taocan_id", taocan_id);
		params.addBodyParameter("android_version",appContext.getVersionName());
		// The result is parsed as a CommonEntity. The caller checks its status to see whether the
		// course was added.
		QYRestClient.filepost("?m=Course&a=doaddcourse",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity d = CommonEntity.parse(data);
					callback.onSuccess(d);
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
	 * 创建产品
	 */
	public static void doaddcourseproduct(final BaseApplication appContext,String apikey,String user_id,String totalhour,String courseid,String taocanid,String unitprice,
			String groupid,String discount,String grpname,String videoname,String date_start,String date_end,String videoid,String coursetype,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("taocanid", taocanid);
		// The unitprice argument is sent under the key price. doaddcoursetaocan sends its own
		// price under unitprice.
		params.addBodyParameter("price", unitprice);
		params.addBodyParameter("discount", discount);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("date_start", date_start);
		params.addBodyParameter("date_end",date_end );
		params.addBodyParameter("videoid", videoid);
		params.addBodyParameter("coursetype", coursetype);
		// totalhour, grpname and videoname are sent as plain strings alongside the product dates.
		// date_start and date_end are passed through without checks.
		params.addBodyParameter("totalhour",totalhour);
		params.addBodyParameter("grpname",grpname);
		params.addBodyParameter("videoname", videoname);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Course&a=doaddcourseproduct",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity d = CommonEntity.parse(data);
					callback.onSuccess(d);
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
	 * 添加套餐
	 * @param apikey
	 * @param user_id
	 * @param coursename
	 * @param taocanid
	 * @param unitprice
	 * @param cid
	 * @param callback
	 */
	public static void doaddcoursetaocan(final BaseApplication appContext,String apikey,String user_id,String coursename,String taocanid,String unitprice,
			String groupid,String cid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename",coursename);
		params.addBodyParameter("taocanid",taocanid);
		params.addBodyParameter("unitprice", unitprice);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("android_version",appContext.getVersionName());
		// The action name addcoursetaocan has no do prefix, unlike the method name.
		QYRestClient.post("?m=Course&a=addcoursetaocan",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity d = CommonEntity.parse(data);
					callback.onSuccess(d);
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
	 * 课程支付
	 * @param appContext
	 * @param stu_id
	 * @param order_id
	 * @param apikey
	 * @param type
	 * @param tea_id
	 * @param taocanid
	 * @param callback
	 */
	public static void docoursepayment(final BaseApplication appContext,String stu_id,String order_id,String apikey,
			String type,String tea_id,String taocanid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("order_id",order_id);
		params.addBodyParameter("stu_id", stu_id);
		// type and taocanid are passed through unchanged. The shown code adds no check on payment
		// type.
		params.addBodyParameter("type",type);
		params.addBodyParameter("taocanid",taocanid);
		params.addBodyParameter("tea_id", tea_id);
		params.addBodyParameter("android_version",appContext.getVersionName());
		QYRestClient.post("?m=Orders&a=docoursepayment",params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String data =response.result.toString();
					CommonEntity d = CommonEntity.parse(data);
					callback.onSuccess(d);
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
}
