package com.dorbedor.stock;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import com.dorbedor.stock.entity.StockInfo;
import com.dorbedor.stock.entity.Update;
import com.dorbedor.stock.entity.UserEntity;
import com.dorbedor.stock.entity.UserInfo;
import com.dorbedor.stock.tools.AudioRecoderManager;
import com.dorbedor.util.MD5Util;
import com.dorbedor.util.StringUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
 * These are static helpers for quote polling from qt.gtimg.cn, account calls through QYRestClient,
 * and blocking commons-httpclient fetches with up to 3 attempts.
 */
public class BaseApiClient
{
	private static String appCookie;
	private static String appUserAgent;
	

	/**
	 * 生成行情查询用的股票代码串（以逗号分隔，加 sz/sh 前缀）
	 * isAll 为 false 时只包含仍有未触发提醒的股票
	 */
	private static String doGetStockDataAll_generateCodes(BaseApplication appContext,boolean isAll){
		
		// The result always starts with a comma, e.g. codes "600000" and "000002" give
		// ",sh600000,sz000002". An empty stock list returns this same "" literal.
		String codeAll = "";
		
		for(int i=0;i<appContext.mStockList.size();i++){
			
			StockInfo mStockInfo = appContext.mStockList.get(i);
			
			// With isAll false, a stock is included when any of its four alert flags is null or
			// not "0". When all four are "0", the stock is no longer polled.
			if(!isAll){
				
				if(mStockInfo.is_price_max == null || !mStockInfo.is_price_max.equals("0")
						|| mStockInfo.is_price_min == null || !mStockInfo.is_price_min.equals("0")
						|| mStockInfo.is_range_max == null || !mStockInfo.is_range_max.equals("0")
						|| mStockInfo.is_range_min == null || !mStockInfo.is_range_min.equals("0")){
					
					String code = mStockInfo.code;
					
					// 999999 maps to sh000001. The codes 000001, 399001 and 399006, and codes
					// starting with "00" or "30", get "sz". Codes starting with "60" get "sh", and
					// all others are sent without a prefix.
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
		
		// Only the one flag being cleared is "0"; every other field is passed as "". The callbacks
		// are empty, so a failed save is not retried, even though the in-memory flag is already
		// cleared.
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
	 * This fetches quotes for every stock, stores the split response and hands the raw text to the
	 * callback. It does not check any alerts.
	 */
	public  static void doGetStockDataAlls(final BaseApplication appContext,final ClientCallback callback){
		String codeAll = "";
		
		doGetStockDataAll_initData(appContext);
		
		codeAll = doGetStockDataAll_generateCodes(appContext,true);
		
		// Comparing references works here: with no codes the result is the same "" literal that
		// doGetStockDataAll_generateCodes started from, and any other result begins with a comma.
		if(codeAll != ""){
			
			RequestParams params = new RequestParams();
			
			QYRestClient.getHttp("http://qt.gtimg.cn/q="+codeAll, params , new RequestCallBack() { 

	            @Override
	            public void onSuccess(ResponseInfo info) {
	            	
	            	String res = info.result.toString();
	            	
	            	// This replaces the shared array with one entry per ";"-separated part of the
	            	// response before the callback runs.
	            	appContext.mStockInfoArray =res.split(";");
	            	
	    			callback.onSuccess(res);
	            }

	            // Failures are dropped, and the callback is not invoked.
	            @Override
	            public void onFailure(HttpException error, String msg) {
	            }            
	        });
		}
        	
	}
	
	public  static void doGetStockDataAllsTmp(final BaseApplication appContext,final String codeAll,final ClientCallback callback){
		// This is a reference comparison, so only the "" literal (or an interned empty string)
		// skips the request. An empty string built at run time still sends one.
		if(codeAll != ""){
			RequestParams params = new RequestParams();
			
			QYRestClient.getHttp("http://qt.gtimg.cn/q="+codeAll, params , new RequestCallBack() { 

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
	 * This polls only stocks with pending alerts, fires each alert whose threshold is crossed, and
	 * shows one combined notification.
	 */
	public  static void doGetStockDataAll(final BaseApplication appContext){
		String codeAll = "";
		
		doGetStockDataAll_initData(appContext);
		
		codeAll = doGetStockDataAll_generateCodes(appContext,false);
		
		if(codeAll != ""){
			
			RequestParams params = new RequestParams();
			
			QYRestClient.getHttp("http://qt.gtimg.cn/q="+codeAll, params , new RequestCallBack() { 

	            @Override
	            public void onSuccess(ResponseInfo info) {
	            
	            	StockInfo mStockInfo = null;
	            	
	            	String mNoticeCode = "";
	            	
	            	String res = info.result.toString();
	            	
	            	String[] retDataAll = res.split(";");
	            	
			    	for(int m=0;m<retDataAll.length;m++){
			    		
			    	// Fields are split on "~". Index 1 is used as the name in the notice, 2 as the
			    	// code to match, 3 as the price and 31 as the change range.
			    	String[] retData = res.split("~");
	            	
	            	StockInfo mmStockInfo = null;
	            	
	            	for(int n=0;n<appContext.mStockList.size();n++){
	            		
	            		mStockInfo = appContext.mStockList.get(n);
	            		
	            		if(retData.length == 3){
	            			
	            			if(mStockInfo.code.equals(retData[2])){
	            				
	            				mmStockInfo = mStockInfo;
	            				
	            				break;
	            			}
	            		}

	            	}
	            	
	            	if(mmStockInfo != null) {
	            		
	            		if(!mmStockInfo.is_price_max.equals("0")){
	            			
	            			if(StringUtils.toDouble(mmStockInfo.price_max, 0) < StringUtils.toDouble(retData[3], 0)){
								
								mNoticeCode += retData[1] +"最高价为已达；";
								
								for(int n=0;n<appContext.mStockList.size();n++){
				            		
				            		mStockInfo = appContext.mStockList.get(n);
				            		
				            		if(mStockInfo.code.equals(retData[2])){
				            			
				            			// Each alert is cleared in memory and saved, so it fires
				            			// once. The stock then drops out of the next poll once all
				            			// four flags are "0".
				            			appContext.mStockList.get(n).is_price_max = "0";
				            			
				            			doGetStockDataAll_updateDB(appContext,mStockInfo,"0","","","");
				            			
				            		    break;
				            		}
				            	}
							};
	            		}
	            		
	            		if(!mmStockInfo.is_price_min.equals("0")){
	            			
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
	            		
	            		if(!mmStockInfo.is_range_max.equals("0")){
	            			
	            			// The max-range alert only checks a value without "-" (a rise), and
	            			// the min-range alert below only checks a value with "-" (a fall).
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
	            		
	            		if(!mmStockInfo.is_range_min.equals("0")){
	            			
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

					// The notices from every triggered stock are gathered into one notification.
					// Each += yields a new string, so this check passes once anything has been
					// added.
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
	
	public static void cleanCookie() {
		appCookie = "";
	}

	private static String getCookie(BaseApplication appContext) {
		// After cleanCookie the field holds the "" literal, so this reference check matches and
		// the "cookie" property is read again.
		if(appCookie == null || appCookie == "") {
			appCookie = appContext.getProperty("cookie");
		}
		return appCookie;
	}
	
	private static String getUserAgent(BaseApplication appContext) {
		if(appUserAgent == null || appUserAgent == "") {
			StringBuilder ua = new StringBuilder();
			ua.append("OSChina.NET");//app标识
			// The format is <tag>/<versionName>_<versionCode>/Android/<release>/<model>/<appId>,
			// e.g. "/2.0_5" for version 2.0 code 5. It is built once and cached for the process.
			ua.append('/'+appContext.getPackageInfo().versionName+'_'+appContext.getPackageInfo().versionCode);//app版本信息
			ua.append("/Android");//手机系统平台
			ua.append("/"+android.os.Build.VERSION.RELEASE);//手机系统版本
			ua.append("/"+android.os.Build.MODEL); //手机型号
			ua.append("/"+appContext.getAppId());//客户端唯一标识
			appUserAgent = ua.toString();
		}
		return appUserAgent;
	}

	private static HttpClient getHttpClient() {
		// Each call creates a new client: 30 s to connect, 20 s to read, with the default retry
		// handler.
		HttpClient httpClient = new HttpClient();
		// 设置 HttpClient 接收 Cookie,用与浏览器一样的策略
		httpClient.getParams().setCookiePolicy(CookiePolicy.BROWSER_COMPATIBILITY);
		// 设置 默认的超时重试处理策略
	    httpClient.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler());
	    // 设置 连接超时时间(单位毫秒)
	    httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(30000);
	    // 设置 读数据超时时间(单位毫秒)
	    httpClient.getHttpConnectionManager().getParams().setSoTimeout(20000);
	    // 设置 字符集
	    httpClient.getParams().setContentCharset("UTF-8");
	    return httpClient;
	}
	
	private static GetMethod getHttpGet(String url, String cookie, String userAgent) {
		GetMethod httpGet = new GetMethod(url);
	    // 设置 请求超时时间(单位毫秒)
		httpGet.getParams().setSoTimeout(20000);
	    // Every request carries this fixed Host header, whatever the url.
	    httpGet.setRequestHeader("Host", "api.example");
	    httpGet.setRequestHeader("Connection","Keep-Alive");
	    httpGet.setRequestHeader("Cookie", cookie);
	    httpGet.setRequestHeader("User-Agent", userAgent);
	    return httpGet;
	}

	private static PostMethod getHttpPost(String url, String cookie, String userAgent) {
		PostMethod httpPost = new PostMethod(url);
	    // 设置 请求超时时间(单位毫秒)
		httpPost.getParams().setSoTimeout(20000);
		httpPost.setRequestHeader("Host", "api.example");
		httpPost.setRequestHeader("Connection","Keep-Alive");
		httpPost.setRequestHeader("Cookie", cookie);
		httpPost.setRequestHeader("User-Agent", userAgent);
	    return httpPost;
	}
	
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

		// This strips the "&" added before the first pair when "?" was appended just above.
		return url.toString().replace("?&", "?");
	}
	
    public static Bitmap getNetBitmap(String url) throws AppException {
		GetMethod httpGet = null;
		int time = 0;
		Bitmap bitmap = null;
		// There are at most 3 attempts, with a 1 s pause after each of the first two failures. The
		// third failure throws.
		do {
			try {
	            HttpClient httpClient = getHttpClient();
	            httpGet = getHttpGet(url, null, null);
	            int statusCode = httpClient.executeMethod(httpGet);
	            if (statusCode != HttpStatus.SC_OK) {
	            }
	            InputStream inStream = httpGet.getResponseBodyAsStream();
	            // decodeStream returns null when the body is not a decodable image, so callers can
	            // get null without an exception.
	            bitmap = BitmapFactory.decodeStream(inStream);
	            inStream.close();
	            break;
	        } catch (org.apache.commons.httpclient.HttpException e) {
	        	time++;
	        	if(time < 3) {
	        		try {Thread.sleep(1000); }catch(InterruptedException e1) {}
	        		continue;
	        	}
	            // 发生致命的异常，可能是协议不对或者返回的内容有问题
	            e.printStackTrace();
	            throw AppException.http(e);
	        } catch (IOException e) {
	        	time++;
	        	if(time < 3) {
	        		try {Thread.sleep(1000); }catch(InterruptedException e1) {}
	        		continue;
	        	}
	            // 发生网络异常
	            e.printStackTrace();
	            throw AppException.network(e);
	        } finally {
	            // 释放连接
	        	if(httpGet!=null){
	        		// The connection is released after every attempt, and the method is set to
	        		// null so a retry builds a fresh one.
	        		httpGet.releaseConnection();
	        	}
	            httpGet = null;
	        }
		}while(time < 3);
        return bitmap;
	}
	 

	//检查版本更新
	public static Update checkVersion(BaseApplication appContext) throws AppException {
		try {
			return Update.parse(http_get(appContext, CommonValue.BASE_URL+"MobileAppVersion.xml"));
		} catch (Exception e) {
            // An AppException passes through unchanged; any other exception is reported as a
            // network error.
            if(e instanceof AppException)
            	throw (AppException)e;
            throw AppException.network(e);
        }
	}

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
		            if (statusCode != HttpStatus.SC_OK) {
		                throw AppException.http(statusCode);
		            }
		            responseBody = httpGet.getResponseBodyAsString();
		            break;
		        } catch (IOException e) {
		        	time++;
		        	if(time < 3) {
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
			}while(time < 3);
		} finally {
        }
        // The body is buffered as a String and re-encoded with the platform default charset (UTF-8
        // on Android).
        return new ByteArrayInputStream(responseBody.getBytes());
    }

    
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
            		
            		// Parse errors are only printed, so the callback is then never called.
            		UserEntity retData = UserEntity.parse(res);
                    
        			callback.onSuccess(retData);
                                 
                  }
                  catch (Exception e) {
                      e.printStackTrace();
                  }
             }

             @Override
            public void onFailure(HttpException error, String msg) {
                 // Every transport failure reports the same fixed message.
                 callback.onFailure("服务器连接有问题");
             }            
        });
    }
    
    public static void modifiedUser(final BaseApplication appContext,String apiKey,String user_id,String user_head,final ClientCallback callback) {

        RequestParams params = new RequestParams();

        
        params.addBodyParameter("apiKey", apiKey);
        
        params.addBodyParameter("user_id", user_id);


        QYRestClient.post("?m=Index&a=dosaveface", params, new RequestCallBack() {
               
            @Override
            public void onSuccess(ResponseInfo info) {	
            	
            	try {

                      JSONObject obj = new JSONObject(info.result.toString());
                      // onSuccess fires only when status is 1. Other statuses and parse errors
                      // call nothing.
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
        // A Handler built with no arguments binds to the calling thread's Looper. So this method
        // must be called from a Looper thread, and the callbacks run there.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 1:
                    callback.onSuccess(msg.obj);
                    break;
                // Any what other than 1 is treated as an error, and obj is cast to Exception.
                default:
                    callback.onError((Exception) msg.obj);
                    break;
                }
            }
        };

        // A new single-thread executor is created on every call.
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

                // The name is the MD5 of the url plus format, appended as given. The same url
                // always maps to the same file, and the old copy is deleted first.
                String pathString = savePathString + MD5Util.getMD5String(url)
                        + format;
                File ApkFile = new File(pathString);
                if (ApkFile.exists()) {
                    ApkFile.delete();
                }
                File tmpFile = new File(pathString);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(tmpFile);
                    fos.write(binaryData);
                    fos.close();
                    msg.what = 1;
                    msg.obj = pathString;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        });

    }




	/**
	 * 网络请求回调接口
	 */
	public interface ClientCallback {
		void onSuccess(Object data);
	    void onFailure(String err);
	    void onError(Exception e);
	}
}
