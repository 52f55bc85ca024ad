package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.GroupEntity;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers that build form parameters for one server action each and report the parsed
 * result through a ClientCallback. Every call is asynchronous except a cache hit in getUsers.
 */
public class BaseApiClient {
	private static ACache mCache;

	/**
	 * In the shown code only onSuccess and onFailure are ever called. onError is never invoked,
	 * and a response whose parsing throws IOException reaches no callback method at all.
	 */
	public interface ClientCallback {

		public void onSuccess(Object data);

		public void onError(Exception e);

		public void onFailure(String errorMsg);


	}

	/**
	 * Sends the host authentication form. The certificate is attached as a file only when
	 * tea_certificate holds a non-empty path; otherwise the field is left out entirely.
	 */
	public static void dohost_authentication(final BaseApplication appContext,
			   String user_id, String resetcode,
			 String telephone, String schoolname, String tea_certificate,
			 String provinceid, String cityid, String experience,
			String address,String apikey, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		
		if (!StringUtils.isEmpty(tea_certificate)) {
			File MyIDcard_certificatenew = new File(tea_certificate);
			params.addBodyParameter("tea_certificate", MyIDcard_certificatenew);
		}
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("schoolname", schoolname);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("resetcode", resetcode);
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("schoolname", schoolname);
		params.addBodyParameter("provinceid", provinceid);
		params.addBodyParameter("cityid", cityid);
		params.addBodyParameter("experience", experience);
		params.addBodyParameter("address", address);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// Requests that may carry a File part go through filepost. The others use post.
		QYRestClient.filepost("?m=Index&a=dohost_authentication", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						// If parsing throws IOException, the trace is printed and the caller is
						// never notified, so a UI waiting on this callback stays in its loading
						// state.
						try {
							String res = response.result.toString();
							CommonEntity retData = CommonEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Forwards the exception's own message rather than the message argument,
						// so the text may be null.
						callback.onFailure(error.getMessage());
					}
				});
	}

	/**
	 * 删除关注
	 * @param appContext
	 * @param user_id
	 * @param memberid
	 * @param callback
	 */
	public static void dodel_investment_control(final BaseApplication appContext,
			   String user_id, String memberid,
			  String apikey, final ClientCallback callback) {
		// Removes memberid from user_id's followed list. It mirrors doadd_investment_control and
		// differs only in the action name.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("memberid", memberid);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Index&a=dodel_investment_control", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							CommonEntity retData = CommonEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}


	/**
	 * 添加关注
	 * @param appContext
	 * @param user_id
	 * @param memberid
	 * @param callback
	 */
	public static void doadd_investment_control(final BaseApplication appContext,
			   String user_id, String memberid,
			  String apikey, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("memberid", memberid);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Index&a=doadd_investment_control", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							CommonEntity retData = CommonEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}


	/**
	 * 新上传认证教师
	 * @param appContext
	 * @param user_id
	 * @param schoolname
	 * @param IDcard
	 * @param IDcard_img
	 * @param apikey
	 * @param callback
	 */
	public static void getdoexpertcheck(final BaseApplication appContext,
			   String realname,String user_id, String schoolname,
			 String IDcard, String IDcard_img,String apikey,String tea_certificate,
			final ClientCallback callback) {
		// IDcard_img is a local file path uploaded as a file, while tea_certificate is sent as a
		// plain string value here. An empty or null IDcard_img omits the image field.
		RequestParams params = new RequestParams();
		
		if (!StringUtils.isEmpty(IDcard_img)) {
			File MyIDcard_img = new File(IDcard_img);
			params.addBodyParameter("IDcard_img", MyIDcard_img);
		}
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("schoolname", schoolname);
		params.addBodyParameter("IDcard", IDcard);
		// The value "1" is sent unconditionally on every call.
		params.addBodyParameter("free", "1");
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("realname", realname);
		params.addBodyParameter("tea_certificate", tea_certificate);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.filepost("?m=Index&a=doexpertcheck", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							UserEntity retData = UserEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}

	/**
	 * Same form as getdoexpertcheck, except that education, not IDcard_img, is the optional
	 * uploaded file.
	 */
	public static void doschoolcheck(final BaseApplication appContext,
			   String realname,String user_id, String schoolname,
			 String IDcard,String apikey,String tea_certificate,String education,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		
		if (!StringUtils.isEmpty(education)) {
			File MyIDcard_img = new File(education);
			params.addBodyParameter("education", MyIDcard_img);
		}
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("schoolname", schoolname);
		params.addBodyParameter("IDcard", IDcard);
		params.addBodyParameter("free", "1");
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("realname", realname);
		params.addBodyParameter("tea_certificate", tea_certificate);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.filepost("?m=Index&a=doschoolcheck", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							UserEntity retData = UserEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}
	/**
	 * 点播列表
	 * @param appContext
	 * @param p
	 * @param page_size
	 * @param groupid
	 * @param vodname
	 * @param catid
	 * @param userid 用户id
	 * @param callback
	 */
	public static void getvod(final BaseApplication appContext, String p,
			String page_size, String groupid, String vodname, String catid,String userid,
			final ClientCallback callback) {
		// p and page_size are passed through as strings. Nothing here checks them for range or
		// format.
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("vodname", vodname);
		params.addBodyParameter("catid", catid);
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("android_version", appContext.getVersionName());
		params.addBodyParameter("page_size", page_size);
		params.addBodyParameter("p", p);
		QYRestClient.post("?m=Meeting&a=dovodlist", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							VideoEntity retData = VideoEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}


    /**
     * Unlike getOrgs and getUsers, every filter here comes from the arguments and nothing is
     * cached.
     */
    public static void getUserList(final BaseApplication appContext,
                                   String p, String usertype, String user_name,
                                   String schoolid, String user_id, String schoolname, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("usertype", usertype);
        params.addBodyParameter("user_name", user_name);
        params.addBodyParameter("p", p);
        params.addBodyParameter("schoolid", schoolid);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("schoolname", schoolname);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Index&a=douserslist", params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo response) {
                        try {
                            String res = response.result.toString();
                            UserListEntity retData = UserListEntity.parse(res);
                            callback.onSuccess(retData);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        callback.onFailure(error.getMessage());
                    }
                });
    }


	/**
	 * usertype must not be null, because equals is called on it. The keyword, category, city,
	 * distance and sort filters are read from CommonValue static fields, so callers must set those
	 * fields before calling.
	 */
	public static void getOrgs(final BaseApplication appContext,
			String p,String usertype,String user_name,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("user_name", CommonValue.SEARCH_KEYWORDS);
		params.addBodyParameter("p", p);

		// usertype 1 和 2 按 teach_catid 过滤，其余按 study_catid
		if (usertype.equals("2") || usertype.equals("1")) {

			params.addBodyParameter("teach_catid", CommonValue.SEARCH_CATID);
		} else {
			params.addBodyParameter("study_catid", CommonValue.SEARCH_CATID);
		}
		params.addBodyParameter("cityid", CommonValue.SEARCH_CITYID);
		params.addBodyParameter("i", CommonValue.SEARCH_DISTANCE);
		// The current location from appContext is sent with every search, so results can vary with
		// position even when all other filters match.
		params.addBodyParameter("locationx", appContext.lx);
		params.addBodyParameter("locationy", appContext.ly);
		params.addBodyParameter("recruit", CommonValue.SEARCH_SORT_HIRE);
		params.addBodyParameter("job_hunting", CommonValue.SEARCH_SORT_JOB);
		params.addBodyParameter("stars", CommonValue.SEARCH_SORT_STARS);
		params.addBodyParameter("unitprice", CommonValue.SEARCH_SORT_UNITPRICE);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Index&a=douserslist", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							UserListEntity retData = UserListEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}
	
	/**
	 * 获取用户列表   增加缓存
	 * @param appContext
	 * @param p   页数
	 * @param usertype  用户类型
	 * @param callback
	 */
	public static void getUsers(final BaseApplication appContext,
			String p,String usertype,String user_name,String catid,String shares,String wealth_management,String funds,String user_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("user_gender", CommonValue.SEARCK_SORT_USER_GENDER);
		params.addBodyParameter("user_name", CommonValue.SEARCH_KEYWORDS);
		params.addBodyParameter("p", p);

		// usertype 1 和 2 按 teach_catid 过滤，其余按 study_catid
		if (usertype.equals("2") || usertype.equals("1")) {

			params.addBodyParameter("teach_catid", CommonValue.SEARCH_CATID);
		} else {
			params.addBodyParameter("study_catid", CommonValue.SEARCH_CATID);
		}
		params.addBodyParameter("cityid", CommonValue.SEARCH_CITYID);
		params.addBodyParameter("i", CommonValue.SEARCH_DISTANCE);
		params.addBodyParameter("locationx", appContext.lx);
		params.addBodyParameter("locationy", appContext.ly);
		params.addBodyParameter("recruit", CommonValue.SEARCH_SORT_HIRE);
		params.addBodyParameter("job_hunting", CommonValue.SEARCH_SORT_JOB);
		params.addBodyParameter("stars", CommonValue.SEARCH_SORT_STARS);
		params.addBodyParameter("unitprice", CommonValue.SEARCH_SORT_UNITPRICE);
		params.addBodyParameter("shares", CommonValue.SEARCH_SORT_SHARES);
		params.addBodyParameter("wealth_management", CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT);
		params.addBodyParameter("funds", CommonValue.SEARCH_SORT_FUNDS);
		params.addBodyParameter("goods_cat_id", CommonValue.SEARCH_SORT_GOODS_CAT_ID);
		params.addBodyParameter("title", CommonValue.SEARCH_SORT_RIGHTL);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// mCache is a static field reassigned on every call. The network callback reads it when
		// the response arrives, not when the request was made.
		mCache = ACache.get(appContext);
		// 有缓存时直接使用缓存，否则请求网络并写入缓存
		 if (!StringUtils.isEmpty((mCache.getAsString("user_id+"+user_id+"usertype+"+usertype+"user_gender+"+CommonValue.SEARCK_SORT_USER_GENDER+
					"user_name+"+CommonValue.SEARCH_KEYWORDS+"teach_catid+"+CommonValue.SEARCH_CATID+"study_catid+"+CommonValue.SEARCH_CATID+
				 	"cityid+"+CommonValue.SEARCH_CITYID+"i+"+CommonValue.SEARCH_DISTANCE+"locationx+"+appContext.lx+"locationy+"+appContext.ly+
				 	"recruit+"+CommonValue.SEARCH_SORT_HIRE+"job_hunting+"+CommonValue.SEARCH_SORT_JOB+"stars+"+CommonValue.SEARCH_SORT_STARS+
					"unitprice+"+CommonValue.SEARCH_SORT_UNITPRICE+"shares+"+CommonValue.SEARCH_SORT_SHARES+"wealth_management+"+CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT+"funds+"+CommonValue.SEARCH_SORT_FUNDS
					+"goods_cat_id+"+CommonValue.SEARCH_SORT_GOODS_CAT_ID+"title+"+CommonValue.SEARCH_SORT_RIGHTL+"p+"+p))))
		{
			// Cache hit: the stored raw response is parsed again and onSuccess runs synchronously
			// before getUsers returns. On a miss the callback fires later, after the network
			// reply.
			try {
				UserListEntity retData = UserListEntity.parse(mCache.getAsString("user_id+"+user_id+"usertype+"+usertype+"user_gender+"+CommonValue.SEARCK_SORT_USER_GENDER+
						"user_name+"+CommonValue.SEARCH_KEYWORDS+"teach_catid+"+CommonValue.SEARCH_CATID+"study_catid+"+CommonValue.SEARCH_CATID+
					 	"cityid+"+CommonValue.SEARCH_CITYID+"i+"+CommonValue.SEARCH_DISTANCE+"locationx+"+appContext.lx+"locationy+"+appContext.ly+
					 	"recruit+"+CommonValue.SEARCH_SORT_HIRE+"job_hunting+"+CommonValue.SEARCH_SORT_JOB+"stars+"+CommonValue.SEARCH_SORT_STARS+
						"unitprice+"+CommonValue.SEARCH_SORT_UNITPRICE+"shares+"+CommonValue.SEARCH_SORT_SHARES+"wealth_management+"+CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT+"funds+"+CommonValue.SEARCH_SORT_FUNDS
						+"goods_cat_id+"+CommonValue.SEARCH_SORT_GOODS_CAT_ID+"title+"+CommonValue.SEARCH_SORT_RIGHTL+"p+"+p));
				// If the cached text does not parse into an entity, no callback is called and no
				// network request is made.
				if(retData != null)
				{
					callback.onSuccess(retData);
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		 else
		 {
			 // The key written in the success callback must be built exactly like the key read
			 // above. Any field added to one string but not the other makes every later lookup
			 // miss. The key includes lx and ly, so any change in location also misses.
			 QYRestClient.post("?m=Index&a=douserslist", params,
						new RequestCallBack() {
							@Override
							public void onSuccess(ResponseInfo response) {
								try {
									String res = response.result.toString();
									UserListEntity retData = UserListEntity.parse(res);
									// Only replies with status 1 or higher are cached, so an error
									// reply is never served again from the cache. The caller still
									// receives it below.
									if(retData != null && retData.status >=1)
									{
										// The raw response string is stored, not the parsed
										// entity, and it is kept for appContext.getServiceTime().
										// Because teach_catid and study_catid both hold
										// SEARCH_CATID, two usertypes can share a key only if
										// every other field, including usertype itself, also
										// matches. Since usertype is part of the key, they never
										// collide.
										mCache.put("user_id+"+user_id+"usertype+"+usertype+"user_gender+"+CommonValue.SEARCK_SORT_USER_GENDER+
												"user_name+"+CommonValue.SEARCH_KEYWORDS+"teach_catid+"+CommonValue.SEARCH_CATID+"study_catid+"+CommonValue.SEARCH_CATID+
											 	"cityid+"+CommonValue.SEARCH_CITYID+"i+"+CommonValue.SEARCH_DISTANCE+"locationx+"+appContext.lx+"locationy+"+appContext.ly+
											 	"recruit+"+CommonValue.SEARCH_SORT_HIRE+"job_hunting+"+CommonValue.SEARCH_SORT_JOB+"stars+"+CommonValue.SEARCH_SORT_STARS+
												"unitprice+"+CommonValue.SEARCH_SORT_UNITPRICE+"shares+"+CommonValue.SEARCH_SORT_SHARES+"wealth_management+"+CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT+"funds+"+CommonValue.SEARCH_SORT_FUNDS
												+"goods_cat_id+"+CommonValue.SEARCH_SORT_GOODS_CAT_ID+"title+"+CommonValue.SEARCH_SORT_RIGHTL+"p+"+p,res, appContext.getServiceTime());
									}
									
									// Runs whether or not the reply was cached, so the caller also
									// sees replies with status below 1.
									callback.onSuccess(retData);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(HttpException error, String message) {
								callback.onFailure(error.getMessage());
							}
						});
		 }
		 
	}

	/**
	 * 获取群组
	 * @param appContext
	 * @param p   页数
	 * @param grouptype   
	 * @param callback
	 */
	public static void getGroup(final BaseApplication appContext,
			String p,String grouptype,String userid,String groupname,final ClientCallback callback) {
		// This request sends no android_version, unlike the other calls in this class.
		RequestParams params = new RequestParams();
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("p", p);
		// Posts to the userslist action, not douserslist, and parses the reply as GroupEntity.
		QYRestClient.post("?m=Index&a=userslist", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							GroupEntity retData = GroupEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}


	/**
	 * 群组详情
	 * @param appContext
	 * @param groupid 群组id
	 * @param callback
	 */
	public static void getgroupinfo(final BaseApplication appContext,
			String groupid,final ClientCallback callback) {
		// Fetches a single group by id. The reply is parsed as GroupEntityOne, not the list type
		// GroupEntity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Meetgroup&a=dogetgroupinfo", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							GroupEntityOne retData = GroupEntityOne.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}
	/**
	 * 获取直播列表
	 * @param appContext
	 * @param apiKey   
	 * @param p    页数
	 * @param t	  类型
	 * @param callback
	 */
	public static void getMyProjects(final BaseApplication appContext,
			String apiKey,String p,String t,String user_id,final ClientCallback callback) {
		// The action is chosen by the "act" body field rather than a query string, so this posts
		// to the empty path. Note the field name apiKey, with a capital K, unlike the apikey field
		// used elsewhere.
		RequestParams params = new RequestParams();
		params.addBodyParameter("act", "getmyprojects");
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("t", t);
		params.addBodyParameter("p", p);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String res = response.result.toString();
							LiveEntity retData = LiveEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						callback.onFailure(error.getMessage());
					}
				});
	}
	/**
	 * 
	 * 好友列表
	 * 
	 * @param appContext
	 * @param apikey
	 * @param usertype
	 * @param user_name
	 * @param city
	 * @param Field
	 * @param p
	 * @param callback
	 */
	public static void getFriends(final BaseApplication appContext,
		  String apikey,
		  String usertype,
		  String user_name,
		  String city,
		  String Field,
		  String p,
		  final ClientCallback callback) {
		// user_id is taken from appContext.getLoginUid(), not from an argument, so the list always
		// belongs to the logged-in user.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_name", user_name);
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("user_id", appContext.getLoginUid());
		params.addBodyParameter("p", p);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Friends&a=dofriendlist", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo response) {
				try {
					String res = response.result.toString();
					FriendEntity retData = FriendEntity.parse(res);
					callback.onSuccess(retData);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String message) {
				callback.onFailure(error.getMessage());
			}
		});
	}

}
