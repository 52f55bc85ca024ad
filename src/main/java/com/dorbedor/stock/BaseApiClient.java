package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.AdvertisementlistEntity;
import com.dorbedor.stock.entity.CheckSavepProductEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.ConsultlistEntity;
import com.dorbedor.stock.entity.GivingEntity;
import com.dorbedor.stock.entity.HomePageEntity;
import com.dorbedor.stock.entity.LabelEnrity;
import com.dorbedor.stock.entity.LeaguerListEntity;
import com.dorbedor.stock.entity.PublicEntity;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.List;

/**
 * Static helper methods that build request parameters, call the server through
 * QYRestClient, and parse the responses into entities, using the ACache
 * for local caching where needed.
 */
public class BaseApiClient {
    public static final String UTF_8 = "UTF-8";
    public static final String DESC = "descend";
    public static final String ASC = "ascend";

    private final static int TIMEOUT_CONNECTION = 30000;
    private final static int TIMEOUT_SOCKET = 20000;
    private final static int RETRY_TIME = 3;
    private static String appCookie;
    private static String appUserAgent;
    public static final String message_error = "服务器连接有问题";
    private static ACache mCache;

    /**
     * Receives the result of each request. onSuccess gets the parsed entity, whose status field
     * the caller must still check, since server-side failures also arrive here. onFailure gets the
     * HTTP error message. Nothing in this class calls onError.
     */
    public interface ClientCallback {

        void onSuccess(Object dataJsonObject);

        void onFailure(String error);

        void onError(Exception e);
    }

    private static void saveCache(BaseApplication appContext, String key, Serializable entity) {
    }

    // -------------------------发送手机验证码 ------------------------

