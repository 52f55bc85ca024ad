/*
 * Sends the app's server requests for accounts, courses, orders, goods, groups, posts and a stock
 * watch list, and turns each reply into an entity for the caller. Nearly every public method fills
 * an xUtils RequestParams, passes it to QYRestClient.post, filepost, postUrl or getHttp, parses
 * the reply text, and answers through ClientCallback. An HttpException reaches onFailure with its
 * message, but a parse IOException is only printed, so the caller then hears nothing. Some lookups
 * first read a raw reply from ACache under a key built from their inputs, and they store a new
 * reply only when its status is positive. When the user is logged out, the watch-list calls switch
 * to StockManager's local store, and the doGetStockDataAll group checks quotes against the alert
 * thresholds in appContext.mStockList.
 */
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
import android.app.Application;
import android.os.Build;
import com.dorbedor.stock.entity.LiveEntity;
import com.dorbedor.stock.entity.RegionEntity;
import com.dorbedor.stock.entity.VideoHeadEntity;
import com.dorbedor.util.AESCrypt;
import com.dorbedor.stock.entity.FriendEntity;
import com.dorbedor.stock.entity.GroupEntity;
import com.dorbedor.stock.entity.GroupEntityOne;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.stock.entity.VideoEntity;
import com.dorbedor.stock.entity.CommentsEntity;
import com.dorbedor.stock.entity.CourseProductEntity;
import com.dorbedor.stock.entity.OrderDteailEntity;
import com.dorbedor.stock.entity.OrderListEntity;
import com.dorbedor.stock.entity.ProjectUserEntity;
import com.dorbedor.stock.entity.StrangerEntity;
import com.dorbedor.stock.entity.UserDetail;
import com.dorbedor.stock.entity.WeiboEntity;
import com.dorbedor.stock.entity.CatListEntity;
import com.dorbedor.stock.entity.GroupListEntity;
import com.dorbedor.stock.entity.GroupTypeEntity;
import com.dorbedor.stock.entity.LiveCatEntity;
import com.dorbedor.stock.entity.NearsEntity;
import com.dorbedor.stock.entity.RemindListEntity;
import com.dorbedor.stock.entity.CourseTimeEntity;
import com.dorbedor.stock.entity.CourseEntity;
import com.dorbedor.stock.entity.CourseTaocanBaseEntity;
import com.dorbedor.stock.entity.GoodsListDeatilEntity;
import com.dorbedor.stock.entity.GoodsListEntity;
import com.dorbedor.stock.entity.KblogsEntity;
import com.dorbedor.stock.entity.BankCardEntity;
import com.dorbedor.stock.entity.GoodsAttrEntity;
import com.dorbedor.stock.entity.StockEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.StockNewsEntity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import com.dorbedor.stock.entity.Update;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.tools.AudioRecoderManager;
import com.dorbedor.util.MD5Util;
import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.json.JSONObject;

/**
 * Static helper methods that build request parameters, call the server through
 * QYRestClient, and parse the responses into entities, using the ACache
 * for local caching where needed.
 */
public class BaseApiClient {
    public static final String UTF_8 = "UTF-8";
    public static final String DESC = "descend";
    public static final String ASC = "ascend";

    /**
     * Connect timeout for getHttpClient, in milliseconds: 30000 ms is 30 seconds.
     */
    private final static int TIMEOUT_CONNECTION = 30000;
    /**
     * Read timeout in milliseconds. It is set on the connection manager in getHttpClient and again
     * on each GetMethod or PostMethod, so 20000 ms gives 20 seconds either way.
     */
    private final static int TIMEOUT_SOCKET = 20000;
    /**
     * Attempt limit for getNetBitmap and http_get. With 3, an IOException on the first or second
     * attempt sleeps one second and retries, and a failure on the third attempt is thrown as an
     * AppException.
     */
    private final static int RETRY_TIME = 3;
    /**
     * Cookie header value for http_get. getCookie loads it on first use from the app property
     * "cookie", and cleanCookie empties it so the next getCookie reads the property again.
     */
    private static String appCookie;
    /**
     * User-Agent text for http_get. getUserAgent builds it the first time, and the same string is
     * reused for the rest of the process.
     */
    private static String appUserAgent;
    /**
     * Failure text kept as a constant. uploadFile and modifiedUser pass the same text as a literal
     * to onFailure instead of the transport error message.
     */
    public static final String message_error = "服务器连接有问题";
    /**
     * Shared cache handle. Each cached method reassigns it from ACache.get(appContext) before its
     * lookup. The anonymous response handlers read this static field when the reply arrives, not a
     * local captured at call time.
     */
    private static ACache mCache;

