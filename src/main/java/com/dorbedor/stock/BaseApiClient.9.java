package com.dorbedor.stock;

import com.dorbedor.stock.cache.ACache;
import com.dorbedor.stock.entity.BankCardEntity;
import com.dorbedor.stock.entity.CommonEntity;
import com.dorbedor.stock.entity.GoodsAttrEntity;
import com.dorbedor.stock.entity.StockEntity;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.StockNewsEntity;
import com.dorbedor.stock.entity.UserListEntity;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import java.io.IOException;

/**
 * Static entry points for the server calls. Each builds POST body parameters, sends them through
 * QYRestClient and reports back through a ClientCallback. When no user is logged in, the stock
 * add, save, delete and list calls use StockManager's local store instead of the network.
 */
public class BaseApiClient {

    /**
     * Shared by every doattributelist call and reassigned on each one. The response handler reads
     * this field when the reply arrives, not when the request was made.
     */
    private static ACache mCache;

    /**
     * Methods in this class call only onSuccess and onFailure. When a response fails to parse, the
     * stack trace is printed and no method of the callback runs.
     */
    public interface ClientCallback {
        void onError(Exception e);

        void onFailure(String message);

        void onSuccess(Object data);
    }
    
    /**
     * Sends a withdrawal request and passes the parsed CommonEntity to callback.onSuccess.
     */
    public static void dosubmitwithdraw(final BaseApplication appContext, String apikey, String KB, String user_id, String type, String bank_id,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", apikey);
        // Drops the first character of KB, so "X100" is sent as "100". An empty KB throws
        // StringIndexOutOfBoundsException, since substring(1, 0) has begin greater than end, and a
        // null KB throws NullPointerException.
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
                // The error's own message is forwarded, not the separate message argument. The
                // same holds in every handler below.
                callback.onFailure(error.getMessage());
            }
        });
    }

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
     * Can call callback.onSuccess twice: once right away from the cached copy, and again when the
     * network reply comes back.
     */
    public static void doattributelist(final BaseApplication application,final String cat_id,final String attr_input_type,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("cat_id", cat_id);
        params.addBodyParameter("attr_input_type", attr_input_type);
        params.addBodyParameter("android_version", application.getVersionName());
        // The key is built the same way here and in the response handler, and both must stay in
        // step. For cat_id "5" and attr_input_type "1" the key is "cat_id+5attr_input_type+1".
        mCache = ACache.get(application);
        String cached = mCache.getAsString("cat_id+" + cat_id + "attr_input_type+"
                + attr_input_type);
        // A cache hit does not skip the request below, so the cached data is only a first answer
        // and the server reply follows it.
        if (!StringUtils.isEmpty(cached)) {
            try {
                GoodsAttrEntity retData = GoodsAttrEntity.parse(cached);
                callback.onSuccess(retData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        QYRestClient.post("?m=Goods&a=doattributelist", params, new RequestCallBack() {

            @Override
            public void onSuccess(ResponseInfo responseInfo) {
                String res = responseInfo.result.toString();
                try {
                    GoodsAttrEntity retData = GoodsAttrEntity.parse(res);

                    // A null parse result is not cached, yet it is still passed to onSuccess
                    // below.
                    if (retData != null) {
                        // Only replies with status 1 or higher are cached, so error replies never
                        // replace a good cached copy. The stored entry uses
                        // application.getServiceTime() as its lifetime argument.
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
     * Posts the id under the key "userid", not "user_id" as the other calls do.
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
     * Takes the apikey from appContext.getLoginApiKey(), not from a parameter. The body is built
     * even when the local branch below does not use it.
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

        // When no user is logged in, nothing is sent. Only the code is kept, and every threshold
        // and flag is stored as "0".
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
            int ret = StockManager.getInstance(appContext).addStockLocal(mStockInfo);
            CommonEntity retData = new CommonEntity();
            // The value from addStockLocal becomes both status and newid. A negative value means
            // the stock was already in the list. For example, -1 gives status -1 and newid "-1".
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
     * Updates an existing entry. stock_id picks which entry, locally or on the server.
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
        // The local save always reports status 1, whatever saveStockLocal did.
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
     * Hits the same endpoint as dostockzyglist, but adds code, sends no apikey and has no local
     * fallback, so it always goes to the network.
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

    public static void dostockzyglist(final BaseApplication appContext, String user_id, final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("user_id", user_id);
        // Without a login the callback runs at once, before this method returns, with the local
        // list and status 1.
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

    public static void dodelstockzyg(final BaseApplication appContext, String user_id, String stock_id,
            final ClientCallback callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("apikey", appContext.getLoginApiKey());
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("stock_id", stock_id);

        // The local delete always reports status 1, even if no entry has that id.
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
     * code and type are put into the query string as they are, so they must not contain '&', '='
     * or '#'.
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
     * Passes the raw response String to onSuccess, not a parsed entity, so callers must cast data
     * to String.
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
     * Same URL shape as dostocknews, but onSuccess gets the unparsed response String.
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
     * A null code throws NullPointerException at the first equals.
     */
    public static void doGetStockData(String code, final ClientCallback callback) {

        // Prefix the code with its exchange (sz/sh) as the quote service expects
        String request_code = code;
        // The fixed codes are checked before the prefix rules. "999999" is sent as "sh000001", and
        // the others get "sz". For example, "399006" becomes "sz399006".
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
        // The current time in milliseconds makes every request URL different. This is a full URL
        // sent with getHttp, not a path on the app server.
        QYRestClient.getHttp("http://qt.gtimg.cn/q=" + request_code + "&t=" + System.currentTimeMillis(),
                params, new RequestCallBack() {
                    @Override
                    public void onSuccess(ResponseInfo responseInfo) {
                        // The reply is split on '~' into raw fields with no parsing or checks. An
                        // empty reply gives a one-element array that holds an empty string.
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
     * Loads the stock list only when appContext.mStockList is empty, so a list that already has
     * entries is never refreshed here.
     */
    private static void doGetStockDataAll_initData(final BaseApplication appContext) {
        if (appContext.mStockList.size() == 0) {
            // When no user is logged in, this returns the local list at once, before this method
            // returns. When logged in, the list is filled in later, after the server replies.
            dostockzyglist(appContext, appContext.getLoginUid(), new ClientCallback() {
                @Override
                public void onSuccess(Object data) {
                    StockEntity entity = (StockEntity) data;
                    // Only status 1 replaces mStockList. Status 0, -1, any other value, failures
                    // and errors all leave it as it was.
                    switch (entity.status) {
                        case 1:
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
}
