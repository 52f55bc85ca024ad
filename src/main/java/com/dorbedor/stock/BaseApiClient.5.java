package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GroupEntity;
import com.dorbedor.stock.entity.GroupListEntity;
import com.dorbedor.stock.entity.GroupTypeEntity;
import com.dorbedor.stock.entity.LiveCatEntity;
import com.dorbedor.stock.entity.NearsEntity;
import com.dorbedor.stock.entity.RemindListEntity;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Static helpers for the server API. Each method builds a form body, posts it to a
 * "?m=Module&a=action" route through QYRestClient, parses the response text into an entity and
 * passes that entity to callback.onSuccess. Every method except doreturnreasonlist adds
 * android_version, taken from appContext.getVersionName().
 */
public class BaseApiClient {
	/**
	 * Assigned only in dogoods_catlist. getLiveCat reads it without assigning it, so getLiveCat
	 * relies on dogoods_catlist having run earlier in the process.
	 */
	private static ACache mCache;
	
	/**
	 * Result sink shared by every request in this class. onSuccess receives an Object whose
	 * runtime type depends on the method called, so the caller casts it to the entity that method
	 * parses.
	 */
	public interface ClientCallback {
		
		public void onSuccess(Object obj);
		public void onFailure(String message);
		/**
		 * No method in this class calls onError. HTTP failures arrive through onFailure, and parse
		 * failures reach no callback at all.
		 */
		public void onError(Exception e);
	} 
	
