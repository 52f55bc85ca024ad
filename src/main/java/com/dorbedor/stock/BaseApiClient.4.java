package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommentsEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.ProjectUserEntity;
import com.dorbedor.stock.entity.StrangerEntity;
import com.dorbedor.stock.entity.UserDetail;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;

/**
 * 
 * @ClassName: BaseApiClient
 * @Description: 接口请求
 *
 */
public class BaseApiClient {

	/**
	 * Shared cache handle, reassigned on every dolecture_sharing call. The response handler reads
	 * this field when the reply arrives, so it uses whichever instance was stored last.
	 */
	private static ACache mCache;

	/**
	 * Result sink for every request in this class. onSuccess receives the parsed entity, whose
	 * type depends on the method called, so callers cast it. onFailure receives only the HTTP
	 * error's message. None of the requests here call onError.
	 */
	public interface ClientCallback {
		public void onSuccess(Object data);

		public void onFailure(String error);

		public void onError(Exception e);
	}

	// 用户贡献课程
	public static void dolecture_sharing(final BaseApplication appContext,
			final String user_id, final ClientCallback callback) {
		// Answers from the cache when an entry exists for this user; otherwise it posts and caches
		// the reply. On a cache hit the callback fires before this method returns, and no network
		// call is made.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		mCache = ACache.get(appContext);
		// The key joins the literal "user_id", a plus sign and the id; user 42 gives "user_id+42".
		// The put below must build the key the same way, or lookups stop hitting.
		if (!StringUtils.isEmpty(mCache.getAsString("user_id" + "+" + user_id))) {
			try {
				// If the cached text fails to parse, the exception is printed and none of the
				// callback's methods are called.
				FriendEntity retData = FriendEntity.parse(mCache
						.getAsString("user_id" + "+" + user_id));
				callback.onSuccess(retData);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			// Only the network path sends android_version; a cache hit sends nothing at all.
			params.addBodyParameter("android_version",
					appContext.getVersionName());
			QYRestClient.post("?m=Friends&a=dolecture_sharing", params,
					new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							try {
								// With the raw callback type, result is an Object. Its text is
								// both parsed and, on success, stored unchanged as the cache
								// entry.
								String res = responseInfo.result.toString();
								FriendEntity retData = FriendEntity.parse(res);
								if (retData != null) {
									// Only replies with status 1 or above are stored, so a cached
									// entry always came from such a reply. A lower status still
									// reaches the callback, but the next call asks the server
									// again.
									if (retData.status >= 1) {
										// The entry's lifetime is taken from
										// appContext.getServiceTime() at the moment the reply
										// arrives.
										mCache.put("user_id" + "+" + user_id,
												res,
												appContext.getServiceTime());
									}
								}
								callback.onSuccess(retData);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Only the exception's message is forwarded; the msg argument is
							// dropped, as in every handler below.
							callback.onFailure(error.getMessage());
						}
					});
		}
	}
	//获取项目支持列表
	public static void getProjectSupport(final BaseApplication appContext,
			String deal_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// This route is chosen by the "act" body field rather than by a "?m=...&a=..." path like
		// the later routes.
		params.addBodyParameter("act",
				"getdealsupport");
		params.addBodyParameter("deal_id", deal_id);
		QYRestClient.post("", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					ProjectUserEntity retData = ProjectUserEntity.parse(res);
					// On an IOException from parsing, the error is printed and the callback
					// receives nothing. The same holds for every handler below that catches
					// IOException.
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
	//立即支持
	public static void setsupport(final BaseApplication appContext,
			String apiKey,String deal_id,String user_id,String price,String description,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("act",
				"setsupport");
		params.addBodyParameter("deal_id", deal_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("price", price);
		params.addBodyParameter("description", description);
		// The act-based and ".do" routes take the key as "apiKey", while the "?m=" routes take it
		// as "apikey". Keep each spelling with its route.
		params.addBodyParameter("apiKey", apiKey);
		QYRestClient.post("", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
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
	 * Same act-style route as setsupport; count_type, user_id and deal_id are passed through
	 * unchanged.
	 */
	public static void setcount(final BaseApplication appContext,
			String apiKey,String count_type,String user_id,String deal_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("act",
				"setcount");
		params.addBodyParameter("count_type", count_type);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("deal_id", deal_id);
		params.addBodyParameter("apiKey", apiKey);
		QYRestClient.post("", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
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
	 * Mirrors setcount, but the target is focus_user_id instead of deal_id.
	 */
	public static void setUserAct(final BaseApplication appContext,
			String apiKey,String count_type,String user_id,String focus_user_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("act",
				"setuseract");
		params.addBodyParameter("count_type", count_type);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("focus_user_id", focus_user_id);
		params.addBodyParameter("apiKey", apiKey);
		QYRestClient.post("", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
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
	//获取订单详情	
	public static void getdoorderDetail(final BaseApplication appContext,
			String order_id,String mode,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("mode", mode);
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		QYRestClient.post("?m=Orders&a=doorder_details", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					OrderDteailEntity retData = OrderDteailEntity.parse(res);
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
	//获取订单金额
	public static void getamount(final BaseApplication appContext,
			String order_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		QYRestClient.post("?m=Orders&a=dogetamount", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					// The amount reply is parsed with the same entity as the order detail reply.
					OrderDteailEntity retData = OrderDteailEntity.parse(res);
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


	//获取我的红包群列表
	public static void dolist_red_packets(final BaseApplication appContext,
			String pid,String user_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// This listing sends the product under "pid". The grab and record routes send the same
		// value under "product_id".
		params.addBodyParameter("pid",pid);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		QYRestClient.post("?m=Product&a=dolist_red_packets", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					CourseProductEntity retData = CourseProductEntity.parse(res);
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
	//抢红包
	public static void dograp_red_packets(final BaseApplication appContext,
			String pid,String user_id,String apikey,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// The pid argument goes out as "product_id" here, not as "pid".
		params.addBodyParameter("product_id", pid);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		QYRestClient.post("?m=Product&a=dograp_red_packets", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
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

	//红包记录
	public static void dored_record(final BaseApplication appContext,
			String pid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("product_id", pid);
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		QYRestClient.post("?m=Product&a=dored_record", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					CommentsEntity retData = CommentsEntity.parse(res);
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

	//获取我的订单
	public static void getdokblogslist(final BaseApplication appContext,
			String apikey,String type,String p,String user_id,String seller_id,String statuspay,String statusstudy,String statusconfirm,String statuscomment,String modetype,String return_type,final ClientCallback callback) {
		// All eleven String filters are positional. Swapping two of them at a call site still
		// compiles but sends values under the wrong field names.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("seller_id", seller_id);
		params.addBodyParameter("type", type);
		params.addBodyParameter("p", p);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("statuspay", statuspay);
		params.addBodyParameter("statusstudy", statusstudy);
		params.addBodyParameter("statusconfirm", statusconfirm);
		params.addBodyParameter("statuscomment", statuscomment);
		params.addBodyParameter("modetype", modetype);
		params.addBodyParameter("return_type", return_type);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Orders&a=dokblogslist", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					OrderListEntity retData = OrderListEntity.parse(res);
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
	

	
	public static void getWeibo(final BaseApplication appContext,
			String type,String p,String user_id,String publish_type,String curr_user_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// The key is read from appContext's login state, not passed in, so its value depends on
		// that state when this call is made.
		params.addBodyParameter("apikey", appContext.getLoginApiKey());
		params.addBodyParameter("type", type);
		params.addBodyParameter("publish_type", publish_type);
		params.addBodyParameter("p", p);
		params.addBodyParameter("curr_user_id", curr_user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Space&a=dohome", params,new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					WeiboEntity retData = WeiboEntity.parse(res);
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
	public static void findFriend(final BaseApplication appContext,
			String apiKey,String page,String pageSize,String nickName,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("pageIndex", page);
		params.addBodyParameter("pageSize", pageSize);
		// An empty nickname leaves the field out entirely. A null nickName throws here before any
		// request is sent.
		if(!nickName.equals("")){
			params.addBodyParameter("nickName", nickName);
		}
		
		QYRestClient.post("findFriend.do", params,new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					StrangerEntity data = StrangerEntity.parse(responseInfo.result.toString());
					callback.onSuccess(data);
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
	 * appContext is read only before the post, so unlike other methods it need not be final for
	 * the handler.
	 */
	public static void addFriend(BaseApplication appContext, 
			String apiKey,String userId,String friendid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("friendid", friendid);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Friends&a=doaddfriend", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String res = responseInfo.result.toString();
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
	
	public static void doaddzygoods(BaseApplication appContext, 
			String apiKey,String user_id,String goods_id,String fav_type,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("fav_type", fav_type);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Goods&a=doaddzygoods", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String res = responseInfo.result.toString();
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
	
	public static void dodel_goods_fav(BaseApplication appContext, 
			String apiKey,String user_id,String fav_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("fav_id", fav_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Goods&a=dodel_goods_fav", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				String res = responseInfo.result.toString();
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
	public static void deleteFriend(final BaseApplication appContext,
			String apiKey,String userId,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apiKey", apiKey);
		// This route takes the id as "userId", whereas the "?m=" routes use "user_id".
		params.addBodyParameter("userId", userId);
		QYRestClient.post("deleteFriend.do", params,new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error.getMessage());
			}
		});
	}
	
	public static void getMyFriend(final BaseApplication appContext,
			String apiKey,String page,String pageSize,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		// Only the key is sent, so the listing the server returns depends on the key alone.
		params.addBodyParameter("apiKey", apiKey);
		QYRestClient.post("getMyFriends.do", params,new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					StrangerEntity data = StrangerEntity.parse(responseInfo.result.toString());
					callback.onSuccess(data);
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
	 * Takes no application context and sends no android_version.
	 */
	public static void getUserInfo(String apiKey,String userId,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("userId", userId);
		QYRestClient.post("getUserDetail.do", params,new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					UserDetail data = UserDetail.parse(responseInfo.result.toString());
					callback.onSuccess(data);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error.getMessage());
			}
		});
	}

	public static void setLocation(final BaseApplication appContext,
			String apiKey,String user_id,String lx,String ly,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		// lx is sent as "locationx" and ly as "locationy"; callers must keep that pairing.
		params.addBodyParameter("locationx", lx);
		params.addBodyParameter("locationy", ly);
		params.addBodyParameter("android_version", appContext.getVersionName());
		
		QYRestClient.post("?m=Location&a=dosaveLocation", params, new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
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
	
	public static void dosavecourse(final BaseApplication appContext,
			final String user_id, String coursename,
			String course_info, String coverpic, String cid, String products, 
			String apiKey, String courseid, String pid,final ClientCallback callback) {
		// Many adjacent String parameters; argument order at call sites decides which field each
		// value fills.
		RequestParams params = new RequestParams();  
		params.addBodyParameter("courseid", courseid);

		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);

		params.addBodyParameter("coursename", coursename);
		params.addBodyParameter("course_info", course_info);
		// A null path sends no cover file part. A non-null path is wrapped as a File and attached,
		// and the whole request goes through filepost.
		if (coverpic!= null) {
			File courseCoverpic = new File(coverpic);
			params.addBodyParameter("coverpic", courseCoverpic);
		}
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("products", products);
		params.addBodyParameter("pid", pid);
		
		QYRestClient.filepost("?m=Course&a=dosavecourse", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					CommonEntity retData = CommonEntity.parse(res);
					callback.onSuccess(retData);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callback.onFailure(error.getMessage());
			}
		});
	}
	public static void dodel_remind(final BaseApplication appContext, final String user_id, String type,
			String apiKey, String courseid,final ClientCallback callback) {
		// Unlike most "?m=" routes here, no android_version is sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("type", type);
		QYRestClient.post("?m=Course&a=dodel_remind", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					CommonEntity retData = CommonEntity.parse(res);
					callback.onSuccess(retData);
				} catch (Exception e) {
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