    public static void sendPhoneCode(final BaseApplication appContext,
                                     String user_phone,
                                     final ClientCallback callback) {

        RequestParams params = new RequestParams();
        // Phone code, phone check and login post to the empty path and pick the action with the
        // "act" body field. The other calls name the action in the URL query instead, either as
        // "?m=...&a=..." or as "?s=Controller/action".
        params.addBodyParameter("act", "sendphonecode");
        params.addBodyParameter("user_phone", user_phone);
        QYRestClient.post("",
                params,
                new RequestCallBack() {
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
                        // Only the exception's message reaches the caller; the msg argument is not
                        // forwarded.
                        callback.onFailure(error.getMessage());

                    }
                }
        );
    }

    // -------------------------检测手机验证码
    // ------------------------

    public static void checkPhoneCode(final BaseApplication appContext,
                                      String user_phone, String user_code,
                                      final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "checkphonecode");
        params.addBodyParameter("user_phone", user_phone);
        params.addBodyParameter("user_code", user_code);

        QYRestClient.post("",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            CommonEntity user = null;
                            String data = responseInfo.result.toString();
                            user = CommonEntity.parse(data);
                            callback.onSuccess(user);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(error.getMessage());

                    }
                }
        );

    }

    /**
     * Fetches the server-side cache lifetime and stores it on the application before passing the
     * reply on.
     */
    public static void get_service_time(final BaseApplication appContext ,final ClientCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("android_version",appContext.getVersionName());
        QYRestClient.post("?m=Webindex&a=get_service_time",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            AdvertisementlistEntity user = null;
                            String data = responseInfo.result.toString();
                            user = AdvertisementlistEntity.parse(data);
                            // The service time is stored before the callback runs, so code in
                            // onSuccess already sees the new value. Every cached list below passes
                            // getServiceTime() as the cache lifetime, so entries written before
                            // this call succeeds get whatever lifetime BaseApplication held
                            // before.
                            appContext.setServiceTime(user.msg);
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
     * Returns the advertisement list for one section. It is served from ACache when a non-empty
     * entry exists, otherwise fetched and cached for the server-given lifetime.
     */
    public static void doadvertisementlist(final BaseApplication appContext, final String section, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("section", section);
        params.addBodyParameter("android_version",appContext.getVersionName());
        // mCache is a static field reassigned on every cached call. The network callbacks read it
        // when the response arrives, not when the request was made.
        mCache = ACache.get(appContext);
        // On a cache hit the callback runs synchronously, before this method returns, on the
        // caller's thread. On a miss it runs later from the network callback. Callers must handle
        // both orders.
        if (!StringUtils.isEmpty(mCache.getAsString("section+" + section))) {
            String data = mCache.getAsString("section+" + section);
            try {
                AdvertisementlistEntity user = AdvertisementlistEntity.parse(data);
                if (data != null) {
                    callback.onSuccess(user);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            QYRestClient.post("?m=Product&a=doadvertisementlist",
                    params,
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            try {
                                AdvertisementlistEntity user = null;
                                String data = responseInfo.result.toString();
                                user = AdvertisementlistEntity.parse(data);
                                if (user != null) {
                                    if (user.status >= 1) {
                                        // Only responses with status of 1 or more are cached, so a
                                        // failed reply is requested again next time instead of
                                        // being served from cache. The cached value is the raw
                                        // response text, which is parsed again on each hit.
                                        mCache.put("section+" + section, data, appContext.getServiceTime());
                                    }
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
                    }
            );
        }


    }

    /**
     * @param appContext
     * @param user_id
     * @param order_id      订单id
     * @param returnreson   退款原因
     * @param returndescript 退款描述
     * @param returnvoucher          凭证图片
     * @param apikey
     * @param returnamount
     * @param callback
     */
    public static void doapplication_refund(final BaseApplication appContext,
                                            final String user_id,
                                            final String order_id,
                                            final String returnreson,
                                            final String returndescript,
                                            List<String> returnvoucher,
                                            final String apikey,
                                            final String returnamount,
                                            final ClientCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("order_id", order_id);
        // The parameter names differ from the server field names. returnreson is sent as
        // "returnreason" and returndescript as "returndescription".
        params.addBodyParameter("returnreason", returnreson);
        params.addBodyParameter("returndescription", returndescript);
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("returnamount", returnamount);
        params.addBodyParameter("android_version",appContext.getVersionName());

        // Files are numbered from 1, so the server receives returnvoucher1, returnvoucher2 and so
        // on. For three paths the fields are returnvoucher1 to returnvoucher3. An empty list sends
        // no file fields, and the list itself must not be null.
        if(returnvoucher.size()>0){
            for (int i = 0; i < returnvoucher.size(); i++) {
                File file = new File(returnvoucher.get(i));
                params.addBodyParameter("returnvoucher" + (i + 1), file);
            }
        }


        // filepost is used because the body can carry File parts.
        QYRestClient.filepost("?m=Orders&a=doapplication_refund",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            CommonEntity user = null;
                            String data = responseInfo.result.toString();
                            user = CommonEntity.parse(data);
                            callback.onSuccess(user);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(error.getMessage());

                    }
                }
        );
    }


    public static void login(final BaseApplication appContext, String mobile, String password, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "login");
        params.addBodyParameter("user_mobile_or_email", mobile);
        params.addBodyParameter("user_pass", password);
        // versionInfo and deviceInfo are sent as a single space rather than left out.
        params.addBodyParameter("versionInfo", " ");
        params.addBodyParameter("deviceInfo", " ");
        QYRestClient.post("",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {

                            String data = responseInfo.result.toString();
                            UserEntity user = UserEntity.parse(data);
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
     * Returns one page of consult items for a content and category. It is cached per parameter
     * combination and app version.
     */
    public static void getconsultlist(final BaseApplication appContext,
                                      final String p,
                                      final String content_id,
                                      final String news_cat,
                                      final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("p", p);
        params.addBodyParameter("content_id", content_id);
        params.addBodyParameter("news_cat", news_cat);
        params.addBodyParameter("android_version",appContext.getVersionName());
        mCache = ACache.get(appContext);
        // The cache key joins all four request values, so each page, content, category and app
        // version gets its own entry. For example, p "2", content_id "5", news_cat "1" and version
        // "1.0" give "p+2content_id+5news_cat+1android_version+1.0". The same key is built again
        // when reading and writing, and all three copies must stay identical.
        if (!StringUtils.isEmpty(mCache.getAsString("p+" + p + "content_id+" + content_id + "news_cat+" + news_cat + "android_version+" + appContext.getVersionName()))) {
            try {
                ConsultlistEntity user = ConsultlistEntity.parse(mCache.getAsString("p+" + p + "content_id+" + content_id + "news_cat+" + news_cat + "android_version+" +  appContext.getVersionName()));
                callback.onSuccess(user);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            QYRestClient.post("?m=Space&a=doconsultlist",
                    params,
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            try {
                                ConsultlistEntity user = null;
                                String data = responseInfo.result.toString();
                                user = ConsultlistEntity.parse(data);
                                if (user != null) {
                                    if (user.status > 0) {
                                        mCache.put("p+" + p + "content_id+" + content_id + "news_cat+" + news_cat + "android_version+" +  appContext.getVersionName(), data, appContext.getServiceTime());
                                    }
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
     * Fetches the package list for a user type. It is not cached, and no version parameter is
     * sent.
     */
    public static void product_taocan_list(final BaseApplication appContext, String usertype, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("usertype", usertype);
        QYRestClient.post("?s=Product/doproduct_taocan_list",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            LeaguerListEntity user = null;
                            String data = responseInfo.result.toString();
                            user = LeaguerListEntity.parse(data);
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
     * Returns the home page data. It is served from the shared cache entry when present, otherwise
     * fetched and cached.
     */
    public static void dopageHomeList(final BaseApplication appContext, final String user_id, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("android_version",appContext.getVersionName());

        mCache = ACache.get(appContext);
        // The key is the fixed string "dopageHomeList" and does not include user_id. One cached
        // response therefore serves every user_id until it expires.
        if (!StringUtils.isEmpty(mCache.getAsString("dopageHomeList"))) {
            try {
                HomePageEntity user = HomePageEntity.parse(mCache.getAsString("dopageHomeList"));
                callback.onSuccess(user);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            QYRestClient.post("?s=Product/dopageHomeList",
                    params,
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            try {
                                HomePageEntity user = null;
                                String data = responseInfo.result.toString();
                                user = HomePageEntity.parse(data);
                                // The response is cached only when it has data and status is 1 or
                                // more. A successful reply with no data is passed on but not
                                // stored.
                                if ((user.data != null) && (user.status >= 1)) {

                                    mCache.put("dopageHomeList", data, appContext.getServiceTime());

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
     * Submits payment authentication as a multipart post, because education may be attached as a
     * file.
     */
    public static void dopay_authen(final BaseApplication appContext,
                                    final String user_id,
                                    final String product_id,
                                    final String ordernumber,
                                    final String apikey,
                                    final String education,
                                    final String schoolname,
                                    final String IDcard,
                                    final String realname,
                                    final String tea_certificate,
                                    final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("product_id", product_id);
        params.addBodyParameter("ordernumber", ordernumber);
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("android_version", appContext.getVersionName());
        // education is a local file path. It is attached as a file only when it is not empty, so
        // an empty or null value sends no education field at all. tea_certificate, by contrast, is
        // sent as plain text.
        if (!StringUtils.isEmpty(education)) {
            File MyIDcard_img = new File(education);
            params.addBodyParameter("education", MyIDcard_img);
        }
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("schoolname", schoolname);
        params.addBodyParameter("IDcard", IDcard);
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("tea_certificate", tea_certificate);

        QYRestClient.filepost("?m=Orders&a=dopay_authen",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            PublicEntity user = null;
                            String data = responseInfo.result.toString();
                            user = PublicEntity.parse(data);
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
     * Returns user settings. A non-empty ACache entry for the id is used first, otherwise the user
     * is fetched and the reply cached.
     */
    public static void getUserSetting(final BaseApplication appContext, final String id, String user_name, String auth_info, final ClientCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("android_version",appContext.getVersionName());
        params.addBodyParameter("user_name", user_name);
        params.addBodyParameter("auth_info", auth_info);
        mCache = ACache.get(appContext);
        // The key depends only on id. user_name and auth_info do not change which cached entry is
        // returned.
        if (!StringUtils.isEmpty(mCache.getAsString("id+" + id))) {
            try {
                UserEntity user = UserEntity.parse(mCache.getAsString("id+" + id));
                callback.onSuccess(user);
                // Returning here skips the request. If the cached text fails to parse, control
                // falls through to the network request below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        QYRestClient.post("?m=Index&a=dogetuser",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            UserEntity user = null;
                            String data = responseInfo.result.toString();
                            user = UserEntity.parse(data);
                            // Here the callback runs before the cache write, unlike the other
                            // cached calls. The entry is stored without the lifetime argument that
                            // the list calls pass.
                            callback.onSuccess(user);
                            if (user != null) {
                                if (user.status >= 1) {
                                    mCache.put("id+" + id, data);
                                }
                            }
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
     * @param id
     * @param user_name      昵称
     * @param auth_info
     * @param callback
     */
    public static void getUser(final BaseApplication appContext, final String id, String user_name, String auth_info, final ClientCallback callback) {

        // Returns user info from the in-memory map when it holds the id, otherwise fetches it and
        // adds the reply to the map.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("user_name", user_name);
        params.addBodyParameter("auth_info", auth_info);
        params.addBodyParameter("android_version",appContext.getVersionName());
        // This lookup uses the in-memory map on BaseApplication, not ACache. It lasts only as long
        // as that object, and user_name and auth_info are ignored on a hit.
        if (appContext.mCacheUserInfo.containsKey(id)) {
            // A hit returns a built entity with status 1 and a fixed message. It does not return a
            // parsed server reply, so any other fields a parsed reply would carry are left at
            // their defaults.
            UserEntity user = new UserEntity();
            user.data = appContext.mCacheUserInfo.get(id);
            user.status = 1;
            user.msg = "缓存获取成功";
            callback.onSuccess(user);

        } else {
            QYRestClient.post("?m=Index&a=dogetuser",
                    params,
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            try {
                                UserEntity user = null;
                                String data = responseInfo.result.toString();
                                user = UserEntity.parse(data);
                                // The map key is the user_id from the reply, not the id that was
                                // requested. A later call hits the map only if the two match.
                                // Calling user.data dereferences user, so a parse result of null
                                // would throw here.
                                if (user.data != null)
                                    appContext.mCacheUserInfo.put(user.data.user_id, user.data);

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
     * Returns message labels for a user type. The cache key is "usertype+" followed by the type,
     * so each type is stored separately.
     */
    public static void dosendmsg_label(final BaseApplication appContext, final String usertype, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("usertype", usertype);
        params.addBodyParameter("android_version",appContext.getVersionName());
        mCache = ACache.get(appContext);
        if (!StringUtils.isEmpty(mCache.getAsString("usertype+" + usertype))) {
            try {
                LabelEnrity user = LabelEnrity.parse(mCache.getAsString("usertype+" + usertype));
                callback.onSuccess(user);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            QYRestClient.post("?m=Space&a=dosendmsg_label",
                    params,
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            try {
                                LabelEnrity user = null;
                                String data = responseInfo.result.toString();
                                user = LabelEnrity.parse(data);
                                if (user != null) {
                                    if (user.status >= 1) {
                                        mCache.put("usertype+" + usertype, data, appContext.getServiceTime());
                                    }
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
     * Returns the gift list under the single cache key "dogiftlist", shared by all callers.
     */
    public static void dogiftlist(final BaseApplication appContext, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        mCache = ACache.get(appContext);
        if (!StringUtils.isEmpty(mCache.getAsString("dogiftlist"))) {
            try {
                GivingEntity user = GivingEntity.parse(mCache.getAsString("dogiftlist"));
                callback.onSuccess(user);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {

            // The version parameter is added only on the network path, because a cache hit never
            // uses params.
            params.addBodyParameter("android_version", appContext.getVersionName());
            QYRestClient.post("?m=Product&a=dogiftlist", params,
                    new RequestCallBack() {
                        @Override
                        public void onSuccess(ResponseInfo responseInfo) {
                            try {
                                GivingEntity user = null;
                                String data = responseInfo.result.toString();
                                user = GivingEntity.parse(data);
                                if (user != null) {
                                    if (user.status >= 1) {
                                        mCache.put("dogiftlist", data, appContext.getServiceTime());
                                    }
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
     * Checks a course against the server. Like the order calls below, it is never cached and
     * always goes to the network.
     */
    public static void dochecksaveproduct(BaseApplication appContext,
                                          String user_id,
                                          String courseid,
                                          String apikey,
                                          final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("courseid", courseid);
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Orders&a=dochecksaveproduct", params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            CheckSavepProductEntity user = null;
                            String data = responseInfo.result.toString();
                            user = CheckSavepProductEntity.parse(data);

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


    public static void doadver_pay(BaseApplication appContext,
                                   String order_id,
                                   String user_id,
                                   String apikey,
                                   final ClientCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("order_id", order_id);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Orders&a=doadver_pay", params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            CommonEntity user = null;
                            String data = responseInfo.result.toString();
                            user = CommonEntity.parse(data);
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
     * Places a gift order. Every argument is sent as given, with no local checks.
     */
    public static void dobuygift(BaseApplication appContext,
                                 String product_id,
                                 String user_id,
                                 String seller_id,
                                 String ordbuynum,
                                 String apikey,
                                 String mode,
                                 final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("product_id", product_id);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("seller_id", seller_id);
        params.addBodyParameter("ordbuynum", ordbuynum);
        params.addBodyParameter("mode", mode);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Orders&a=dobuygift", params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            CommonEntity user = null;
                            String data = responseInfo.result.toString();
                            user = CommonEntity.parse(data);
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