	/**
	 * 获取附近的人列表
	 */
	 public static void getLocation(final BaseApplication appContext, String apiKey, final String p,String user_id, String user_name, String user_gender, String lx, String ly, final ClientCallback callback) {
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("apikey", apiKey);
		 params.addBodyParameter("user_id", user_id);
		 params.addBodyParameter("user_name", user_name);
		 params.addBodyParameter("user_gender", user_gender);
		 params.addBodyParameter("locationx", lx);
		 params.addBodyParameter("locationy", ly);
		 params.addBodyParameter("p", p);
		 params.addBodyParameter("android_version", appContext.getVersionName());
	     // The route is given as a query string only, so QYRestClient supplies the host and path.
	     QYRestClient.post("?m=Location&a=dogetLocation",params, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					// If parse throws IOException, the trace is printed and neither onSuccess nor
					// onFailure is called. The same holds for every response handler in this
					// class.
					NearsEntity retData = NearsEntity.parse(res);
					callback.onSuccess(retData);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only error.getMessage() is passed on. The msg argument from the HTTP layer is
				// not forwarded.
				callback.onFailure(error.getMessage());
			}
		 });
	    }
	/**
	 * 搜索朋友
	 */
	 public static void getSearchFriend(final BaseApplication appContext, String apiKey,final String p, String keyword,String user_id, final ClientCallback callback) {
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("apikey", apiKey);
		 params.addBodyParameter("keyword", keyword);
		 params.addBodyParameter("user_id", user_id);
		 // The location comes from appContext.lx and appContext.ly, not from arguments. These
		 // fields must be set before a search is made.
		 params.addBodyParameter("locationx", appContext.lx);
		 params.addBodyParameter("locationy", appContext.ly);
		 params.addBodyParameter("android_version", appContext.getVersionName());
		 params.addBodyParameter("p", p);
	     QYRestClient.post("?m=Index&a=dosearchUsers",params, new RequestCallBack() {

			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					NearsEntity retData = NearsEntity.parse(res);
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
		 * 添加群成员
		 */
		 public static void doaddgroupmember(final BaseApplication appContext, String groupid, String quittype,
					String groupmemberid, String apikey, String user_id, final ClientCallback callback) {
			    RequestParams params = new RequestParams();
			    params.addBodyParameter("apikey", apikey);
			    params.addBodyParameter("groupmemberid", groupmemberid);
				params.addBodyParameter("groupid", groupid);
				params.addBodyParameter("quittype", quittype);
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("android_version", appContext.getVersionName());
			    QYRestClient.post("?m=Meetgroup&a=doaddgroupmember",params, new RequestCallBack() {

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
		 * 搜索群
		 */
		 public static void dosearchgroup(final BaseApplication appContext, String apiKey,final String p, String user_id, String groupname, final ClientCallback callback) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				params.addBodyParameter("apikey", apiKey);
				params.addBodyParameter("keyword", groupname);
				params.addBodyParameter("p", p);
				params.addBodyParameter("android_version", appContext.getVersionName());
			    QYRestClient.post("?m=Meetgroup&a=dosearchgroup",params, new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String res = responseInfo.result.toString();
							NearsEntity retData = NearsEntity.parse(res);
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
		 * 直播分类
		 */
		 public static void getLiveCat(final BaseApplication appContext, final String pid, final ClientCallback callback) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("parentid", pid);
				params.addBodyParameter("android_version", appContext.getVersionName());
				// On a cache hit the stored text is parsed and onSuccess runs before this method
				// returns, and no request is sent. The params built above are only used on a cache
				// miss.
				if(!StringUtils.isEmpty(mCache.getAsString("pid+"+pid))){
					try {
						// If the cached text fails to parse, the IOException is printed and no
						// callback fires. The entry stays cached, so later calls take this same
						// branch.
						LiveCatEntity user = LiveCatEntity.parse(mCache.getAsString("pid+"+pid));
						callback.onSuccess(user);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					QYRestClient.post("?m=Meeting&a=domeetingcatlist",params, new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							try {
								String data = responseInfo.result.toString();
								LiveCatEntity user = LiveCatEntity.parse(data);
								// A response is cached only when it has data and a status of 1 or
								// more. Other responses are still delivered, but the next call
								// goes back to the server.
								if(user.data!=null&&user.status>=1){
									// The key uses a literal plus sign: pid "3" gives the key
									// "pid+3". The stored value is the raw response text, so a
									// later hit re-parses exactly what the server returned.
									mCache.put("pid+"+pid, data, appContext.getServiceTime());
								}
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
			    }
		/**
		 * 微博点赞
		 */
		 public static void doWeiboZan(final BaseApplication appContext, String apikey, String userid,String cid, final ClientCallback callback) {
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("apikey", apikey);
			 params.addBodyParameter("user_id", userid);
			 params.addBodyParameter("cid", cid);
			 params.addBodyParameter("android_version", appContext.getVersionName());
		     QYRestClient.post("?m=Space&a=dopraise",params, new RequestCallBack() {
	
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					try {
						String data = responseInfo.result.toString();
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
		
		/**
		 * 删除群成员
		 */
		 public static void dodelgroupmember(final BaseApplication appContext, String apikey, String groupid, String quittype,
				 String groupmemberid,final ClientCallback callback) {
			 // Unlike doaddgroupmember, this request carries no user_id.
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("groupid", groupid);
			 params.addBodyParameter("apikey", apikey);
			 params.addBodyParameter("quittype", quittype);
			 params.addBodyParameter("groupmemberid", groupmemberid);
			 params.addBodyParameter("android_version", appContext.getVersionName());
			 QYRestClient.post("?m=Meetgroup&a=dodelgroupmember",params, new RequestCallBack() {

				 @Override
				 public void onSuccess(ResponseInfo responseInfo) {
					 try {
						 String data = responseInfo.result.toString();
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
		 /**
			 * 解散群
			 */
			 public static void dissolvesave_group(final BaseApplication appContext, String apikey, String groupid, String user_id,final ClientCallback callback) {
				 // The request is posted to the dodissolve_group route even though the method is
				 // named dissolvesave_group.
				 RequestParams params = new RequestParams();
				 params.addBodyParameter("user_id", user_id);
				 params.addBodyParameter("groupid", groupid);
				 params.addBodyParameter("apikey", apikey);
				 params.addBodyParameter("android_version", appContext.getVersionName());
				 QYRestClient.post("?m=Meetgroup&a=dodissolve_group",params, new RequestCallBack() {

					 @Override
					 public void onSuccess(ResponseInfo responseInfo) {
						 try {
							 String data = responseInfo.result.toString();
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
		/**
		 * 提醒列表
		 */
		 public static void doremindlist(final BaseApplication appContext, String userid,final ClientCallback callback) {
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("user_id", userid);
			 params.addBodyParameter("android_version", appContext.getVersionName());
			 QYRestClient.post("?m=Course&a=doremindlist",params, new RequestCallBack() {

				 @Override
				 public void onSuccess(ResponseInfo responseInfo) {
					 try {
						 String data = responseInfo.result.toString();
						 RemindListEntity user = RemindListEntity.parse(data);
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
		 * 微博回复
		 */
		 public static void doWeiboReply(final BaseApplication appContext, String apikey, String userid,String cid, String content,String comment_uid,String type,
				final ClientCallback callback) {
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("user_id", userid);
			 params.addBodyParameter("comment_uid", comment_uid);
			 params.addBodyParameter("cid", cid);
			 params.addBodyParameter("content", content);
			 params.addBodyParameter("apikey", apikey);
			 params.addBodyParameter("type", type);
			 params.addBodyParameter("android_version", appContext.getVersionName());
		     QYRestClient.post("?m=Space&a=doreply",params, new RequestCallBack() {
	
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					try {
						String data = responseInfo.result.toString();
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
	
		    /**
		     * 保存群信息
		     */
			 public static void dosavegroup(final BaseApplication appContext, String userid, String grouptype,
				 String groupname, String group_info, String img,String apikey,String groupid,final ClientCallback callback) {
				 RequestParams params = new RequestParams();
				 params.addBodyParameter("user_id", userid);
				 params.addBodyParameter("groupid", groupid);
				 params.addBodyParameter("grouptype", grouptype);
				 params.addBodyParameter("groupname", groupname);
				 // The image part is added only when a path is given. A null path saves the group
				 // without sending an img field.
				 if(img!=null){
					 File file = new File(img);
					 params.addBodyParameter("img",file);
				 }
				 params.addBodyParameter("android_version", appContext.getVersionName());
				 // In this method group_info is always added, even when it is null or empty.
				 // doaddgroup adds it only when it is non-empty.
				 params.addBodyParameter("group_info", group_info);
				 params.addBodyParameter("apikey", apikey);
				 QYRestClient.filepost("?m=Meetgroup&a=dosavegroup",params, new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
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
				/**
				 * 群列表
				 */
				 public static void dogrouplist(final BaseApplication appContext, String user_id, String grouptype,String groupname,
					 String apikey, String p,final ClientCallback callback) {
					 RequestParams params = new RequestParams();
					 params.addBodyParameter("user_id", user_id);
					 params.addBodyParameter("grouptype", grouptype);
					 params.addBodyParameter("groupname", groupname);
					 params.addBodyParameter("apikey", apikey);
					 params.addBodyParameter("android_version", appContext.getVersionName());
					 params.addBodyParameter("p", p);
					 QYRestClient.post("?m=Meetgroup&a=dogrouplist",params, new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							try {
								String data = responseInfo.result.toString();
								GroupListEntity user = GroupListEntity.parse(data);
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
				 * 群成员列表
				 */
				 public static void dogroupmemberlist(final BaseApplication appContext, String groupid, String groupmembertype,String p,
					String user_id, final ClientCallback callback) {
						 RequestParams params = new RequestParams();
						 params.addBodyParameter("groupid", groupid);
						 params.addBodyParameter("groupmembertype", groupmembertype);
						 params.addBodyParameter("p", p);
						 params.addBodyParameter("user_id", user_id);
						 params.addBodyParameter("android_version", appContext.getVersionName());
						 QYRestClient.post("?m=Meetgroup&a=dogroupmemberlist",params, new RequestCallBack() {
							@Override
							public void onSuccess(ResponseInfo responseInfo) {
								try {
									String data = responseInfo.result.toString();
									GroupEntity user = GroupEntity.parse(data);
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
				 * 创建群
				 */
				 public static void doaddgroup(final BaseApplication appContext, String userid, String grouptype,
					 String groupname, String group_info, String img, String apikey,final ClientCallback callback) {
					 RequestParams params = new RequestParams();
					 params.addBodyParameter("user_id", userid);
					 params.addBodyParameter("grouptype", grouptype);
					 params.addBodyParameter("groupname", groupname);
					 params.addBodyParameter("android_version", appContext.getVersionName());
					 // An empty description is left out of the body entirely instead of being sent
					 // as a blank field.
					 if(!StringUtils.isEmpty(group_info)){
						 params.addBodyParameter("group_info", group_info);
					 }
					 // Same image rule as dosavegroup: a null path means no img part is sent.
					 if(img!=null){
						 File file = new File(img);
						 params.addBodyParameter("img",file);
					 }
					 params.addBodyParameter("apikey", apikey);
					 QYRestClient.filepost("?m=Meetgroup&a=doaddgroup",params, new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							try {
								String data = responseInfo.result.toString();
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
					/**
					 * 群类型列表
					 */
					 public static void dogrouptypelist(final BaseApplication appContext,final ClientCallback callback) {
						 RequestParams params = new RequestParams();
						 params.addBodyParameter("android_version", appContext.getVersionName());
						 QYRestClient.post("?m=Meetgroup&a=dogrouptypelist",params, new RequestCallBack() {
							@Override
							public void onSuccess(ResponseInfo responseInfo) {
								try {
									String data = responseInfo.result.toString();
									GroupTypeEntity user = GroupTypeEntity.parse(data);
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
					 * 退货原因列表
					 */
					 public static void doreturnreasonlist(final BaseApplication appContext,final ClientCallback callback) {
						 // The request is sent with null params, so not even android_version goes
						 // out. The response is parsed with GroupTypeEntity.
						 QYRestClient.post("?m=Orders&a=doreturnreasonlist",null, new RequestCallBack() {
							@Override
							public void onSuccess(ResponseInfo responseInfo) {
								try {
									String data = responseInfo.result.toString();
									GroupTypeEntity user = GroupTypeEntity.parse(data);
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
			 * 微博转发
			 */
			 public static void doWeiboRetwit(final BaseApplication appContext, String apikey, String userid,String cid, String retcont,String retimg,
					 String from,final ClientCallback callback) {
				 RequestParams params = new RequestParams();
				 params.addBodyParameter("apikey", apikey);
				 params.addBodyParameter("user_id", userid);
				 params.addBodyParameter("cid", cid);
				 params.addBodyParameter("retcont", retcont);
				 params.addBodyParameter("retimg", retimg);
				 params.addBodyParameter("from", from);
				 params.addBodyParameter("android_version", appContext.getVersionName());
			     QYRestClient.post("?m=Space&a=doretwit",params, new RequestCallBack() {
		
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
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


			/**
			 * 微博收藏
			 */
			 public static void doWeiboFavor(final BaseApplication appContext, String apikey, String userid,String cid,
					 final ClientCallback callback) {
				 RequestParams params = new RequestParams();
				 params.addBodyParameter("apikey", apikey);
				 params.addBodyParameter("user_id", userid);
				 params.addBodyParameter("cid", cid);
				 params.addBodyParameter("android_version", appContext.getVersionName());
				 QYRestClient.post("?m=Space&a=dofavor",params, new RequestCallBack() {
		
					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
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
		 /**
		 * 微博发帖
		 */
		 public static void doWeiboPublish(final BaseApplication appContext, String apikey, String userid,String content,List<String> listImgs,
		 String type,final ClientCallback callback) {
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("apikey", apikey);
			 params.addBodyParameter("user_id", userid);
			 params.addBodyParameter("content", content);
			 params.addBodyParameter("publish_type", type);
			 params.addBodyParameter("android_version", appContext.getVersionName());
			 // Files are sent as regi1, regi2 and so on, counting from 1. Three paths give the
			 // parts regi1, regi2 and regi3. An empty list sends no file parts, and listImgs must
			 // not be null.
			 for(int i=0;i<listImgs.size();i++){
				 File mypics = new File(listImgs.get(i));
				 params.addBodyParameter("regi"+(i+1), mypics);
			 }
		     // File parts go through filepost rather than post.
		     QYRestClient.filepost("?m=Space&a=dosendmsg",params, new RequestCallBack() {
	
				@Override
				public void onSuccess(ResponseInfo responseInfo) {
					try {
						String data = responseInfo.result.toString();
						WeiboEntity user = WeiboEntity.parse(data);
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
		 * 商品分类
		 */
		 public static void dogoods_catlist(final BaseApplication appContext, final String cat_id,final ClientCallback callback) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("cat_id", cat_id);
				params.addBodyParameter("android_version", appContext.getVersionName());
				// This is the only place mCache is set. It runs before the lookup below and also
				// makes the cache available to getLiveCat.
				mCache = ACache.get(appContext);
				// The key is "cat_id+" followed by the id, so cat_id "12" gives "cat_id+12". A
				// non-empty entry short-circuits the request, and the callback runs before this
				// method returns.
				if(!StringUtils.isEmpty(mCache.getAsString("cat_id+"+cat_id))){
					try {
						CatListEntity user = CatListEntity.parse(mCache.getAsString("cat_id+"+cat_id));
						if(mCache.getAsString("cat_id+"+cat_id)!=null){
							callback.onSuccess(user);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else{
					QYRestClient.post("?m=Goods&a=dogoods_catlist",params, new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							try {
								String data = responseInfo.result.toString();
								CatListEntity user = CatListEntity.parse(data);
								// This check tests only for a non-null entity, where getLiveCat
								// also requires data. A response with status 1 or more and no data
								// is therefore cached here.
								if(user!=null&&user.status>=1){
									mCache.put("cat_id+"+cat_id, data, appContext.getServiceTime());
								}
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
			}
}
