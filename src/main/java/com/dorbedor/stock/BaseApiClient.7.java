package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseTaocanBaseEntity;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;

/**
 * Static helpers that POST form fields through QYRestClient and report back through
 * ClientCallback. Every request adds android_version from appContext.getVersionName(). Only the
 * three list methods that use mCache can answer from the local cache instead of the network.
 */
public class BaseApiClient {
	/**
	 * This field is shared by all calls and reassigned by each caching method before use. The
	 * network callbacks read the field when the response arrives, not at the moment the request
	 * was made.
	 */
	private static ACache mCache;

	/**
	 * Result interface shared by every call. onSuccess gets the parsed entity, and its type
	 * depends on the method (CommonEntity, CourseEntity, CourseTaocanBaseEntity, GoodsListEntity
	 * or GoodsListDeatilEntity), so the receiver must cast to the type that method produces.
	 */
	public interface ClientCallback {
		void onError(Exception error);

		void onFailure(String message);

		void onSuccess(Object result);
	}

	/**
	 * Sends every study, confirm and comment status together with stars, comment_body and
	 * current_time in one request. The server receives all of these fields on every call, even
	 * when only some of them are meant to change.
	 */
	public static void doorderstatus(final BaseApplication appContext,
			String courseid, String current_time, String order_id,
			String apikey, String statusstudy, String statusconfirm,
			String statuscomment, String stars, String comment_body,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("statusstudy", statusstudy);
		params.addBodyParameter("statusconfirm", statusconfirm);
		params.addBodyParameter("statuscomment", statuscomment);
		params.addBodyParameter("android_version", appContext.getVersionName());
		params.addBodyParameter("stars", stars);
		params.addBodyParameter("comment_body", comment_body);
		params.addBodyParameter("current_time", current_time);

		QYRestClient.post("?m=Orders&a=doorderstatus", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							// The handler converts response.result with toString() and passes that
							// text to the parser.
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
						} catch (IOException e) {
							// If parsing throws, the exception is only printed and no callback
							// method runs. The same holds in every handler below.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String message) {
						// The callback receives the exception's own message; the library's message
						// argument is not forwarded. The same holds in every handler in this
						// class.
						callback.onFailure(error.getMessage());
					}
				});
	}

	/**
	 * Posts to the same doorderscancel action as doorderscancel below with the same four fields,
	 * but takes its arguments in the order user_id, apikey, order_id. Check positions when calling
	 * either one.
	 */
	public static void getdoorderscancel(final BaseApplication appContext,
			String user_id, String apikey, String order_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Orders&a=doorderscancel", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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

	public static void docancelreturn(final BaseApplication appContext,
			String user_id, String apikey, String order_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Orders&a=docancelreturn", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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

	public static void doconfirmreturn(final BaseApplication appContext,
			String user_id, String apikey, String order_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Orders&a=doconfirmreturn", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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
	 * 取消订单
	 */
	public static void doorderscancel(final BaseApplication appContext,
			String order_id, String apikey, String user_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Orders&a=doorderscancel", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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

	/* 获取所有基础套餐 */
	public static void docoursetaocanbaselist(final BaseApplication appContext,
			final ClientCallback callback) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("android_version", appContext.getVersionName());

		mCache = ACache.get(appContext);
		// On a cache hit, callback.onSuccess runs before this method returns, on the calling
		// thread. On a miss it runs later from the network callback. Callers must handle both
		// timings.
		if (!StringUtils.isEmpty(mCache
				.getAsString("docoursetaocanlist"))) {
			try {
				CourseTaocanBaseEntity entity = CourseTaocanBaseEntity
						.parse(mCache
								.getAsString("docoursetaocanlist"));
				if (mCache.getAsString("docoursetaocanlist") != null) {
					callback.onSuccess(entity);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			QYRestClient.post("?m=Course&a=docoursetaocanlist", params,
					new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo response) {
							try {
								String data = response.result.toString();
								CourseTaocanBaseEntity entity = CourseTaocanBaseEntity
										.parse(data);
								// The entity null check comes before the status read so a null
								// parse result does not throw here. The raw response text is
								// stored, not the entity, and it is parsed again on each hit.
								if (entity != null && entity.status >= 1) {
									// The fixed key "docoursetaocanlist" holds a single copy of
									// the base package list for every caller.
									// appContext.getServiceTime() is passed as the entry's save
									// time.
									mCache.put("docoursetaocanlist",
											data, appContext.getServiceTime());
								}
								callback.onSuccess(entity);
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
	 * p and psize are sent as given. Only p is part of the cache key.
	 */
	public static void docourselist(final BaseApplication appContext,
			final String apikey, final String p, final String psize,
			final String cid, final String user_id, String coursename,
			final String coursetype, String price_sort, final String courseid,
			final String pid, final ClientCallback callback) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("p", p);
		params.addBodyParameter("psize", psize);
		// cid, coursename, price_sort, free, stars, cityid, i, curr_livetime, num_online and pid
		// are read from CommonValue search state, not from this method's parameters. The cache key
		// reads the same fields, so a change to one side must be made on the other.
		params.addBodyParameter("cid", CommonValue.SEARCH_CATID);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename", CommonValue.SEARCH_KEYWORDS);
		params.addBodyParameter("coursetype", coursetype);

		params.addBodyParameter("price_sort", CommonValue.SEARCK_SORT_USER_PRICE);
		params.addBodyParameter("free", CommonValue.SEARCH_SORT_FREE);
		params.addBodyParameter("stars", CommonValue.SEARCH_SORT_STARS);
		params.addBodyParameter("cityid", CommonValue.SEARCH_CITYID);
		params.addBodyParameter("i", CommonValue.SEARCH_DISTANCE);
		// The device location goes into both the request and the cache key. After any movement
		// that changes lx or ly, the next call misses the cache and fetches again.
		params.addBodyParameter("locationx", appContext.lx);
		params.addBodyParameter("locationy", appContext.ly);
		params.addBodyParameter("curr_livetime", CommonValue.SEARCH_SORT_LIVETIME);
		params.addBodyParameter("num_online", CommonValue.SEARCH_SORT_ONLINENUM);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("pid", CommonValue.SEARCK_SORT_PARENT_ID);
		params.addBodyParameter("android_version", appContext.getVersionName());

		mCache = ACache.get(appContext);
		// The cache key joins a fixed label with each value in request order, for example
		// "apikey+" + apikey + "p+" + p + ... + "pid+" + pid. This key is rebuilt here, just below
		// and in the success handler. All three must stay character-for-character identical, or
		// writes and reads will land on different entries. Java concatenation turns a null
		// argument into "null", so a null value and the literal string "null" share one entry.
		if (!StringUtils.isEmpty(mCache
				.getAsString("apikey+"
						+ apikey
						+ "p+"
						+ p
						+ "cid+"
						+ CommonValue.SEARCH_CATID
						+ "user_id+"
						+ user_id
						+ "coursename+"
						+ CommonValue.SEARCH_KEYWORDS
						+ "coursetype+"
						+ coursetype
						+ "price_sort+"
						+ CommonValue.SEARCK_SORT_USER_PRICE
						+ "free+"
						+ CommonValue.SEARCH_SORT_FREE
						+ "stars+"
						+ CommonValue.SEARCH_SORT_STARS
						+ "cityid+"
						+ CommonValue.SEARCH_CITYID
						+ "i+"
						+ CommonValue.SEARCH_DISTANCE
						+ "locationx+"
						+ appContext.lx
						+ "locationy+"
						+ appContext.ly
						+ "curr_livetime+"
						+ CommonValue.SEARCH_SORT_LIVETIME
						+ "num_online+"
						+ CommonValue.SEARCH_SORT_ONLINENUM
						+ "courseid+" + courseid + "pid+"
						+ CommonValue.SEARCK_SORT_PARENT_ID))) {
			String data = mCache
					.getAsString("apikey+"
							+ apikey
							+ "p+"
							+ p
							+ "cid+"
							+ CommonValue.SEARCH_CATID
							+ "user_id+"
							+ user_id
							+ "coursename+"
							+ CommonValue.SEARCH_KEYWORDS
							+ "coursetype+"
							+ coursetype
							+ "price_sort+"
							+ CommonValue.SEARCK_SORT_USER_PRICE
							+ "free+"
							+ CommonValue.SEARCH_SORT_FREE
							+ "stars+"
							+ CommonValue.SEARCH_SORT_STARS
							+ "cityid+"
							+ CommonValue.SEARCH_CITYID
							+ "i+"
							+ CommonValue.SEARCH_DISTANCE
							+ "locationx+"
							+ appContext.lx
							+ "locationy+"
							+ appContext.ly
							+ "curr_livetime+"
							+ CommonValue.SEARCH_SORT_LIVETIME
							+ "num_online+"
							+ CommonValue.SEARCH_SORT_ONLINENUM
							+ "courseid+"
							+ courseid
							+ "pid+"
							+ CommonValue.SEARCK_SORT_PARENT_ID);
			try {
				CourseEntity entity = CourseEntity.parse(data);
				if (data != null) {
					callback.onSuccess(entity);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			QYRestClient.post("?m=Course&a=docourselist", params,
					new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo response) {
							try {
								String data = response.result.toString();
								CourseEntity entity = CourseEntity.parse(data);
								if (data != null && entity.status >= 1) {
									// Only responses whose parsed status is at least 1 are stored.
									// Any other status is passed to the caller but never cached,
									// so the next call goes back to the network. A cached entry
									// keeps returning that same response until it expires.
									mCache.put("apikey+"
											+ apikey
											+ "p+"
											+ p
											+ "cid+"
											+ CommonValue.SEARCH_CATID
											+ "user_id+"
											+ user_id
											+ "coursename+"
											+ CommonValue.SEARCH_KEYWORDS
											+ "coursetype+"
											+ coursetype
											+ "price_sort+"
											+ CommonValue.SEARCK_SORT_USER_PRICE
											+ "free+"
											+ CommonValue.SEARCH_SORT_FREE
											+ "stars+"
											+ CommonValue.SEARCH_SORT_STARS
											+ "cityid+"
											+ CommonValue.SEARCH_CITYID
											+ "i+"
											+ CommonValue.SEARCH_DISTANCE
											+ "locationx+"
											+ appContext.lx
											+ "locationy+"
											+ appContext.ly
											+ "curr_livetime+"
											+ CommonValue.SEARCH_SORT_LIVETIME
											+ "num_online+"
											+ CommonValue.SEARCH_SORT_ONLINENUM
											+ "courseid+"
											+ courseid
											+ "pid+"
											+ CommonValue.SEARCK_SORT_PARENT_ID,
											data, appContext.getServiceTime());
								}
								callback.onSuccess(entity);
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
	 * Unlike the course calls, this request sends no apikey. mode and examine are passed through
	 * unchanged and also become part of the cache key.
	 */
	public static void dogoodslist(final BaseApplication appContext,
			final String cat_id, final String user_id, final String p,
			final String parent_id, final String goods_name,
			final String examine, final String goods_id, final String mode,
			final String curr_user_id, final ClientCallback callback) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("cat_id", cat_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("parent_id", parent_id);
		params.addBodyParameter("goods_name", goods_name);
		params.addBodyParameter("curr_user_id", curr_user_id);
		params.addBodyParameter("p", p);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("examine", examine);
		params.addBodyParameter("mode", mode);

		params.addBodyParameter("android_version", appContext.getVersionName());

		mCache = ACache.get(appContext);
		// The goods key covers all nine body fields except android_version, each behind its own
		// label. Different pages (p) or modes are therefore cached separately.
		if (!StringUtils.isEmpty(mCache.getAsString("cat_id+" + cat_id
				+ "user_id+" + user_id + "parent_id+"
				+ parent_id + "goods_name+" + goods_name + "curr_user_id+"
				+ curr_user_id + "p+" + p + "goods_id+" + goods_id
				+ "examine+" + examine + "mode+" + mode))) {
			try {
				// The cached string is read once for the empty check, once for parsing and once
				// more for the null check. An entry that expires between those reads can still
				// reach the parser.
				GoodsListEntity entity = GoodsListEntity
						.parse(mCache.getAsString("cat_id+" + cat_id
								+ "user_id+" + user_id
								+ "parent_id+" + parent_id + "goods_name+"
								+ goods_name + "curr_user_id+" + curr_user_id
								+ "p+" + p + "goods_id+" + goods_id
								+ "examine+" + examine + "mode+" + mode));
				if (mCache.getAsString("cat_id+"
						+ cat_id + "user_id+" + user_id + "parent_id+"
						+ parent_id + "goods_name+" + goods_name
						+ "curr_user_id+" + curr_user_id + "p+" + p
						+ "goods_id+" + goods_id + "examine+" + examine
						+ "mode+" + mode) != null) {
					callback.onSuccess(entity);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			QYRestClient.post("?m=Goods&a=dogoodslist", params,
					new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo response) {
							try {
								String data = response.result.toString();
								GoodsListEntity entity = GoodsListEntity
										.parse(data);
								if (entity != null && entity.status >= 1) {

									mCache.put("cat_id+" + cat_id + "user_id+"
											+ user_id + "parent_id+" + parent_id
											+ "goods_name+" + goods_name
											+ "curr_user_id+" + curr_user_id + "p+"
											+ p + "goods_id+" + goods_id
											+ "examine+" + examine + "mode+" + mode,
											data, appContext.getServiceTime());
								}
								callback.onSuccess(entity);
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
	 * 商品详情
	 */
	public static void dogoods_details(final BaseApplication appContext,
			String goods_id, String user_id, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Goods&a=dogoods_details", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							GoodsListDeatilEntity entity = GoodsListDeatilEntity
									.parse(data);
							callback.onSuccess(entity);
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
	 * 删除课程
	 */
	public static void dodelcourse(final BaseApplication appContext,
			String apikey, String user_id, String courseid,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=dodelcourse", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							// This delete response is parsed as CourseEntity, not CommonEntity, so
							// receivers must cast to that type.
							CourseEntity entity = CourseEntity.parse(data);
							callback.onSuccess(entity);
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

	public static void dodelcourseproduct(final BaseApplication appContext,
			String apikey, String user_id, String product_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("product_id", product_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=dodelcourseproduct", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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

	public static void dozygoodslist(final BaseApplication appContext,
			String user_id, String fav_type, String p,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("fav_type", fav_type);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("p", p);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Goods&a=dozygoodslist", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							GoodsListEntity entity = GoodsListEntity
									.parse(data);
							callback.onSuccess(entity);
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
	 * 删除商品
	 */
	public static void dodelete_goods(final BaseApplication appContext,
			String apikey, String user_id, String goods_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Goods&a=dodelete_goods", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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

	/* 上传附件 */
	public static void doupload_clauses(final BaseApplication appContext,
			String apikey, String user_id, String goods_id,
			String attr_values, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		// attr_values is a local file path. The file goes as a multipart body part through
		// filepost, not as a plain form field.
		File file = new File(attr_values);
		params.addBodyParameter("attr_values", file);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.filepost("?m=Goods&a=doupload_clauses", params,
				new RequestCallBack() {
					@Override
					public void onSuccess(ResponseInfo response) {
						try {
							String data = response.result.toString();
							CommonEntity entity = CommonEntity.parse(data);
							callback.onSuccess(entity);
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
