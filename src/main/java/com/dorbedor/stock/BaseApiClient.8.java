package com.dorbedor.stock;
import com.dorbedor.stock.entity.CommentsEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.KblogsEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;

/**
 * Static wrappers around QYRestClient. Each method builds form-body parameters, posts them to one
 * server action and hands the parsed entity to a ClientCallback. Every request except
 * dosavevideocount carries an apikey field. Every request carries android_version from the app
 * context, which is the only use made of appContext.
 */
public class BaseApiClient {

	/**
	 * Result contract shared by every request in this class. No method here ever calls onError.
	 */
	public interface ClientCallback {
		/**
		 * obj is the entity parsed for that request: CommonEntity, CourseEntity,
		 * CourseProductEntity, UserEntity, CommentsEntity or KblogsEntity. The caller casts it to
		 * the type its request returns.
		 */
		public void onSuccess(Object obj);

		/**
		 * error holds the HttpException message.
		 */
		public void onFailure(String error);

		public void onError(Exception e);
	}

	public static void doaddgoods_attr(
			final BaseApplication appContext, String apikey, String user_id,
			String goods_id, String string, String cat_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("string", string);
		params.addBodyParameter("cat_id", cat_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Goods&a=doaddgoods_attr", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						// If parse throws IOException, only the stack trace is printed and neither
						// callback method runs. Every request in this class handles parse errors
						// the same way.
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						// Forwards exception.getMessage(). The separate message argument from the
						// HTTP layer is not passed on, in this or any other request here.
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * Edits the goods entry named by goods_id, with the same fields as doaddgoods except
	 * parent_id.
	 */
	public static void dosavegoods(final BaseApplication appContext,
			String apikey, String user_id, String goods_id, String goods_name,
			String goods_desc, String telephone, String string,
			String goods_img, String cat_id, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("goods_id", goods_id);
		params.addBodyParameter("string", string);
		params.addBodyParameter("goods_name", goods_name);
		params.addBodyParameter("goods_desc", goods_desc);
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("cat_id", cat_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// goods_img is a local file path, attached as a file part. When StringUtils.isEmpty
		// reports it empty, no goods_img field is sent at all.
		if (!StringUtils.isEmpty(goods_img)) {
			File file = new File(goods_img);
			params.addBodyParameter("goods_img", file);
		}
		params.addBodyParameter("user_id", user_id);

		QYRestClient.post("?m=Goods&a=dosavegoods", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void doget_click_num(final BaseApplication appContext,
			String apikey, String user_id, String adver_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("adver_id", adver_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// Routed with the s=Product/ path form, not the m and a query pair used by every other
		// action here.
		QYRestClient.post("?s=Product/doget_click_num", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * Creates a goods entry under parent_id.
	 */
	public static void doaddgoods(final BaseApplication appContext,
			String apikey, String user_id, String goods_name,
			String goods_desc, String telephone, String parent_id,
			String goods_img, String string, String cat_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("goods_name", goods_name);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("goods_desc", goods_desc);
		params.addBodyParameter("telephone", telephone);
		params.addBodyParameter("parent_id", parent_id);
		params.addBodyParameter("string", string);
		params.addBodyParameter("cat_id", cat_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// Same optional image rule as dosavegoods: an empty path adds no goods_img part.
		if (!StringUtils.isEmpty(goods_img)) {
			File file = new File(goods_img);
			params.addBodyParameter("goods_img", file);
		}

		// Sent through filepost, since goods_img may add a file part to the body.
		QYRestClient.filepost("?m=Goods&a=doaddgoods", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void dosavecourseproduct(final BaseApplication appContext,
			String apikey, String user_id, String courseid, String grp_name,
			String grp_price, String date_end, String date_start,
			String video_name, String video_price, String product_id,
			final ClientCallback callback) {
		// Prices and dates are sent as strings exactly as passed in, so any formatting is done by
		// the caller.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("grp_name", grp_name);
		params.addBodyParameter("grp_price", grp_price);
		params.addBodyParameter("date_end", date_end);
		params.addBodyParameter("date_start", date_start);
		params.addBodyParameter("video_name", video_name);
		params.addBodyParameter("video_price", video_price);
		params.addBodyParameter("product_id", product_id);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=dosavecourseproduct", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void domycourselist(final BaseApplication appContext,
			String apikey, String p, String psize, String cid, String user_id,
			String coursename, String coursetype, String mode,
			String courseid, final ClientCallback callback) {
		// Every filter is sent as given, so the server receives each field even when the caller
		// does not use it.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("p", p);
		params.addBodyParameter("psize", psize);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename", coursename);
		params.addBodyParameter("coursetype", coursetype);
		params.addBodyParameter("mode", mode);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=domycourselist", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							// Parsed as CourseEntity, the same type getFocusCourse returns, so
							// both results can share list handling.
							CourseEntity d = CourseEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void docoursetaocanlist(final BaseApplication appContext,
			String apikey, String user_id, String courseid, String groupid,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=docoursetaocanlist", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							// Parsed as CourseProductEntity, the same type docourseproductlist
							// returns.
							CourseProductEntity d = CourseProductEntity
									.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void docourseproductlist(final BaseApplication appContext,
			String apikey, String user_id, String courseid, String groupid,
			String videoid, String productname, String p, String mode,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("videoid", videoid);
		params.addBodyParameter("productname", productname);
		params.addBodyParameter("p", p);
		params.addBodyParameter("android_version", appContext.getVersionName());
		params.addBodyParameter("mode", mode);

		QYRestClient.post("?m=Course&a=docourseproductlist", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							// Parsed as CourseProductEntity, the same type docoursetaocanlist
							// returns.
							CourseProductEntity d = CourseProductEntity
									.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void dobuycourseproduct(final BaseApplication appContext,
			final String totalhour, String apikey, String user_id,
			String product_id, String trade_no, String courseid,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		// The caller's user_id is sent under the key stu_id, not user_id.
		params.addBodyParameter("stu_id", user_id);
		params.addBodyParameter("product_id", product_id);
		params.addBodyParameter("trade_no", trade_no);
		params.addBodyParameter("totalhour", totalhour);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Orders&a=dobuycourseproduct", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	public static void docheckteacher(final BaseApplication appContext,
			String apikey, String apply_type, String user_id, String user_info,
			String tage, String coursename, String realname, String cid,
			String unitprice, String IDcard, String want_teach,
			String want_study, String IDcard_file_path, String user_video,
			String sex, String provinceid, String cityid, String recruit,
			String job_hunting, final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("apply_type", apply_type);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("user_info", user_info);
		params.addBodyParameter("tage", tage);
		params.addBodyParameter("coursename", coursename);
		params.addBodyParameter("realname", realname);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("unitprice", unitprice);
		params.addBodyParameter("IDcard", IDcard);
		params.addBodyParameter("want_teach", want_teach);
		params.addBodyParameter("want_study", want_study);
		params.addBodyParameter("sex", sex);
		params.addBodyParameter("provinceid", provinceid);
		params.addBodyParameter("cityid", cityid);

		params.addBodyParameter("android_version", appContext.getVersionName());

		// The ID card image is attached as a file part only when StringUtils.isEmpty reports the
		// path non-empty.
		if (!StringUtils.isEmpty(IDcard_file_path)) {
			File myFile = new File(IDcard_file_path);
			params.addBodyParameter("IDcard_file_path", myFile);
		}
		// user_video is sent as a text field under the key videoname, not as an uploaded file.
		// When StringUtils.isEmpty reports it empty, the field is left out.
		if (!StringUtils.isEmpty(user_video)) {
			params.addBodyParameter("videoname", user_video);
		}
		params.addBodyParameter("recruit", recruit);
		params.addBodyParameter("job_hunting", job_hunting);
		// Sent through filepost, because the ID card image may be a file part.
		QYRestClient.filepost("?m=Course&a=docheckteacher", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							// Parsed as UserEntity, unlike most requests here, which return
							// CommonEntity.
							UserEntity d = UserEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * 上传视频（视频）
	 */
	public static void douploadvideo(final BaseApplication appContext,
			String user_id, String videotype, String videoname, String videourl,
			String apikey, final ClientCallback callback) {

		// Sends the video name, type and URL as text fields only; no file part is attached here.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("videotype", videotype);
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("videoname", videoname);
		params.addBodyParameter("videourl", videourl);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.filepost("?m=Index&a=douploadvideo", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * 添加银行卡信息
	 */
	public static void addbankcard(final BaseApplication appContext,
			String apikey, String user_id, String realname, String mobile,
			String address, String bankname, String card,
			final ClientCallback callback) {
		// Card and contact details are sent as passed in; nothing is checked before the request.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("realname", realname);
		params.addBodyParameter("mobile", mobile);
		params.addBodyParameter("address", address);
		params.addBodyParameter("bankname", bankname);
		params.addBodyParameter("card", card);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Bankcard&a=addbankcard", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
							CommonEntity d = CommonEntity.parse(data);
							callback.onSuccess(d);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * 关注课程对外接口方法
	 */
	public static void addFocusCourse(final BaseApplication appContext,
			String apiKey, String user_id, String course_id,
			final ClientCallback callback) {

		// The key course_id keeps an underscore, while the course list requests send courseid.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", course_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Course&a=docoursefocus", params,
				new RequestCallBack() {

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
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});

	}

	/**
	 * 获取关注的课程列表
	 */
	public static void getFocusCourse(final BaseApplication appContext,
			String apiKey, String user_id, String p, String coursename,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename", coursename);
		params.addBodyParameter("p", p);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=docoursefocuslist", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						String res = responseInfo.result.toString();
						try {
							// Parsed as CourseEntity, like domycourselist.
							CourseEntity retData = CourseEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});

	}

	/**
	 * 添加评论接口
	 */
	public static void doaddcommentse(final BaseApplication appContext,
			String apiKey, String user_id, String courseid,
			String comment_uid, String comment_body, String stars,
			final ClientCallback callback) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		// comment_uid is sent under the key tea_id. The action is doaddcomments, without the
		// trailing e of the method name.
		params.addBodyParameter("tea_id", comment_uid);
		params.addBodyParameter("comment_body", comment_body);
		params.addBodyParameter("stars", stars);
		params.addBodyParameter("android_version", appContext.getVersionName());

		QYRestClient.post("?m=Course&a=doaddcomments", params,
				new RequestCallBack() {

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
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * 上传视频播放次数
	 */
	public static void dosavevideocount(final BaseApplication appContext,
			String video_id, final ClientCallback callback) {

		// Sends only video_id and android_version, with no apikey or user_id.
		RequestParams params = new RequestParams();
		params.addBodyParameter("video_id", video_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Course&a=dosavevideocount", params,
				new RequestCallBack() {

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
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});

	}

	/**
	 * 评论列表接口
	 */
	public static void docommentslist(final BaseApplication appContext,
			String apiKey, String p, String user_id, String courseid,
			String type, final ClientCallback callback) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("p", p);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("type", type);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Course&a=docommentslist", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						String res = responseInfo.result.toString();
						try {
							// Parsed as CommentsEntity, the only request here returning that type.
							CommentsEntity retData = CommentsEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

	/**
	 * 课币明细列表
	 */
	public static void domyspentlist(final BaseApplication appContext,
			String apiKey, String p, String user_id, String type, String logid,
			final ClientCallback callback) {

		RequestParams params = new RequestParams();
		// This key is spelled apiKey, while every other request here sends apikey. Renaming either
		// one changes the field name the server receives.
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("p", p);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("type", type);
		params.addBodyParameter("logid", logid);
		params.addBodyParameter("android_version", appContext.getVersionName());
		QYRestClient.post("?m=Orders&a=domyspentlist", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						String res = responseInfo.result.toString();
						try {
							// Parsed as KblogsEntity, the only request here returning that type.
							KblogsEntity retData = KblogsEntity.parse(res);
							callback.onSuccess(retData);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException exception, String message) {
						callback.onFailure(exception.getMessage());
					}
				});
	}

}