    /**
     * Result channel for every request. onSuccess gets the parsed entity, or a raw String, a
     * String array or a file path for a few methods. onFailure gets the transport error message.
     * In this class only register and handleDownloadFile ever call onError.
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

        // Asks the server to send a verification code to a phone. The route is empty and the act
        // field names the action, the same style used by login, getMyProjects and the
        // project-support calls below. The reply is parsed as CommonEntity.
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "sendphonecode");
        params.addBodyParameter("user_phone", user_phone);
        QYRestClient.post("",
                params,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        try {
                            // Every handler in this class turns responseInfo.result into text with
                            // toString and passes that text to the entity's static parse method.
                            String data = responseInfo.result.toString();
                            CommonEntity user = CommonEntity.parse(data);
                            callback.onSuccess(user);
                        } catch (IOException e) {
                            // A parse IOException stops here. The stack trace is printed and no
                            // callback method runs, so the caller gets neither success nor
                            // failure. Almost every handler below behaves the same way.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only the exception's own message goes to the caller; the msg argument
                        // from the xUtils callback is dropped. This holds for nearly every
                        // onFailure in the class.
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
        // Checks a phone verification code through the act-dispatched base path. Any reply that
        // parses reaches onSuccess, including a rejected code, so callers must read the entity's
        // status and message to tell the outcome.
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

    public static void get_service_time(final BaseApplication appContext ,final ClientCallback callback) {

        // Sends the client version and receives the service time. The value arrives in the msg
        // field of an AdvertisementlistEntity, which is parsed here only to carry that field.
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
                            // setServiceTime runs before the caller is told. The cached methods in
                            // this class pass getServiceTime() as the third argument to
                            // mCache.put, so they use whatever value was last stored through this
                            // call.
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

    public static void doadvertisementlist(final BaseApplication appContext, final String section, final ClientCallback callback) {
        // Advertisement list for one section, cached under "section+" plus the section. For
        // example, section "2" reads and writes the key "section+2". On a cache hit the entity is
        // parsed and delivered on the calling thread, and no request is sent.
        RequestParams params = new RequestParams();
        params.addBodyParameter("section", section);
        params.addBodyParameter("android_version",appContext.getVersionName());
        mCache = ACache.get(appContext);
        // The key is built once for the test and again for the read, and the put below builds it a
        // third time. All three copies must change together, or entries will be written where they
        // are never read.
        if (!StringUtils.isEmpty(mCache.getAsString("section+" + section))) {
            String data = mCache.getAsString("section+" + section);
            try {
                AdvertisementlistEntity user = AdvertisementlistEntity.parse(data);
                if (data != null) {
                    callback.onSuccess(user);
                }
            } catch (IOException e) {
                // If the cached string does not parse, the stack trace is printed and the call
                // ends. The network branch is skipped because the entry was not empty, so the
                // caller gets no callback until the entry expires or is replaced.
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
                                    // Only replies with status 1 or more are stored. An error
                                    // reply still reaches the caller but is not cached, so the
                                    // next call asks the server again.
                                    if (user.status >= 1) {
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

        // Multipart refund request. It sends text fields for the user, order, reason, description,
        // amount and apikey, plus one file part for each voucher image path.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("order_id", order_id);
        // The field names on the wire differ from the Java names: returnreson is sent as
        // returnreason and returndescript as returndescription.
        params.addBodyParameter("returnreason", returnreson);
        params.addBodyParameter("returndescription", returndescript);
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("returnamount", returnamount);
        params.addBodyParameter("android_version",appContext.getVersionName());

        // returnvoucher must not be null, because size() is called on it. An empty list sends no
        // file parts.
        if(returnvoucher.size()>0){
            for (int i = 0; i < returnvoucher.size(); i++) {
                File file = new File(returnvoucher.get(i));
                // Parts are numbered from one. Two paths produce returnvoucher1 and
                // returnvoucher2, each a File built straight from its path string.
                params.addBodyParameter("returnvoucher" + (i + 1), file);
            }
        }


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


    /**
     * Act-dispatched login with a mobile number or email and a password. The reply is parsed as
     * UserEntity, and no android_version is sent.
     */
    public static void login(final BaseApplication appContext, String mobile, String password, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "login");
        params.addBodyParameter("user_mobile_or_email", mobile);
        params.addBodyParameter("user_pass", password);
        // versionInfo and deviceInfo are each sent as a single space, not the device details that
        // register builds from android.os.Build.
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
     * One page of consult items. The cache key joins every input with its name plus the client
     * version. For example, p "1", content_id "5", news_cat "2" and version "1.0" give
     * "p+1content_id+5news_cat+2android_version+1.0".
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
        // The same concatenation appears here, in the parse on the next line and in the put in the
        // handler. A new request field must be added to all three, or stale pages will be served
        // for the new filter.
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
                                    // The store rule here is status > 0; the other cached methods
                                    // use >= 1 for the same purpose.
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
     * Lists packages for a user type. It uses the "?s=Product/..." route form instead of
     * "?m=...&a=...", sends no client version, and parses the reply as LeaguerListEntity.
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
     * Home page data under the fixed key "dopageHomeList". user_id goes to the server but is not
     * part of the key, so while the entry is stored every user_id gets back the same saved page.
     */
    public static void dopageHomeList(final BaseApplication appContext, final String user_id, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("android_version",appContext.getVersionName());

        mCache = ACache.get(appContext);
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
                                // Storing also needs a non-null data field, a stricter rule than
                                // the status-only check in most cached methods.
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
     * Multipart identity check tied to an order. It carries the order and product identifiers, the
     * school, ID card and real name, and tea_certificate as plain text.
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
        // The education image is attached as a file part only when a path is given; an empty path
        // sends no education field at all.
        if (!StringUtils.isEmpty(education)) {
            File educationFile = new File(education);
            params.addBodyParameter("education", educationFile);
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
     * User profile lookup cached in ACache under "id+" plus the id, so id "42" uses "id+42". A
     * cached entry is returned without a request; if the cached text fails to parse, the method
     * falls through to the network.
     */
    public static void getUserSetting(final BaseApplication appContext, final String id, String user_name, String auth_info, final ClientCallback callback) {

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("android_version",appContext.getVersionName());
        params.addBodyParameter("user_name", user_name);
        params.addBodyParameter("auth_info", auth_info);
        mCache = ACache.get(appContext);
        if (!StringUtils.isEmpty(mCache.getAsString("id+" + id))) {
            try {
                UserEntity user = UserEntity.parse(mCache.getAsString("id+" + id));
                callback.onSuccess(user);
                // The return is inside the try, so only a successful parse skips the request
                // below; a parse exception falls through to the post.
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
                            // The caller is told before the reply is cached, the opposite order
                            // from the other cached methods. Both happen in the same handler, so
                            // callers see no difference.
                            callback.onSuccess(user);
                            if (user != null) {
                                if (user.status >= 1) {
                                    // This put has no third argument, unlike the timed puts
                                    // elsewhere that pass getServiceTime().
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

        // Profile lookup that caches in appContext.mCacheUserInfo, a map held on the application
        // object, instead of in ACache. A hit answers on the calling thread without building a
        // request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", id);
        params.addBodyParameter("user_name", user_name);
        params.addBodyParameter("auth_info", auth_info);
        params.addBodyParameter("android_version",appContext.getVersionName());
        // On a hit, a UserEntity is built with status 1 and a fixed success message. A cached
        // answer has the same shape as a successful server reply, so callers cannot tell them
        // apart by status.
        if (appContext.mCacheUserInfo.containsKey(id)) {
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
                                // The map key is user_id taken from the reply, not the id
                                // argument. A lookup only hits later if the server echoes back the
                                // same id that was asked for.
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
     * Label list for a user type, cached under "usertype+" plus the type, for example
     * "usertype+2". It is stored only when the reply's status is at least 1.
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
     * Gift list under the fixed key "dogiftlist". A cache hit sends nothing, so android_version is
     * added to params only on the network path.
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
     * Asks the server whether saving against a course is allowed for this user, passing apikey.
     * The reply is parsed as CheckSavepProductEntity, the same type docheckproductorder returns.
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


    /**
     * Posts an advertisement payment for an order with the user's apikey and parses the reply as
     * CommonEntity. appContext is read only for the version name, so it need not be final.
     */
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
     * Orders a gift: product, buyer, seller, quantity (ordbuynum) and a mode string are posted to
     * the Orders dobuygift action. The result is a CommonEntity.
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
		// Posts user, product, apikey and course identifiers to the Orders check action. The reply
		// is parsed into CheckSavepProductEntity, as in dochecksaveproduct.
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
		// Login through the dologincheck route, with user name, password and the device_from tag.
		// Unlike login, this is a routed call rather than an act-dispatched one, and it also sends
		// the client version.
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
		// Starts password recovery for a user name. The reply is parsed as UserEntity rather than
		// CommonEntity, so any user data the server returns reaches the caller.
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
		// Sets a new password for the apikey holder. The password goes out twice: as newpass in
		// plain form and as real_password after AES encryption with the key written inline below.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("newpass", newpass);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// If encryption throws, the exception is printed and the request still goes out, only
		// without the real_password field.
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
		// Asks whether an account name is free for registration. The reply is a CommonEntity whose
		// status carries the answer.
		RequestParams params = new RequestParams();
		// The user_name argument is sent under the field name mobile.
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
		// Multipart sign-up with device origin, user type, user name, password, real name, mobile
		// number, teach and study interests, auth_info and an optional avatar file. The reply is
		// parsed as UserEntity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("device_from", device_from);
		params.addBodyParameter("usertype", usertype);
		params.addBodyParameter("username", user_name);
		params.addBodyParameter("password", user_pass);
		params.addBodyParameter("realname", realname);
		params.addBodyParameter("android_version", appContext.getVersionName());
		// As in dosavepass, real_password is the AES-encrypted form of user_pass. If encryption
		// fails, the field is left out and registration proceeds without it.
		try {
			params.addBodyParameter("real_password", new AESCrypt("AES_KEY_PLACEHOLDER")
					.encrypt(user_pass));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		params.addBodyParameter("mobile", mobile);
		// deviceInfo is "<model>,<sdk>,<release>" joined with commas from android.os.Build.
		params.addBodyParameter("deviceInfo", Build.MODEL + ","
				+ Build.VERSION.SDK + "," + Build.VERSION.RELEASE);
		// versionInfo is the fixed literal "1.01", independent of the android_version field sent
		// above.
		params.addBodyParameter("versionInfo", "1.01");
		params.addBodyParameter("want_teach", want_teach);
		params.addBodyParameter("want_study", want_study);
		params.addBodyParameter("auth_info", auth_info);
		File myFile = null;
		// The avatar file part user_head is added only when a path is given.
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

		// Answers from a JSON province list written into the method; no request is sent. The
		// parsed RegionEntity goes to onSuccess on the calling thread before getProvince returns.
		RequestParams params = new RequestParams();

		// 省份列表为本地固定数据
		String provincestr = "{\"status\":1,\"msg\":\"恭喜亲！选择省份成功\",\"data\":[{\"id\":\"1\",\"name\":\"北京\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"2\",\"name\":\"天津\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"3\",\"name\":\"河北\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"4\",\"name\":\"山西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"5\",\"name\":\"内蒙古\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"6\",\"name\":\"辽宁\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"7\",\"name\":\"吉林\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"8\",\"name\":\"黑龙江\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"9\",\"name\":\"上海\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"10\",\"name\":\"江苏\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"11\",\"name\":\"浙江\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"12\",\"name\":\"安徽\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"13\",\"name\":\"福建\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"14\",\"name\":\"江西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"15\",\"name\":\"山东\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"16\",\"name\":\"河南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"17\",\"name\":\"湖北\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"18\",\"name\":\"湖南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"19\",\"name\":\"广东\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"20\",\"name\":\"广西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"21\",\"name\":\"海南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"22\",\"name\":\"重庆\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"23\",\"name\":\"四川\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"24\",\"name\":\"贵州\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"25\",\"name\":\"云南\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"26\",\"name\":\"西藏\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"27\",\"name\":\"陕西\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"28\",\"name\":\"甘肃\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"29\",\"name\":\"青海\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"30\",\"name\":\"宁夏\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"31\",\"name\":\"新疆\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"32\",\"name\":\"台湾\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"33\",\"name\":\"香港\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"34\",\"name\":\"澳门\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"35\",\"name\":\"海外\",\"level\":\"1\",\"upid\":\"0\"},{\"id\":\"36\",\"name\":\"其他\",\"level\":\"1\",\"upid\":\"0\"}]}";
		// A parse failure is only printed, so callers would hear nothing; the list is a constant,
		// so its result is the same on every call.
		try {
			RegionEntity retData = RegionEntity.parse(provincestr);
			callback.onSuccess(retData);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	/**
	 * City list for one province, cached under "pid+" plus the province id, for example "pid+10".
	 * getLiveCat builds its keys in the same "pid+<id>" form through ACache.get(appContext).
	 */
	public static void getCity(final BaseApplication appContext, final String provinceId,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("pid", provinceId);

		mCache = ACache.get(appContext);
		String retStr = mCache.getAsString("pid+"+provinceId);
		// This method tests for a miss first and handles the hit in the else branch, the reverse
		// layout of the other cached methods. The flow is the same: network on a miss, store on
		// status >= 1.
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

	/**
	 * Paged live-session list filtered by group type, group name, category and user. It posts to
	 * the Meeting dofriendlist action and parses a LiveEntity.
	 */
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

		// Multipart profile completion. user_id, usertype, realname, apikey, title, videoid and
		// the client version are always sent; the other text fields are sent only when non-empty.
		RequestParams params = new RequestParams();

		// The avatar comes from the user_head path if one is given, otherwise from
		// CommonValue.THIRD_USERHEAD if that is set. With neither, no user_head part is sent.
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
		// Each optional field below is added only when it is non-empty, so the server sees a
		// missing field rather than an empty one. This lets it tell "unchanged" from "cleared".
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
		// title is always present: an empty or null value is sent as "0".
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

		// Fetches the video header list with a null RequestParams, so the post carries no form
		// fields at all, not even the client version.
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

		// Multipart sign-up form. It uses the same avatar fallback as getdobasic_settings: the
		// user_head path first, then CommonValue.THIRD_USERHEAD, then no part.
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
		// telephone is the only optional text field here; every other field is sent even when
		// empty.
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
		// The path is a page path rather than a "?m=" route, and params is null.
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

	/**
	 * Multipart host authentication. Here tea_certificate is a path and is uploaded as a file part
	 * when non-empty, unlike dopay_authen and getdoexpertcheck, where tea_certificate travels as
	 * text.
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
		QYRestClient.filepost("?m=Index&a=dohost_authentication", params,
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
	 * 删除关注
	 * @param appContext
	 * @param user_id
	 * @param memberid
	 * @param callback
	 */
	public static void dodel_investment_control(final BaseApplication appContext,
			   String user_id, String memberid,
			  String apikey, final ClientCallback callback) {
		// Removes a followed member for user_id on the Index dodel_investment_control action; the
		// result is a CommonEntity. doadd_investment_control below is its mirror with the same
		// fields.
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
		// Adds a followed member. It sends the same four fields as the removal above to the
		// matching add action.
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
		// Multipart expert check. The ID card image is a file part when a path is given,
		// tea_certificate is text, and free is always "1". The reply is parsed as UserEntity.
		RequestParams params = new RequestParams();
		
		if (!StringUtils.isEmpty(IDcard_img)) {
			File MyIDcard_img = new File(IDcard_img);
			params.addBodyParameter("IDcard_img", MyIDcard_img);
		}
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("schoolname", schoolname);
		params.addBodyParameter("IDcard", IDcard);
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
	 * School check with the same shape as getdoexpertcheck, except the optional file part is the
	 * education image.
	 */
	public static void doschoolcheck(final BaseApplication appContext,
			   String realname,String user_id, String schoolname,
			 String IDcard,String apikey,String tea_certificate,String education,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		
		if (!StringUtils.isEmpty(education)) {
			File educationFile = new File(education);
			params.addBodyParameter("education", educationFile);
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
		// Paged on-demand video list. The userid argument is sent as user_id, and the reply is
		// parsed as VideoEntity.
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
     * Paged user list filtered by type, name, school id and school name, parsed as UserListEntity.
     * Unlike getUsers, this method builds every filter from its arguments.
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
	 * Organisation search on the same douserslist action as getUserList. Apart from p and
	 * usertype, every filter comes from the CommonValue search fields and the app's stored
	 * location, so callers set those fields before calling.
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
		// appContext.lx and appContext.ly are sent as the location. The distance filter i comes
		// from CommonValue.SEARCH_DISTANCE.
		params.addBodyParameter("cityid", CommonValue.SEARCH_CITYID);
		params.addBodyParameter("i", CommonValue.SEARCH_DISTANCE);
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
		// Cached paged user search. The request and cache key are built from user_id, usertype, p,
		// the location and about fifteen CommonValue search fields. usertype must be non-null,
		// because equals is called on it.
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
		mCache = ACache.get(appContext);
		// 有缓存时直接使用缓存，否则请求网络并写入缓存
		 if (!StringUtils.isEmpty((mCache.getAsString("user_id+"+user_id+"usertype+"+usertype+"user_gender+"+CommonValue.SEARCK_SORT_USER_GENDER+
					"user_name+"+CommonValue.SEARCH_KEYWORDS+"teach_catid+"+CommonValue.SEARCH_CATID+"study_catid+"+CommonValue.SEARCH_CATID+
				 	"cityid+"+CommonValue.SEARCH_CITYID+"i+"+CommonValue.SEARCH_DISTANCE+"locationx+"+appContext.lx+"locationy+"+appContext.ly+
				 	"recruit+"+CommonValue.SEARCH_SORT_HIRE+"job_hunting+"+CommonValue.SEARCH_SORT_JOB+"stars+"+CommonValue.SEARCH_SORT_STARS+
					"unitprice+"+CommonValue.SEARCH_SORT_UNITPRICE+"shares+"+CommonValue.SEARCH_SORT_SHARES+"wealth_management+"+CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT+"funds+"+CommonValue.SEARCH_SORT_FUNDS
					+"goods_cat_id+"+CommonValue.SEARCH_SORT_GOODS_CAT_ID+"title+"+CommonValue.SEARCH_SORT_RIGHTL+"p+"+p))))
		{
			// The lookup key concatenates every field name with a "+" and its value. For example,
			// it starts "user_id+7usertype+1user_gender+..." and ends "...title+<value>p+2", so a
			// change to any search field or to the location selects a different entry.
			try {
				UserListEntity retData = UserListEntity.parse(mCache.getAsString("user_id+"+user_id+"usertype+"+usertype+"user_gender+"+CommonValue.SEARCK_SORT_USER_GENDER+
						"user_name+"+CommonValue.SEARCH_KEYWORDS+"teach_catid+"+CommonValue.SEARCH_CATID+"study_catid+"+CommonValue.SEARCH_CATID+
					 	"cityid+"+CommonValue.SEARCH_CITYID+"i+"+CommonValue.SEARCH_DISTANCE+"locationx+"+appContext.lx+"locationy+"+appContext.ly+
					 	"recruit+"+CommonValue.SEARCH_SORT_HIRE+"job_hunting+"+CommonValue.SEARCH_SORT_JOB+"stars+"+CommonValue.SEARCH_SORT_STARS+
						"unitprice+"+CommonValue.SEARCH_SORT_UNITPRICE+"shares+"+CommonValue.SEARCH_SORT_SHARES+"wealth_management+"+CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT+"funds+"+CommonValue.SEARCH_SORT_FUNDS
						+"goods_cat_id+"+CommonValue.SEARCH_SORT_GOODS_CAT_ID+"title+"+CommonValue.SEARCH_SORT_RIGHTL+"p+"+p));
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
			 QYRestClient.post("?m=Index&a=douserslist", params,
						new RequestCallBack() {
							@Override
							public void onSuccess(ResponseInfo response) {
								try {
									String res = response.result.toString();
									UserListEntity retData = UserListEntity.parse(res);
									if(retData != null && retData.status >=1)
									{
										// The key is rebuilt from the CommonValue fields and the
										// location when the response arrives. It matches the
										// lookup key only if none of them changed while the
										// request was in flight.
										mCache.put("user_id+"+user_id+"usertype+"+usertype+"user_gender+"+CommonValue.SEARCK_SORT_USER_GENDER+
												"user_name+"+CommonValue.SEARCH_KEYWORDS+"teach_catid+"+CommonValue.SEARCH_CATID+"study_catid+"+CommonValue.SEARCH_CATID+
											 	"cityid+"+CommonValue.SEARCH_CITYID+"i+"+CommonValue.SEARCH_DISTANCE+"locationx+"+appContext.lx+"locationy+"+appContext.ly+
											 	"recruit+"+CommonValue.SEARCH_SORT_HIRE+"job_hunting+"+CommonValue.SEARCH_SORT_JOB+"stars+"+CommonValue.SEARCH_SORT_STARS+
												"unitprice+"+CommonValue.SEARCH_SORT_UNITPRICE+"shares+"+CommonValue.SEARCH_SORT_SHARES+"wealth_management+"+CommonValue.SEARCK_SORT_WEALTH_MANAGEMENT+"funds+"+CommonValue.SEARCH_SORT_FUNDS
												+"goods_cat_id+"+CommonValue.SEARCH_SORT_GOODS_CAT_ID+"title+"+CommonValue.SEARCH_SORT_RIGHTL+"p+"+p,res, appContext.getServiceTime());
									}
									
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
		// Paged group list by type, owner and name, posted to the Index userslist action without a
		// client version and parsed as GroupEntity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("p", p);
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
		// Details of one group, parsed as GroupEntityOne. The list methods above use GroupEntity
		// instead.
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
		// Act-dispatched call, act getmyprojects, that sends the key under the capitalised field
		// name apiKey with user_id, t and p. The reply is parsed as LiveEntity.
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
		// Friend list for the logged-in user. user_id is read from appContext.getLoginUid(), not
		// passed in; user_name, usertype and p come from the arguments.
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

	// 用户贡献课程
	public static void dolecture_sharing(final BaseApplication appContext,
			final String user_id, final ClientCallback callback) {
		// Lectures shared by a user, cached under "user_id+" plus the id, for example "user_id+7".
		// The reply is parsed as FriendEntity, the same entity getFriends uses.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		mCache = ACache.get(appContext);
		if (!StringUtils.isEmpty(mCache.getAsString("user_id" + "+" + user_id))) {
			try {
				FriendEntity retData = FriendEntity.parse(mCache
						.getAsString("user_id" + "+" + user_id));
				callback.onSuccess(retData);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {

			// The version is added only on the network path, because a cache hit never sends
			// params.
			params.addBodyParameter("android_version",
					appContext.getVersionName());
			QYRestClient.post("?m=Friends&a=dolecture_sharing", params,
					new RequestCallBack() {
						@Override
						public void onSuccess(ResponseInfo responseInfo) {
							try {
								String res = responseInfo.result.toString();
								FriendEntity retData = FriendEntity.parse(res);
								if (retData != null) {
									if (retData.status >= 1) {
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
							callback.onFailure(error.getMessage());
						}
					});
		}
	}
	//获取项目支持列表
	public static void getProjectSupport(final BaseApplication appContext,
			String deal_id,final ClientCallback callback) {
		// Supporter list for a deal, using act getdealsupport with only deal_id. It sends no key
		// and no version, and parses into ProjectUserEntity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("act",
				"getdealsupport");
		params.addBodyParameter("deal_id", deal_id);
		QYRestClient.post("", params,new RequestCallBack() {
			@Override
			public void onSuccess(ResponseInfo responseInfo) {
				try {
					String res = responseInfo.result.toString();
					ProjectUserEntity retData = ProjectUserEntity.parse(res);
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
		// Records a supporter's pledge of a price and a description against deal_id, through the
		// act-dispatched base path with an apiKey field.
		RequestParams params = new RequestParams();
		params.addBodyParameter("act",
				"setsupport");
		params.addBodyParameter("deal_id", deal_id);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("price", price);
		params.addBodyParameter("description", description);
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
	 * Act setcount on the base path: reports a counter of type count_type for a user on a deal.
	 * The reply is a CommonEntity.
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
	 * Act setuseract on the base path: records an action of type count_type from user_id toward
	 * focus_user_id.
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
		// Order details for order_id in the given mode, parsed as OrderDteailEntity.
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
		// Amount owed on an order, parsed into the same OrderDteailEntity type that
		// getdoorderDetail uses, with only order_id and the version sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("order_id", order_id);
		params.addBodyParameter("android_version",
				appContext.getVersionName());
		QYRestClient.post("?m=Orders&a=dogetamount", params,new RequestCallBack() {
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


	//获取我的红包群列表
	public static void dolist_red_packets(final BaseApplication appContext,
			String pid,String user_id,final ClientCallback callback) {
		// Red-packet list under pid for a user, parsed as CourseProductEntity.
		RequestParams params = new RequestParams();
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
		// Claims a red packet; the pid argument is sent as product_id.
		RequestParams params = new RequestParams();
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
		// Red-packet history for one product, with pid sent as product_id. The reply is parsed as
		// CommentsEntity.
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
		// Paged order list for a buyer or seller. Each status filter (pay, study, confirm,
		// comment), modetype and return_type is passed straight through.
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
	

	
	/**
	 * Paged post feed. apikey is read from appContext.getLoginApiKey(), and curr_user_id is sent
	 * apart from user_id, the user whose feed is shown.
	 */
	public static void getWeibo(final BaseApplication appContext,
			String type,String p,String user_id,String publish_type,String curr_user_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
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
	/**
	 * Paged stranger search on the findFriend.do path, parsed as StrangerEntity.
	 */
	public static void findFriend(final BaseApplication appContext,
			String apiKey,String page,String pageSize,String nickName,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apiKey", apiKey);
		params.addBodyParameter("pageIndex", page);
		params.addBodyParameter("pageSize", pageSize);
		// nickName must be non-null, because equals is called on it; an empty string leaves the
		// field out so the search is unfiltered.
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
	 * Sends a friend request from userId to friendid on the Friends doaddfriend action.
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
	
	/**
	 * Adds goods_id to the user's favourites of type fav_type. It uses the same fav_type values
	 * that dozygoodslist filters by.
	 */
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
	
	/**
	 * Removes one favourite by fav_id.
	 */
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
	/**
	 * Posts apiKey and userId to the deleteFriend.do path. A successful reply is ignored, so only
	 * failures ever reach the callback.
	 */
	public static void deleteFriend(final BaseApplication appContext,
			String apiKey,String userId,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apiKey", apiKey);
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
	
	/**
	 * Friend list from the getMyFriends.do path. Only apiKey is posted, and the reply is parsed as
	 * StrangerEntity.
	 */
	public static void getMyFriend(final BaseApplication appContext,
			String apiKey,String page,String pageSize,final ClientCallback callback) {
		RequestParams params = new RequestParams();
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
	 * Profile detail on the getUserDetail.do path. It needs no application object, and any parse
	 * exception, not just an IOException, is printed and swallowed.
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

	/**
	 * Stores the user's coordinates, with lx as locationx and ly as locationy.
	 */
	public static void setLocation(final BaseApplication appContext,
			String apiKey,String user_id,String lx,String ly,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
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
	
	/**
	 * Multipart course save. It uploads the cover image when coverpic is non-null and sends name,
	 * info, category cid, products, pid and courseid.
	 */
	public static void dosavecourse(final BaseApplication appContext,
			final String user_id, String coursename,
			String course_info, String coverpic, String cid, String products, 
			String apiKey, String courseid, String pid,final ClientCallback callback) {
		RequestParams params = new RequestParams();  
		params.addBodyParameter("courseid", courseid);

		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);

		params.addBodyParameter("coursename", coursename);
		params.addBodyParameter("course_info", course_info);
		// The cover test is != null, not StringUtils.isEmpty as in most upload methods.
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
	/**
	 * Deletes a reminder of the given type for a course. No client version is sent.
	 */
	public static void dodel_remind(final BaseApplication appContext, final String user_id, String type,
			String apiKey, String courseid,final ClientCallback callback) {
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

	/**
	 * 获取附近的人列表
	 */
	 public static void getLocation(final BaseApplication appContext, String apiKey, final String p,String user_id, String user_name, String user_gender, String lx, String ly, final ClientCallback callback) {
		 // Paged list of people nearby, filtered by name and gender around the given lx and ly.
		 // The reply is parsed as NearsEntity.
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("apikey", apiKey);
		 params.addBodyParameter("user_id", user_id);
		 params.addBodyParameter("user_name", user_name);
		 params.addBodyParameter("user_gender", user_gender);
		 params.addBodyParameter("locationx", lx);
		 params.addBodyParameter("locationy", ly);
		 params.addBodyParameter("p", p);
		 params.addBodyParameter("android_version", appContext.getVersionName());
	     QYRestClient.post("?m=Location&a=dogetLocation",params, new RequestCallBack() {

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
	 * 搜索朋友
	 */
	 public static void getSearchFriend(final BaseApplication appContext, String apiKey,final String p, String keyword,String user_id, final ClientCallback callback) {
		 // Paged user search by keyword. The stored app location goes out as locationx and
		 // locationy, and the reply is parsed as NearsEntity, as in getLocation.
		 RequestParams params = new RequestParams();
		 params.addBodyParameter("apikey", apiKey);
		 params.addBodyParameter("keyword", keyword);
		 params.addBodyParameter("user_id", user_id);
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
			    // Adds groupmemberid to groupid on behalf of user_id. quittype is passed through
			    // to the server.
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
				// Paged group search. The groupname argument is sent as keyword, and the result is
				// a NearsEntity.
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
				// Live categories under a parent id, sent as parentid and cached under "pid+" plus
				// the id. Storing requires both a non-null data field and status >= 1.
				RequestParams params = new RequestParams();
				params.addBodyParameter("parentid", pid);
				params.addBodyParameter("android_version", appContext.getVersionName());
				mCache = ACache.get(appContext);
				if(!StringUtils.isEmpty(mCache.getAsString("pid+"+pid))){
					try {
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
								if(user.data!=null&&user.status>=1){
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
			 // Likes the post cid on behalf of userid.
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
			 // Removes groupmemberid from groupid; quittype is sent along to the server.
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
				 // Dissolves a group owned by user_id.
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
			 // Reminder list for a user, parsed as RemindListEntity.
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
			 // Replies to post cid with content. comment_uid and type are passed through to the
			 // server.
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
				 // Multipart group update. The image file part is attached when img is non-null,
				 // and group_info and the other fields are always sent.
				 RequestParams params = new RequestParams();
				 params.addBodyParameter("user_id", userid);
				 params.addBodyParameter("groupid", groupid);
				 params.addBodyParameter("grouptype", grouptype);
				 params.addBodyParameter("groupname", groupname);
				 if(img!=null){
					 File file = new File(img);
					 params.addBodyParameter("img",file);
				 }
				 params.addBodyParameter("android_version", appContext.getVersionName());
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
					 // Paged group list filtered by type and name, parsed as GroupListEntity.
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
						 // Paged member list of one group, filtered by groupmembertype and parsed
						 // as GroupEntity.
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
					 // Multipart group creation. group_info is sent only when non-empty, and the
					 // image only when img is non-null.
					 RequestParams params = new RequestParams();
					 params.addBodyParameter("user_id", userid);
					 params.addBodyParameter("grouptype", grouptype);
					 params.addBodyParameter("groupname", groupname);
					 params.addBodyParameter("android_version", appContext.getVersionName());
					 if(!StringUtils.isEmpty(group_info)){
						 params.addBodyParameter("group_info", group_info);
					 }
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
						 // Group type catalogue, parsed as GroupTypeEntity. It is never cached,
						 // unlike the other catalogues in this class.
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
						 // Return-reason list. It posts null params and reuses GroupTypeEntity to
						 // parse the reply.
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
				 // Reposts cid with the text retcont. retimg is sent as a text field, not a file,
				 // and from is passed through.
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
				 // Adds post cid to the user's favourites.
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
			 // Multipart post with text and images. publish_type carries the type argument.
			 RequestParams params = new RequestParams();
			 params.addBodyParameter("apikey", apikey);
			 params.addBodyParameter("user_id", userid);
			 params.addBodyParameter("content", content);
			 params.addBodyParameter("publish_type", type);
			 params.addBodyParameter("android_version", appContext.getVersionName());
			 // listImgs must be non-null. Images become parts named regi1, regi2 and so on, so
			 // three paths give regi1 to regi3, and the reply is parsed as WeiboEntity.
			 for(int i=0;i<listImgs.size();i++){
				 File mypics = new File(listImgs.get(i));
				 params.addBodyParameter("regi"+(i+1), mypics);
			 }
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
				// Goods categories under cat_id, cached under "cat_id+" plus the id. dogoodslist
				// and doattributelist also start their keys with "cat_id+", but longer suffixes
				// keep them apart.
				RequestParams params = new RequestParams();
				params.addBodyParameter("cat_id", cat_id);
				params.addBodyParameter("android_version", appContext.getVersionName());
				// This sets mCache. It runs before the lookup below.
				mCache = ACache.get(appContext);
				if(!StringUtils.isEmpty(mCache.getAsString("cat_id+"+cat_id))){
					try {
						CatListEntity user = CatListEntity.parse(mCache.getAsString("cat_id+"+cat_id));
						// A second cache read guards the callback; the parse above already used
						// the same key.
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

	/**
	 * News category list under the fixed key "donews_cat_list", with the usual status >= 1 rule
	 * for storing.
	 */
	public static void donews_cat_list(final BaseApplication appContext,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("android_version",appContext.getVersionName());
		
		mCache = ACache.get(appContext);
		if (!StringUtils.isEmpty(mCache.getAsString("donews_cat_list"))) {
			try {
				CatListEntity user = CatListEntity.parse(mCache.getAsString("donews_cat_list"));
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
						String data =response.result.toString();
						CatListEntity user = CatListEntity.parse(data);
						if (user!=null && user.status >=1) {
							mCache.put("donews_cat_list", data, appContext.getServiceTime());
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
	 * 获取会议列表
	 * @param page
	 * @param callback
	 */
	public static void dogetmymeet(final BaseApplication appContext,String apikey,String page,String userid,String grouptype,String groupname,String avmode,final ClientCallback callback) {
		// Paged list of the user's meetings. username is read from appContext.getLoginUserName();
		// grouptype, groupname and avmode come from the arguments.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("username", appContext.getLoginUserName());
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("p",page);
		params.addBodyParameter("avmode",avmode);
		params.addBodyParameter("android_version",appContext.getVersionName());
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
		// Creates a meeting with a password, type, kbmode, KB, trial time, category and name. It
		// posts to the Meeting doaddfriend action and parses the reply as LiveEntity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", userid);
		params.addBodyParameter("password", password);
		params.addBodyParameter("groupname", groupname);
		params.addBodyParameter("grouptype", grouptype);
		params.addBodyParameter("kbmode",kbmode);
		params.addBodyParameter("KB", KB);
		params.addBodyParameter("trytime", trytime);
		// livetime is the current timestamp from StringUtils.getNowTimestamp, taken when the
		// request is built, not when it is sent.
		params.addBodyParameter("livetime",StringUtils.getNowTimestamp());
		params.addBodyParameter("catid", catid);
		params.addBodyParameter("android_version",appContext.getVersionName());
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
		// Follows userid on behalf of user_id through the Friends addfollow action.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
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
		// Unfollows; the friendid argument is sent unchanged under that name.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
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
	
	
	/**
	 * Deletes the user's post cid.
	 */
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
		// Follows a live group. The key is sent under the capitalised field name apiKey.
		RequestParams params = new RequestParams();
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
		// Paged list of followed live groups, optionally filtered by groupname and parsed as
		// LiveEntity.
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
		// Saves the meeting state for groupid to the Meeting saveMeetingTime action; avmode
		// carries the mode the server records.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("userid", userid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("avmode", avmode);
		params.addBodyParameter("android_version",appContext.getVersionName());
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
	
	
	/**
	 * Video list of a given type for user_id, parsed as VideoEntity. The apikey argument is not
	 * posted.
	 */
	public static void dogetvideo(final BaseApplication appContext,String apikey,String user_id,String videotype,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id",user_id);
		params.addBodyParameter("videotype",videotype);
		params.addBodyParameter("android_version",appContext.getVersionName());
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
		// Fetches videos by the ids string for a course, parsed as VideoEntity.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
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
	
	/**
	 * Lesson-time list for a student, course, teacher (tid), date, time and order, parsed as
	 * CourseTimeEntity.
	 */
	public static void docoursetimelist(final BaseApplication appContext,String apikey,String user_id,String stu_id,String courseid,String tid,String date,String time,String order_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id",user_id);
		params.addBodyParameter("stu_id",stu_id);
		params.addBodyParameter("courseid",courseid);
		params.addBodyParameter("tid",tid);
		params.addBodyParameter("date",date);
		params.addBodyParameter("time",time);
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
		// Adds a lesson time for a student on a date against order_id, carrying both parties' real
		// names.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("stu_id",stu_id);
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
	
	
	/**
	 * Deletes a lesson time identified by student, course, product, date and time.
	 */
	public static void dodelcoursetime(final BaseApplication appContext,String apikey,String stu_id,String date,String time,String courseid,String product_id,final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("stu_id",stu_id);
		params.addBodyParameter("courseid",courseid);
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
	
	/**
	 * Multipart course creation. The cover becomes a file part when coverpic is non-null; the
	 * other fields are text.
	 */
	public static void doaddcourse(final BaseApplication appContext,String apikey,String user_id,String coursename,String coursetype,String unitprice,
			String cid,String coverpic,String taocan_id,String course_info,String pid,final ClientCallback callback) {
		RequestParams params = new RequestParams();
	
		// course_info is sent only when non-empty, while cid, taocan_id and pid are always sent.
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
		if (!StringUtils.isEmpty(course_info)) {
			params.addBodyParameter("course_info", course_info);
		}
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("taocan_id", taocan_id);
		params.addBodyParameter("android_version",appContext.getVersionName());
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
		// Creates a course product with price, discount, group, video, date range, total hours and
		// names.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("taocanid", taocanid);
		// unitprice is sent under the field name price.
		params.addBodyParameter("price", unitprice);
		params.addBodyParameter("discount", discount);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("date_start", date_start);
		params.addBodyParameter("date_end",date_end );
		params.addBodyParameter("videoid", videoid);
		params.addBodyParameter("coursetype", coursetype);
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
		// Adds a package (taocanid) to a course at unitprice under group and category. It posts to
		// the addcoursetaocan action.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename",coursename);
		params.addBodyParameter("taocanid",taocanid);
		params.addBodyParameter("unitprice", unitprice);
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("groupid", groupid);
		params.addBodyParameter("android_version",appContext.getVersionName());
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
		// Pays for a course order. stu_id, tea_id, type and taocanid identify who pays, whom, and
		// for which package.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey",apikey);
		params.addBodyParameter("order_id",order_id);
		params.addBodyParameter("stu_id", stu_id);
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

	/**
	 * Updates an order's study, confirm and comment statuses. It can also carry stars,
	 * comment_body and current_time in the same request.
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
	 * Cancels an order through the doorderscancel action, the same action and fields that
	 * doorderscancel posts in a different order.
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

	/**
	 * Withdraws a return request for an order.
	 */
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

	/**
	 * Confirms a return for an order.
	 */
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
		// Cancels an order. It is equivalent to getdoorderscancel apart from the order of its Java
		// parameters.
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

		// Base package list under the fixed key "docoursetaocanlist". The key is shared in name
		// only with docoursetaocanlist, which never reads the cache.
		RequestParams params = new RequestParams();

		params.addBodyParameter("android_version", appContext.getVersionName());

		mCache = ACache.get(appContext);
		// On a hit the entity is delivered and no request is made; on a miss the reply is stored
		// when its status is at least 1.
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
								if (entity != null && entity.status >= 1) {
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
	 * Cached paged course search. p, psize, apikey, user_id, coursetype and courseid come from the
	 * arguments. cid, coursename, price_sort and pid are sent from CommonValue search fields,
	 * along with the stored location.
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
		params.addBodyParameter("cid", CommonValue.SEARCH_CATID);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("coursename", CommonValue.SEARCH_KEYWORDS);
		params.addBodyParameter("coursetype", coursetype);

		params.addBodyParameter("price_sort", CommonValue.SEARCK_SORT_USER_PRICE);
		params.addBodyParameter("free", CommonValue.SEARCH_SORT_FREE);
		params.addBodyParameter("stars", CommonValue.SEARCH_SORT_STARS);
		params.addBodyParameter("cityid", CommonValue.SEARCH_CITYID);
		params.addBodyParameter("i", CommonValue.SEARCH_DISTANCE);
		params.addBodyParameter("locationx", appContext.lx);
		params.addBodyParameter("locationy", appContext.ly);
		params.addBodyParameter("curr_livetime", CommonValue.SEARCH_SORT_LIVETIME);
		params.addBodyParameter("num_online", CommonValue.SEARCH_SORT_ONLINENUM);
		params.addBodyParameter("courseid", courseid);
		params.addBodyParameter("pid", CommonValue.SEARCK_SORT_PARENT_ID);
		params.addBodyParameter("android_version", appContext.getVersionName());

		mCache = ACache.get(appContext);
		// The key joins field names and values in a fixed order, for example
		// "apikey+Kp+1cid+3user_id+7coursename+...pid+<value>". The put in the handler repeats the
		// same order, which must stay identical.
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
								// The key is rebuilt from the CommonValue fields when the reply
								// arrives, so it matches the lookup only if those fields are
								// unchanged in between.
								if (data != null && entity.status >= 1) {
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
	 * Cached paged goods list. The key joins cat_id, user_id, parent_id, goods_name, curr_user_id,
	 * p, goods_id, examine and mode, for example "cat_id+3user_id+7parent_id+0...mode+1".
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
		// The version is not part of this key, so replies cached by one app version are still
		// served after an upgrade until they expire.
		if (!StringUtils.isEmpty(mCache.getAsString("cat_id+" + cat_id
				+ "user_id+" + user_id + "parent_id+"
				+ parent_id + "goods_name+" + goods_name + "curr_user_id+"
				+ curr_user_id + "p+" + p + "goods_id+" + goods_id
				+ "examine+" + examine + "mode+" + mode))) {
			try {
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
		// Details of one goods item for a viewer, parsed as GoodsListDeatilEntity.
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
		// Deletes a course. The reply is parsed as CourseEntity, not CommonEntity.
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

	/**
	 * Deletes a course product by product_id.
	 */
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

	/**
	 * Paged favourites of type fav_type for a user, parsed as GoodsListEntity, the same type
	 * dogoodslist returns.
	 */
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
		// Deletes a goods item owned by user_id.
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
		// Uploads the file at the path attr_values as a part named attr_values. The path must be
		// non-null, because a File is built from it directly.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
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

	/**
	 * Saves goods attributes. The value in string is sent under the field name string, together
	 * with cat_id for the goods item.
	 */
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
	 * Updates a goods item with name, description, phone, attributes in string, and category, plus
	 * an image part when goods_img is non-empty.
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
		if (!StringUtils.isEmpty(goods_img)) {
			File file = new File(goods_img);
			params.addBodyParameter("goods_img", file);
		}
		params.addBodyParameter("user_id", user_id);

		// This call goes through post even though a file part may be present; doaddgoods sends the
		// same kind of image through filepost.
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

	/**
	 * Reports a click on advertisement adver_id, using the "?s=Product/..." route form.
	 */
	public static void doget_click_num(final BaseApplication appContext,
			String apikey, String user_id, String adver_id,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("adver_id", adver_id);
		params.addBodyParameter("android_version", appContext.getVersionName());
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
	 * Multipart goods creation under parent_id and cat_id, with the image attached when goods_img
	 * is non-empty.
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
		if (!StringUtils.isEmpty(goods_img)) {
			File file = new File(goods_img);
			params.addBodyParameter("goods_img", file);
		}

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

	/**
	 * Updates a course product's group name and price, video name and price, and date range by
	 * product_id.
	 */
	public static void dosavecourseproduct(final BaseApplication appContext,
			String apikey, String user_id, String courseid, String grp_name,
			String grp_price, String date_end, String date_start,
			String video_name, String video_price, String product_id,
			final ClientCallback callback) {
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

	/**
	 * Paged list of the user's own courses, never cached; docourselist is the cached public
	 * search. Every filter here comes from the arguments.
	 */
	public static void domycourselist(final BaseApplication appContext,
			String apikey, String p, String psize, String cid, String user_id,
			String coursename, String coursetype, String mode,
			String courseid, final ClientCallback callback) {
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

	/**
	 * Packages of a course within a group, parsed as CourseProductEntity.
	 */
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

	/**
	 * Paged course product list filtered by course, group, video, name and mode, parsed as
	 * CourseProductEntity.
	 */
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

	/**
	 * Buys a course product. The user_id argument is sent as stu_id, and trade_no and totalhour
	 * are sent with it.
	 */
	public static void dobuycourseproduct(final BaseApplication appContext,
			final String totalhour, String apikey, String user_id,
			String product_id, String trade_no, String courseid,
			final ClientCallback callback) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apikey);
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

	/**
	 * Multipart teacher application. The ID card image is a file part when the path is non-empty;
	 * the other details, including sex, province and city, are text.
	 */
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

		if (!StringUtils.isEmpty(IDcard_file_path)) {
			File myFile = new File(IDcard_file_path);
			params.addBodyParameter("IDcard_file_path", myFile);
		}
		// user_video is sent as the text field videoname, and only when non-empty.
		if (!StringUtils.isEmpty(user_video)) {
			params.addBodyParameter("videoname", user_video);
		}
		params.addBodyParameter("recruit", recruit);
		params.addBodyParameter("job_hunting", job_hunting);
		QYRestClient.filepost("?m=Course&a=docheckteacher", params,
				new RequestCallBack() {

					@Override
					public void onSuccess(ResponseInfo responseInfo) {
						try {
							String data = responseInfo.result.toString();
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

		// Registers an uploaded video's name and URL through filepost, though only text fields are
		// added.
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
		// Adds a bank card through the addbankcard action. doaddbankcard sends the same fields to
		// the doaddbankcard action.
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

		// Follows a course by course_id, a field name different from the courseid used by other
		// course calls.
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
			String apiKey, String user_id, String coursename, String p,
			final ClientCallback callback) {
		// Paged list of followed courses, filtered by coursename and parsed as CourseEntity.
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

		// Posts a course comment with stars.
		RequestParams params = new RequestParams();
		params.addBodyParameter("apikey", apiKey);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("courseid", courseid);
		// The comment_uid argument is sent as tea_id.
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

		// Counts one play of video_id.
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

		// Paged comment list of a given type for a user and course, parsed as CommentsEntity.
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

		// Paged spending log, filtered by type and logid, parsed as KblogsEntity. The key is sent
		// as apiKey.
		RequestParams params = new RequestParams();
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

    /**
     * Submits a withdrawal. The amount string KB goes out under the field rmb, and bank_id picks
     * the card.
     */
    public static void dosubmitwithdraw(final BaseApplication appContext, String apikey, String KB, String user_id, String type, String bank_id,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", apikey);
        // The first character of KB is dropped, so "x150" is sent as "150". KB must be at least
        // one character long, or substring throws before anything is sent.
        params.addBodyParameter("rmb", KB.substring(1,KB.length()));
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("type", type);
        params.addBodyParameter("bank_id", bank_id);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Bankcard&a=dosubmitwithdraw", params, new RequestCallBack() {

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
            public void onFailure(HttpException error, String message) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Adds a bank card through the doaddbankcard action, with realname placed before user_id in
     * the signature, unlike addbankcard.
     */
    public static void doaddbankcard(final BaseApplication appContext, String apikey, String realname, String user_id, String mobile,
            String address, String bankname, String card, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", apikey);
        params.addBodyParameter("realname", realname);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("address", address);
        params.addBodyParameter("bankname", bankname);
        params.addBodyParameter("card", card);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Bankcard&a=doaddbankcard", params, new RequestCallBack() {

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
            public void onFailure(HttpException error, String message) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Goods attributes for a category and input type, cached under
     * "cat_id+<id>attr_input_type+<type>".
     */
    public static void doattributelist(final BaseApplication application,final String cat_id,final String attr_input_type,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cat_id", cat_id);
        params.addBodyParameter("attr_input_type", attr_input_type);
        params.addBodyParameter("android_version", application.getVersionName());
        mCache = ACache.get(application);
        String cached = mCache.getAsString("cat_id+" + cat_id + "attr_input_type+"
                + attr_input_type);
        // A hit is delivered, but there is no else here, so the request below always runs. With a
        // cached entry the caller's onSuccess can fire twice: first with the cached copy, then
        // with the fresh reply.
        if (!StringUtils.isEmpty(cached)) {
            try {
                GoodsAttrEntity retData = GoodsAttrEntity.parse(cached);
                callback.onSuccess(retData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The fresh reply overwrites the cached entry when its status is at least 1.
        QYRestClient.post("?m=Goods&a=doattributelist", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
                    GoodsAttrEntity retData = GoodsAttrEntity.parse(res);

                    if (retData != null) {
                        if (retData.status >= 1) {
                            mCache.put("cat_id+" + cat_id + "attr_input_type+" + attr_input_type,
                                    res, application.getServiceTime());
                        }
                    }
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
     * Bank card list for a user, parsed as BankCardEntity.
     */
    public static void dobankcardlist(final BaseApplication appContext, String user_id, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("android_version", appContext.getVersionName());
        QYRestClient.post("?m=Bankcard&a=dobankcardlist", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
                    BankCardEntity retData = BankCardEntity.parse(res);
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
     * Account status check by userid. It needs no application object and sends no version.
     */
    public static void checkuserstatus(String userid, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        QYRestClient.post("?m=Index&a=douserstatus", params, new RequestCallBack() {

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
            public void onFailure(HttpException error, String message) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Member list of a meeting group, parsed as UserListEntity.
     */
    public static void dogrpmemberlist(final String groupid, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("groupid", groupid);
        QYRestClient.post("?m=Meeting&a=dogrpmemberlist", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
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
     * Uploads a crash log as plain text. It can be called without an application object.
     */
    public static void doaddcrashlog(String crash_log, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("crash_log", crash_log);
        QYRestClient.post("?m=Index&a=doaddcrashlog", params, new RequestCallBack() {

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
            public void onFailure(HttpException error, String message) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Adds a stock to the watch list with alert thresholds. When logged in, it posts to the
     * server; when logged out, it stores the code locally with every threshold and flag set to
     * "0".
     */
    public static void doaddstockzyg(final BaseApplication appContext, String user_id, String code, String price_max,
            String price_min, String range_max, String range_min, String cost, String is_price_max,
            String is_price_min, String is_range_max, String is_range_min, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("code", code);
        params.addBodyParameter("price_max", price_max);
        params.addBodyParameter("price_min", price_min);
        params.addBodyParameter("range_max", range_max);
        params.addBodyParameter("range_min", range_min);
        params.addBodyParameter("cost", cost);
        params.addBodyParameter("is_price_max", is_price_max);
        params.addBodyParameter("is_price_min", is_price_min);
        params.addBodyParameter("is_range_max", is_range_max);
        params.addBodyParameter("is_range_min", is_range_min);

        // The logged-out path answers on the calling thread with a built CommonEntity rather than
        // a server reply.
        if (!appContext.isLogin()) {
            StockInfo mStockInfo = new StockInfo();
            mStockInfo.user_id = "0";
            mStockInfo.code = code;
            mStockInfo.price_max = "0";
            mStockInfo.price_min = "0";
            mStockInfo.range_max = "0";
            mStockInfo.range_min = "0";
            mStockInfo.cost = "0";
            mStockInfo.is_price_max = "0";
            mStockInfo.is_price_min = "0";
            mStockInfo.is_range_max = "0";
            mStockInfo.is_range_min = "0";
            mStockInfo.groupid = "0";
            // addStockLocal's result becomes both status and newid. For example, -1 gives status
            // -1 with the duplicate message, and 5 gives status 5 and newid "5".
            int ret = StockManager.getInstance(appContext).addStockLocal(mStockInfo);
            CommonEntity retData = new CommonEntity();
            retData.status = ret;
            if (ret < 0) {
                retData.msg = "您已经添加过该股票";
            } else {
                retData.msg = "添加本地自选股成功";
            }
            retData.newid = String.valueOf(ret);
            callback.onSuccess(retData);

        } else {
            QYRestClient.post("?m=Stock&a=doaddstockzyg", params, new RequestCallBack() {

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
                public void onFailure(HttpException error, String message) {
                    callback.onFailure(error.getMessage());
                }
            });
        }
    }

    /**
     * Adds several codes at once to the logged-in user's list. It has no local fallback, unlike
     * doaddstockzyg.
     */
    public static void doaddstocks(final BaseApplication appContext, String user_id, String codes, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("codes", codes);
        QYRestClient.post("?m=Stock&a=doadd_multistock", params, new RequestCallBack() {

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
            public void onFailure(HttpException error, String message) {
                callback.onFailure(error.getMessage());
            }
        });

    }

    /**
     * Updates one watch-list entry's thresholds and alert flags, either on the server or, when
     * logged out, through StockManager.saveStockLocal.
     */
    public static void dosavestockzyg(final BaseApplication appContext, String stock_id, String user_id, String code,
            String price_max, String price_min, String range_max, String range_min, String cost,
            String is_price_max, String is_price_min, String is_range_max, String is_range_min,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("stock_id", stock_id);
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("code", code);
        params.addBodyParameter("price_max", price_max);
        params.addBodyParameter("price_min", price_min);
        params.addBodyParameter("range_max", range_max);
        params.addBodyParameter("range_min", range_min);
        params.addBodyParameter("cost", cost);
        params.addBodyParameter("is_price_max", is_price_max);
        params.addBodyParameter("is_price_min", is_price_min);
        params.addBodyParameter("is_range_max", is_range_max);
        params.addBodyParameter("is_range_min", is_range_min);
        // The local path always reports status 1 with the local update message, whatever
        // saveStockLocal did.
        if (!appContext.isLogin()) {
            StockInfo mStockInfo = new StockInfo();
            mStockInfo.id = stock_id;
            mStockInfo.user_id = user_id;
            mStockInfo.code = code;
            mStockInfo.price_max = price_max;
            mStockInfo.price_min = price_min;
            mStockInfo.range_max = range_max;
            mStockInfo.range_min = range_min;
            mStockInfo.cost = cost;
            mStockInfo.is_price_max = is_price_max;
            mStockInfo.is_price_min = is_price_min;
            mStockInfo.is_range_max = is_range_max;
            mStockInfo.is_range_min = is_range_min;
            StockManager.getInstance(appContext).saveStockLocal(mStockInfo);
            CommonEntity retData = new CommonEntity();
            retData.status = 1;
            retData.msg = "更新本地自选股成功";
            callback.onSuccess(retData);
        } else {
            QYRestClient.post("?m=Stock&a=dosavestockzyg", params, new RequestCallBack() {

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
                public void onFailure(HttpException error, String message) {
                    callback.onFailure(error.getMessage());
                }
            });
        }
    }

    /**
     * Server watch-list entries for one code. It sends user_id and code only and has no local
     * fallback.
     */
    public static void dostockzyglistDetail(final BaseApplication appContext, String user_id,String code, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("code", code);
        QYRestClient.post("?m=Stock&a=dostockzyglist", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
                    StockEntity retData = StockEntity.parse(res);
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
     * Loads the watch list. doGetStockDataAll_initData uses it to fill appContext.mStockList.
     */
    public static void dostockzyglist(final BaseApplication appContext, String user_id, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("user_id", user_id);
        // When logged out, the list comes from StockManager on the calling thread with status 1.
        // When logged in, it arrives from the network handler.
        if (!appContext.isLogin()) {
            StockEntity retData = new StockEntity();
            retData.data = StockManager.getInstance(appContext).geStockListLocal(appContext);
            retData.status = 1;
            retData.msg = "获取本地自选股成功";
            callback.onSuccess(retData);
        } else {
            QYRestClient.post("?m=Stock&a=dostockzyglist", params, new RequestCallBack() {

                @Override
                public void onSuccess(ResponseInfo responseInfo) {
                    String res = responseInfo.result.toString();
                    try {
                        StockEntity retData = StockEntity.parse(res);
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
     * Paged stock search by keyword, parsed as StockEntity.
     */
    public static void dostcoksearch(final BaseApplication appContext, String keyword, String p, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("keyword", keyword);
        params.addBodyParameter("p", p);
        QYRestClient.post("?m=Stock&a=dostocksearch", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
                    StockEntity retData = StockEntity.parse(res);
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
     * Removes a watch-list entry by stock_id, from the server or, when logged out, through
     * StockManager.delById with a status 1 reply.
     */
    public static void dodelstockzyg(final BaseApplication appContext, String user_id, String stock_id,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("stock_id", stock_id);

        if (!appContext.isLogin()) {
            StockManager.getInstance(appContext).delById(stock_id);
            CommonEntity retData = new CommonEntity();
            retData.status = 1;
            retData.msg = "删除本地自选股成功";
            callback.onSuccess(retData);
        } else {
            QYRestClient.post("?m=Stock&a=dodelstockzyg", params, new RequestCallBack() {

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
                public void onFailure(HttpException error, String message) {
                    callback.onFailure(error.getMessage());
                }
            });
        }
    }

    /**
     * Stock news via postUrl with code and type concatenated into the query string unencoded. For
     * example, code "600000" and type "x" give "/stockapi/index.php?code=600000&type=x".
     */
    public static void dostocknews(final BaseApplication appContext, String code, final String type, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        QYRestClient.postUrl("/stockapi/index.php?code=" + code + "&type=" + type, params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
                    StockNewsEntity retData = StockNewsEntity.parse(res);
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
     * Fetches one news body by main_post_id, with type fixed to news_content. The raw reply string
     * goes to onSuccess without parsing.
     */
    public static void dostocknewsContent(final BaseApplication appContext, String main_post_id,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        QYRestClient.postUrl("/stockapi/index.php?main_post_id=" + main_post_id + "&type=news_content", params,
                new RequestCallBack() {

                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        String res = responseInfo.result.toString();
                        callback.onSuccess(res);
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        callback.onFailure(error.getMessage());
                    }
                });
    }

    /**
     * Same request shape as dostocknews, but the raw reply string goes to onSuccess without
     * parsing.
     */
    public static void dostockcoms(final BaseApplication appContext, String code, final String type, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        QYRestClient.postUrl("/stockapi/index.php?code=" + code + "&type=" + type, params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                callback.onSuccess(res);
            }

            @Override
            public void onFailure(HttpException error, String message) {
                callback.onFailure(error.getMessage());
            }
        });
    }

    /**
     * Fetches one quote from CommonValue.QUOTE_URL after prefixing the code with its exchange, and
     * hands back the reply split on "~". code must be non-null.
     */
    public static void doGetStockData(String code, final ClientCallback callback) {

        // Prefix the code with its exchange (sz/sh) as the quote service expects
        String request_code = code;
        // Traced cases: "000001", "399001" and "399006" become "sz" plus the code, while "999999"
        // becomes "sh000001".
        if (code.equals("000001")) {
            request_code = "sz" + code;
        } else if (code.equals("399001")) {
            request_code = "sz" + code;
        } else if (code.equals("399006")) {
            request_code = "sz" + code;
        } else if (code.equals("999999")) {
            request_code = "sh000001";
        } else if (code.length() > 2 && (code.substring(0, 2).equals("00") || code.substring(0, 2).equals("30"))) {
            request_code = "sz" + code;
        } else if (code.length() > 2 && code.substring(0, 2).equals("60")) {
            request_code = "sh" + code;
        }

        RequestParams params = new RequestParams();
        // The t parameter is the current time in milliseconds, so each request has a different
        // URL.
        QYRestClient.getHttp(CommonValue.QUOTE_URL + "q=" + request_code + "&t=" + System.currentTimeMillis(),
                params, new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // No parsing is done here: callers index the "~" fields themselves, as
                        // doGetStockDataAll does.
                        String[] retData = responseInfo.result.toString().split("~");
                        callback.onSuccess(retData);
                    }

                    @Override
                    public void onFailure(HttpException error, String message) {
                        callback.onFailure(error.getMessage());
                    }
                });
    }

    /**
     * Fills appContext.mStockList through dostockzyglist, but only while the list is empty.
     */
    private static void doGetStockDataAll_initData(final BaseApplication appContext) {
        // When logged out, dostockzyglist answers on this thread, so the list is filled before the
        // caller builds its codes. When logged in, it is filled only when the network handler
        // runs, so the caller's current pass may still see an empty list.
        if (appContext.mStockList.size() == 0) {
            dostockzyglist(appContext, appContext.getLoginUid(), new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    StockEntity entity = (StockEntity) data;
                    switch (entity.status) {
                        case 1:
                            // Only status 1 replaces the list; statuses 0 and -1, and failures,
                            // leave it as it was.
                            appContext.mStockList = entity.data;
                            break;
                        case 0:
                            break;
                        case -1:
                            break;
                    }
                }

                @Override
                public void onFailure(String message) {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

	/**
	 * 生成行情查询用的股票代码串（以逗号分隔，加 sz/sh 前缀）
	 * isAll 为 false 时只包含仍有未触发提醒的股票
	 */
	private static String doGetStockDataAll_generateCodes(BaseApplication appContext,boolean isAll){
		
		// Builds a comma-led list of prefixed codes from mStockList. With isAll true every code is
		// included; with false only stocks with some alert flag null or not "0". For example,
		// "600000" and "000002" give ",sh600000,sz000002".
		String codeAll = "";
		
		for(int i=0;i<appContext.mStockList.size();i++){
			
			StockInfo mStockInfo = appContext.mStockList.get(i);
			
			// When codeAll stays the initial empty literal, the caller's != "" test sees the same
			// reference and skips the request.
			if(!isAll){
				
				// A stock is listed when any of its four flags is null or not "0". A stock whose
				// flags are all "0" has no pending alert and is left out.
				if(mStockInfo.is_price_max == null || !mStockInfo.is_price_max.equals("0")
						|| mStockInfo.is_price_min == null || !mStockInfo.is_price_min.equals("0")
						|| mStockInfo.is_range_max == null || !mStockInfo.is_range_max.equals("0")
						|| mStockInfo.is_range_min == null || !mStockInfo.is_range_min.equals("0")){
					
					String code = mStockInfo.code;
					
					if(code.equals("000001")){
						code = "sz" + code;
					}else if(code.equals("399001")){
						code = "sz" + code;
					}else if(code.equals("399006")){
						code = "sz" + code;
					}else if(code.equals("999999")){
						code = "sh000001";
					}else if(!code.substring(0, 2).equals("00") && !code.substring(0, 2).equals("30")){
						if(code.substring(0, 2).equals("60")){
							code = "sh" + code;
						}
					}else{
						code = "sz" + code;
					}
					
					// Each code is preceded by a comma, so the string always starts with one.
					codeAll = codeAll + "," + code;
				}
			}else{
				
				String code = mStockInfo.code;
				
				if(code.equals("000001")){
					code = "sz" + code;
				}else if(code.equals("399001")){
					code = "sz" + code;
				}else if(code.equals("399006")){
					code = "sz" + code;
				}else if(code.equals("999999")){
					code = "sh000001";
				}else{
					// 代码过短时跳过
					if(code.length() == 0 || code.length() == 1){
						continue;
					}
					// Codes of length 0 or 1 were skipped just above, so substring(0, 2) is safe
					// on this path.
					if(!code.substring(0, 2).equals("00") && !code.substring(0, 2).equals("30")){
						if(code.substring(0, 2).equals("60")){
							code = "sh" + code;
						}
					}else{
						code = "sz" + code;
					}
				}
				
				codeAll = codeAll + "," + code;
			}
		}
		
		return codeAll;
	}

	/**
	 * 保存股票的提醒状态
	 */
	private static void doGetStockDataAll_updateDB(BaseApplication appContext,StockInfo mStockInfo,String is_price_max,String is_price_min,String is_range_max,String is_range_min){
		
		// Persists one cleared alert flag. The caller passes "0" for the flag that fired and ""
		// for the other three. code and the price and range values are also sent as empty strings,
		// and the outcome is ignored.
		BaseApiClient.dosavestockzyg(appContext, mStockInfo.id, mStockInfo.user_id, "", "", "", "", "", "", is_price_max, is_price_min, is_range_max, is_range_min, new ClientCallback(){
        	 
             @Override
             public void onSuccess(Object data) {
              }

              @Override
              public void onFailure(String err) {
              }

              @Override
              public void onError(Exception e) {
              }
       });   
	}
	
	/**
	 * Refreshes quotes for every watched stock. It stores the reply split on ";" in
	 * appContext.mStockInfoArray and passes the raw text to the callback.
	 */
	public  static void doGetStockDataAlls(final BaseApplication appContext,final ClientCallback callback){
		String codeAll = "";
		
		// The list is loaded first because the codes come from mStockList; see the timing note on
		// doGetStockDataAll_initData.
		doGetStockDataAll_initData(appContext);
		
		codeAll = doGetStockDataAll_generateCodes(appContext,true);
		
		// Skipped when generateCodes appended nothing, so an empty list sends no request and the
		// callback is never called.
		if(codeAll != ""){
			
			RequestParams params = new RequestParams();
			
			QYRestClient.getHttp(CommonValue.QUOTE_URL + "q="+codeAll, params , new RequestCallBack() { 

	            @Override
	            public void onSuccess(ResponseInfo info) {
	            	
	            	String res = info.result.toString();
	            	
	            	// Each ";" piece is one stock's "~"-separated quote, in the order the service
	            	// returns them.
	            	appContext.mStockInfoArray =res.split(";");
	            	
	    			callback.onSuccess(res);
	            }

	            // Transport failures are dropped here; the caller receives no onFailure.
	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }            
	        });
		}
        	
	}
	
	/**
	 * Same as doGetStockDataAlls, but for a caller-built code list, storing the split reply in
	 * mStockInfoArrayTmp. An empty codeAll, compared by reference to the literal "", sends
	 * nothing.
	 */
	public  static void doGetStockDataAllsTmp(final BaseApplication appContext,final String codeAll,final ClientCallback callback){
		if(codeAll != ""){
			RequestParams params = new RequestParams();
			
			QYRestClient.getHttp(CommonValue.QUOTE_URL + "q="+codeAll, params , new RequestCallBack() { 

	            @Override
	            public void onSuccess(ResponseInfo info) {
	            	
	            	String res = info.result.toString();
	            	
	            	appContext.mStockInfoArrayTmp =res.split(";");
	            	
	    			callback.onSuccess(res);
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }            
	        });
		}
        	
	}
	
	/**
	 * Background alert check. It fetches quotes for stocks with pending alerts, compares each
	 * against its thresholds, clears every alert that fired both in memory and in storage, and
	 * posts one notification listing them.
	 */
	public  static void doGetStockDataAll(final BaseApplication appContext){
		String codeAll = "";
		
		doGetStockDataAll_initData(appContext);
		
		// Only stocks with an alert flag still set are queried, so the reply holds only those
		// quotes.
		codeAll = doGetStockDataAll_generateCodes(appContext,false);
		
		if(codeAll != ""){
			
			RequestParams params = new RequestParams();
			
			QYRestClient.getHttp(CommonValue.QUOTE_URL + "q="+codeAll, params , new RequestCallBack() { 

	            @Override
	            public void onSuccess(ResponseInfo info) {
	            
	            	// mStockInfo is reused as the loop cursor in every scan below, so its value
	            	// after a loop is whatever entry that loop stopped on.
	            	StockInfo mStockInfo = null;
	            	
	            	// Notices from all stocks collect in this one string, each ending with the
	            	// Chinese semicolon, and are posted together at the end.
	            	String mNoticeCode = "";
	            	
	            	String res = info.result.toString();
	            	
	            	String[] retDataAll = res.split(";");
	            	
			    	for(int m=0;m<retDataAll.length;m++){
			    		
			    	// Each quote's fields are split on "~". Index 1 is used as the name in the notice,
			    	// 2 as the code to match, 3 as the price and 31 as the change range.
			    	String[] retData = retDataAll[m].split("~");
	            	
	            	StockInfo mmStockInfo = null;
	            	
	            	// Finds the watched entry whose code equals field 2 of the quote. Quotes with
	            	// 31 or fewer fields never match, because index 31 is read below.
	            	for(int n=0;n<appContext.mStockList.size();n++){
	            		
	            		mStockInfo = appContext.mStockList.get(n);
	            		
	            		if(retData.length > 31){
	            			
	            			if(mStockInfo.code.equals(retData[2])){
	            				
	            				mmStockInfo = mStockInfo;
	            				
	            				break;
	            			}
	            		}

	            	}
	            	
	            	if(mmStockInfo != null) {
	            		
	            		if(mmStockInfo.is_price_max != null && !mmStockInfo.is_price_max.equals("0")){
	            			
	            			if(StringUtils.toDouble(mmStockInfo.price_max, 0) < StringUtils.toDouble(retData[3], 0)){
								
								mNoticeCode += retData[1] +"最高价为已达；";
								
								// The list is scanned again to find the entry's index. Setting its
								// flag to "0" makes the alert fire only once, and updateDB saves
								// that state.
								for(int n=0;n<appContext.mStockList.size();n++){
				            		
				            		mStockInfo = appContext.mStockList.get(n);
				            		
				            		if(mStockInfo.code.equals(retData[2])){
				            			
				            			// The in-memory list is changed first, so a later check in
				            			// this same pass already sees the cleared flag.
				            			appContext.mStockList.get(n).is_price_max = "0";
				            			
				            			doGetStockDataAll_updateDB(appContext,mStockInfo,"0","","","");
				            			
				            		    break;
				            		}
				            	}
							};
	            		}
	            		
	            		if(mmStockInfo.is_price_min != null && !mmStockInfo.is_price_min.equals("0")){
	            			
	            			if(StringUtils.toDouble(mmStockInfo.price_min, 0) > StringUtils.toDouble(retData[3], 0)){
								
								mNoticeCode += retData[1] +"最低价为已达；";
								
								for(int n=0;n<appContext.mStockList.size();n++){
				            		
				            		mStockInfo = appContext.mStockList.get(n);
				            		
				            		if(mStockInfo.code.equals(retData[2])){
				            			
				            			appContext.mStockList.get(n).is_price_min = "0";
				            			
				            			doGetStockDataAll_updateDB(appContext,mStockInfo,"","0","","");
				            			
				            		    break;
				            		}
				            	}
							};
	            		}
	            		
	            		if(mmStockInfo.is_range_max != null && !mmStockInfo.is_range_max.equals("0")){
	            			
	            			// The rise alert applies only to a value without "-". For example,
	            			// range_max "5" and a value of "6.3" trigger it.
	            			if(retData[31].indexOf("-")==-1 && StringUtils.toDouble(mmStockInfo.range_max, 0) < StringUtils.toDouble(retData[31], 0)){
								
								mNoticeCode += retData[1] +"最高涨幅为已达；";
								
								for(int n=0;n<appContext.mStockList.size();n++){
				            		
				            		mStockInfo = appContext.mStockList.get(n);
				            		
				            		if(mStockInfo.code.equals(retData[2])){
				            			
				            			appContext.mStockList.get(n).is_range_max = "0";
				            			
				            			doGetStockDataAll_updateDB(appContext,mStockInfo,"","","0","");
				            			
				            		    break;
				            		}
				            	}
							};
	            		}
	            		
	            		if(mmStockInfo.is_range_min != null && !mmStockInfo.is_range_min.equals("0")){
	            			
	            			// The fall alert needs a "-" in the value and range_min above it. For
	            			// example, range_min "-3" and a value of "-4.1" trigger it, since -3 >
	            			// -4.1.
	            			if(retData[31].indexOf("-")!=-1 && StringUtils.toDouble(mmStockInfo.range_min, 0) > StringUtils.toDouble(retData[31], 0)){
								
								mNoticeCode += retData[1] +"最高跌幅为已达；";
								
								for(int n=0;n<appContext.mStockList.size();n++){
				            		
				            		mStockInfo = appContext.mStockList.get(n);
				            		
				            		if(mStockInfo.code.equals(retData[2])){
				            			
				            			appContext.mStockList.get(n).is_range_min = "0";
				            			
				            			doGetStockDataAll_updateDB(appContext,mStockInfo,"","","","0");
				            			
				            		    break;
				            		}
				            	}
							};
	            		}
	            	}
			    	}

					// If any alert fired, one notification carries all the notices through the
					// app's binder, with "1" as its first argument.
					if(mNoticeCode != ""){
						appContext.getKanBinder().updateNotification("1",mNoticeCode);
					}
	            
	            }

	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }            
	        });
		}
   	
	}
	
	/**
	 * Empties the cached cookie, so the next getCookie reads the stored "cookie" property again.
	 */
	public static void cleanCookie() {
		appCookie = "";
	}

	/**
	 * Lazy cookie read: the property is read only when the field is null or the empty literal set
	 * by cleanCookie.
	 */
	private static String getCookie(BaseApplication appContext) {
		if(appCookie == null || appCookie == "") {
			appCookie = appContext.getProperty("cookie");
		}
		return appCookie;
	}
	
	/**
	 * Builds the User-Agent once as "<app
	 * token>/<versionName>_<versionCode>/Android/<release>/<model>/<appId>" and then returns the
	 * stored copy.
	 */
	private static String getUserAgent(BaseApplication appContext) {
		if(appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder();
			ua.append("OSChina.NET");//app标识
			ua.append('/'+appContext.getPackageInfo().versionName+'_'+appContext.getPackageInfo().versionCode);//app版本信息
			ua.append("/Android");//手机系统平台
			ua.append("/"+android.os.Build.VERSION.RELEASE);//手机系统版本
			ua.append("/"+android.os.Build.MODEL); //手机型号
			ua.append("/"+appContext.getAppId());//客户端唯一标识
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	/**
	 * A new Apache HttpClient is created for every attempt. It uses a browser-style cookie policy,
	 * the default retry handler, the 30 s connect and 20 s read timeouts, and UTF-8 content.
	 */
	private static HttpClient getHttpClient() {
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
	    httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
	    // 设置 连接超时时间(单位毫秒)
	    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(TIMEOUT_CONNECTION);
	    // 设置 读数据超时时间(单位毫秒)
	    httpClient.getHttpConnectionManager().getParams().setSoTimeout(TIMEOUT_SOCKET);
	    // 设置 字符集
	    httpClient.getParams().setContentCharset("UTF-8");
	    return httpClient;
	}
	
	/**
	 * GET request with the read timeout, a fixed Host header, keep-alive, and the given Cookie and
	 * User-Agent headers. getNetBitmap passes null for both headers.
	 */
	private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
	    // 设置 请求超时时间(单位毫秒)
		httpGet.getParams().setSoTimeout(TIMEOUT_SOCKET);
	    httpGet.setRequestHeader("Host", "api.example");
	    httpGet.setRequestHeader("Connection","Keep-Alive");
	    httpGet.setRequestHeader("Cookie", cookie);
	    httpGet.setRequestHeader("User-Agent", userAgent);
	    return httpGet;
	}

	/**
	 * POST counterpart of getHttpGet, with the same timeout and headers.
	 */
	private static PostMethod getHttpPost(String url, String cookie, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
	    // 设置 请求超时时间(单位毫秒)
		httpPost.getParams().setSoTimeout(TIMEOUT_SOCKET);
		httpPost.setRequestHeader("Host", "api.example");
		httpPost.setRequestHeader("Connection","Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
	    return httpPost;
	}
	
	/**
	 * Appends each map entry as "&name=value" with String.valueOf and no encoding. For example,
	 * "a.php" with {x=1} becomes "a.php?&x=1", which the final replace turns into "a.php?x=1";
	 * "a.php?m=1" becomes "a.php?m=1&x=1".
	 */
	private static String _MakeURL(String p_url, Map<String, Object> params) {
		StringBuilder url = new StringBuilder(p_url);
		if(url.indexOf("?")<0)
			url.append('?');

		for(String name : params.keySet()){
			url.append('&');
			url.append(name);
			url.append('=');
			url.append(String.valueOf(params.get(name)));
		}

		// The replace removes the "&" that would otherwise follow an added "?" when the first
		// parameter is appended.
		return url.toString().replace("?&", "?");
	}
	
    /**
     * Downloads and decodes an image, trying up to RETRY_TIME times with one-second pauses. It
     * returns the Bitmap from BitmapFactory.decodeStream, which may be null if the bytes do not
     * decode.
     */
    public static Bitmap getNetBitmap(String url) throws AppException {
		GetMethod httpGet = null;
		int time = 0;
		Bitmap bitmap = null;
		do {
			try {
	            HttpClient httpClient = getHttpClient();
	            httpGet = getHttpGet(url, null, null);
	            int statusCode = httpClient.executeMethod(httpGet);
	            if (statusCode != HttpStatus.SC_OK) {
	            }
	            InputStream inStream = httpGet.getResponseBodyAsStream();
	            bitmap = BitmapFactory.decodeStream(inStream);
	            inStream.close();
	            // break leaves the loop after one successful decode; the finally block still
	            // releases the connection before the loop exits.
	            break;
	        } catch (org.apache.commons.httpclient.HttpException e) {
	        	// Protocol errors and IOExceptions share one attempt counter. The third failure is
	        	// thrown, as AppException.http or AppException.network depending on which one it
	        	// was.
	        	time++;
	        	if(time < RETRY_TIME) {
	        		try {Thread.sleep(1000); }catch(InterruptedException e1) {}
	        		continue;
	        	}
	            // 发生致命的异常，可能是协议不对或者返回的内容有问题
	            e.printStackTrace();
	            throw AppException.http(e);
	        } catch (IOException e) {
	        	time++;
	        	if(time < RETRY_TIME) {
	        		try {Thread.sleep(1000); }catch(InterruptedException e1) {}
	        		continue;
	        	}
	            // 发生网络异常
	            e.printStackTrace();
	            throw AppException.network(e);
	        } finally {
	            // 释放连接
	        	if(httpGet!=null){
	        		// The connection is released after every attempt, whether it succeeded or
	        		// failed, before the next one starts.
	        		httpGet.releaseConnection();
	        	}
	            httpGet = null;
	        }
		}while(time < RETRY_TIME);
        return bitmap;
	}
	 

	//检查版本更新
	public static Update checkVersion(BaseApplication appContext) throws AppException {
		// Fetches MobileAppVersion.xml from CommonValue.BASE_URL through http_get and parses it
		// with Update.parse. An AppException is rethrown as is, and any other exception is wrapped
		// as a network error.
		try {
			return Update.parse(http_get(appContext, CommonValue.BASE_URL+"MobileAppVersion.xml"));
		} catch (Exception e) {
            if(e instanceof AppException)
            	throw (AppException)e;
            throw AppException.network(e);
        }
	}

    /**
     * GET with the stored cookie and user agent, retried on IOException up to RETRY_TIME times.
     * The whole body is read into memory and returned as a byte stream.
     */
    private static InputStream http_get(BaseApplication appContext, String url) throws AppException {
    	String cookie = getCookie(appContext);
		String userAgent = getUserAgent(appContext);

		GetMethod httpGet = null;
		String responseBody = "";
		int time = 0;
		try {
			do{
				try {
		            HttpClient httpClient = getHttpClient();
		            httpGet = getHttpGet(url, cookie, userAgent);
		            int statusCode = httpClient.executeMethod(httpGet);
		            // A non-200 status raises AppException.http carrying the status code instead
		            // of reading the body.
		            if (statusCode != HttpStatus.SC_OK) {
		                throw AppException.http(statusCode);
		            }
		            responseBody = httpGet.getResponseBodyAsString();
		            break;
		        } catch (IOException e) {
		        	time++;
		        	if(time < RETRY_TIME) {
		        		try {Thread.sleep(1000); }catch(InterruptedException e1) {}
		        		continue;
		        	}
		            // 发生网络异常
		            e.printStackTrace();
		            throw AppException.network(e);
		        } finally {
		            // 释放连接
		            httpGet.releaseConnection();
		            httpGet = null;
		        }
			}while(time < RETRY_TIME);
		} finally {
        }
        // getBytes() with no argument uses the platform default charset to turn the body text back
        // into bytes.
        return new ByteArrayInputStream(responseBody.getBytes());
    }

    
    /**
     * Uploads a new avatar as the user_head file part to the dosaveface action and parses the
     * reply as UserEntity. user_head must be a non-null path.
     */
    public static void uploadFile(String apiKey,String user_id,String user_head,final ClientCallback callback){
    	 
    	 RequestParams params = new RequestParams();

         File myFile = new File(user_head);
         
         params.addBodyParameter("apikey", apiKey);
         
         params.addBodyParameter("user_id", user_id);
         
         params.addBodyParameter("user_head", myFile);
         
         QYRestClient.filepost("?m=Index&a=dosaveface", params, new RequestCallBack() {
                
            @Override
            public void onSuccess(ResponseInfo info) {	
            	
            	try {

                    String res = info.result.toString();
            		
            		UserEntity retData = UserEntity.parse(res);
                    
        			callback.onSuccess(retData);
                                 
                  }
                  catch (Exception e) {
                      e.printStackTrace();
                  }
             }

             @Override
            public void onFailure(HttpException error, String msg) {
                 // Failures report the fixed connection message rather than the transport error.
                 callback.onFailure("服务器连接有问题");
             }            
        });
    }
    
    /**
     * Posts apiKey and user_id to the same dosaveface action as uploadFile, with no file, and
     * reads the reply as raw JSON.
     */
    public static void modifiedUser(final BaseApplication appContext,String apiKey,String user_id,String user_head,final ClientCallback callback) {

        RequestParams params = new RequestParams();

        
        params.addBodyParameter("apiKey", apiKey);
        
        params.addBodyParameter("user_id", user_id);


        QYRestClient.post("?m=Index&a=dosaveface", params, new RequestCallBack() {
               
            @Override
            public void onSuccess(ResponseInfo info) {	
            	
            	try {

                      JSONObject obj = new JSONObject(info.result.toString());
                      // Only status 1 counts: it calls modifyLoginInfo with a new, empty UserInfo
                      // and passes a success string to onSuccess. Any other status, or a JSON
                      // error, produces no callback.
                      if( obj.getInt("status") ==1){
                    	  UserInfo user=new UserInfo();
                    	  appContext.modifyLoginInfo(user);
                    	  callback.onSuccess("修改成功");
                      }
                 }
                 catch (Exception e) {
                     e.printStackTrace();
                 }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                callback.onFailure("服务器连接有问题");
            }            
       });

    }
    
    /**
     * 异步将二进制数据写入缓存文件
     * 
     * @param binaryData
     * @param callback
     * @param url
     * @param format
     */
    public static void handleDownloadFile(final byte[] binaryData,
            final ClientCallback callback, final String url,
            final String format) {
        // The Handler is created on the calling thread and delivers the result there. With
        // no-argument construction it binds to that thread's Looper, so this method must be called
        // from a thread that has one, such as the main thread.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // what 1 carries the saved file path to onSuccess; any other value carries the
                // caught exception to onError.
                case 1:
                    callback.onSuccess(msg.obj);
                    break;
                default:
                    callback.onError((Exception) msg.obj);
                    break;
                }
            }
        };

        // A one-thread executor is created for this single write and shut down right after the
        // task is submitted. shutdown lets the queued task finish before the thread ends.
        ExecutorService singleThreadExecutor = Executors
                .newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                String savePathString = null;
                String storageState = Environment.getExternalStorageState();// 判断是否存在SD卡  
                // 如果有SD卡,检查是否存在文件夹,没有则创建  
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {

                    savePathString = AudioRecoderManager.CACHE_VOICE_FILE_PATH;
					File dir = new File(savePathString);// 新建文件夹  
	                if (!dir.exists()) {
	                    dir.mkdirs();
	                }
                }

                // The file name is the MD5 of the url plus the given format, so the same url
                // always maps to the same file, which is replaced on each download.
                String pathString = savePathString + MD5Util.getMD5String(url)
                        + format;
                // Any existing file at that path is deleted first, so the write starts from an
                // empty file.
                File oldFile = new File(pathString);
                if (oldFile.exists()) {
                    oldFile.delete();
                }
                File tmpFile = new File(pathString);
                FileOutputStream fos = null;
                try {
                    // The whole byte array is written in one call. The explicit close here and the
                    // close in finally both run on success; the second close is guarded and its
                    // exception ignored.
                    fos = new FileOutputStream(tmpFile);
                    fos.write(binaryData);
                    fos.close();
                    msg.what = 1;
                    msg.obj = pathString;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                        }
                    }
                }
                // The result is always posted back through the handler, so the caller hears once,
                // through either onSuccess or onError.
                handler.sendMessage(msg);
            }
        });
        singleThreadExecutor.shutdown();

    }
}
