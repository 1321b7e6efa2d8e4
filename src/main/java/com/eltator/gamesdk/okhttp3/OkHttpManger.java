/*
 * Sends HTTP requests through one OkHttp client that runs DomainInterceptor as its application
 * interceptor and sends fixed form-encoded headers. It also tags URLs with a request_id and
 * requestrole query pair. getInstance creates the object lazily, and the constructor builds the
 * client and the header builder that every call uses. postAsynBackString and syncExecute pass the
 * URL through addRequestId, but execute sends whatever URL it gets, so calling execute directly
 * skips the tag.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class OkHttpManger {
    /**
     * Only 1 selects POST; any other requestMethod value sends GET.
     */
    public static int PostMethod = 1;
    public static int GetMethod = 2;
    private final String url = "";
    private final String encode = "utf-8";
    //定义一个okHttpClient对象
    private static OkHttpClient okHttpClient;
    private static volatile OkHttpManger instance;
    //定义读，连接，写的时间常量
    private final int readTimeout = 10 * 1000;
    private final int connectTimeout = 8 * 1000;
    private final int writeTimeout = 10 * 1000;
    //定义一个请求头对象
    private final Headers.Builder headers;

    //初始化okHttpClient对象
    public OkHttpManger() {
        // The effective limits are 10 s connect, 8 s read and 10 s write, with up to 10 idle
        // pooled connections kept for 10 seconds. TLS settings come from SSLSocketClient, and
        // DomainInterceptor sees each request before any network interceptor does.
        final OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                //设置请求超时
                .connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                //设置读超时
                .readTimeout(8 * 1000, TimeUnit.MILLISECONDS)
                //设置写超时
                .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .connectionPool(new ConnectionPool(10, 10, TimeUnit.SECONDS))
                .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getX509TrustManager())//配置https
                .hostnameVerifier(new SSLSocketClient().getHostnameVerifier())
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // After the exchange, the socket's remote IP is added to the response as
                        // HostAddress so callers can read which address served it. Failures are
                        // only printed.
                        Response response = chain.proceed(chain.request());
                        if(null != chain){
                            try {
                                if (null != chain.connection() && null != chain.connection().socket() && null != chain.connection().socket().getInetAddress() && !TextUtils.isEmpty(chain.connection().socket().getInetAddress().getHostAddress())) {
                                    response = response.newBuilder().addHeader("HostAddress", chain.connection().socket().getInetAddress().getHostAddress()).build();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return response;
                    }
                })
                .addInterceptor(new DomainInterceptor())
                .followRedirects(true);
        okHttpClient = okHttpBuilder.build();

        //初始化头对象
        headers = new Headers.Builder()
                .add("Accept-Charset", encode)//添加请求字符编码集
                .add("Accept-Encoding", encode)
                .add("Accept", encode)
                .add("Content-Type", "application/x-www-form-urlencoded")
                .add("Cache-Control", "no-cache")  //中间代理网址不能使用缓存
                .add("Pragma", "no-cache");
        // getDefaultUserAgent needs API 17 and a Context; otherwise the fixed string is used. Both
        // forms end in "; JXTW".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && TwBaseInfo.gContext != null) {
            headers.add("User-Agent", WebSettings.getDefaultUserAgent(TwBaseInfo.gContext) + "; JXTW");
        } else {
            headers.add("User-Agent", "Mozilla/5.0 (Linux; U; Android 2.1-update1; de-de; HTC Desire 1.19.161.5 Build/ERE27) AppleWebKit/530.17 (KHTML, like Gecko) Version/4.0 Mobile Safari/530.17; JXTW");
        }
    }

    public static OkHttpManger getInstance() {
        if (instance == null) {
            synchronized (OkHttpManger.class) {
                if (instance == null) {
                    instance = new OkHttpManger();
                }
            }
        }
        return instance;
    }


    /**
     * 公共请求接口，可以根据实际情况进行参数调整和方法重载
     */
    public String postAsynBackString(String url, int requestMethod, String postData, Callback responseCallback) {
        // Returns null immediately; the result reaches responseCallback on an OkHttp dispatcher
        // thread. GET requests get no body and keep the builder's default method.
        String method;
        if (PostMethod == requestMethod)
            method = "POST";
        else
            method = "GET";

        String requesturl = addRequestId(url);
        LogUtil.i("addRequestId:" + requesturl);
        Request.Builder builder = new Request.Builder()
                .url(requesturl);
        //  添加请求头
        builder.headers(headers.build());

        // GET 请求不带请求体
        RequestBody requestBody = PostMethod == requestMethod ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postData) : null;
        if (null != requestBody) {
            builder.method(method, requestBody);
        }
        okHttpClient.newCall(builder.build()).enqueue(responseCallback);
        return null;
    }

    //封装一个request方法，不管实post还是get，都调用此方法
    public Response execute(String url, int requestMethod, String postData) {
        String method;
        if (PostMethod == requestMethod)
            method = "POST";
        else
            method = "GET";
        Request.Builder builder = new Request.Builder()
                .url(url);
        //  添加请求头
        builder.headers(headers.build());


        // GET 请求不带请求体
        RequestBody requestBody = PostMethod == requestMethod ? RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), postData) : null;

        // For GET the body is null, as OkHttp requires; for POST, postData goes out form-encoded.
        // The call below blocks until the response arrives.
        builder.method(method, requestBody);

        try {
            Call call = okHttpClient.newCall(builder.build());
            return call.execute();

        } catch (IOException e) {
            // rethrow never returns; the caller gets the original IOException without a declared
            // throws clause.
            throw rethrow(e);
        }
    }

    public String syncExecute(String url, int requestMethod, String postData) {
        Response response = null;
        try {
            response = execute(addRequestId(url), requestMethod, postData);
            return response.body().string();

        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    /**
     * Appends a fresh request_id and the current TwBaseInfo.requestrole to the query. The id is
     * the MD5 of gAppKey, the current millisecond time and a random int from 0 to 65534, so two
     * calls in the same millisecond still usually differ. Null or empty URLs come back unchanged.
     */
    public String addRequestId(String url) {
        String requesturl = url;
        if (!TextUtils.isEmpty(url)) {
            long currentTime = System.currentTimeMillis();
            StringBuilder sb = new StringBuilder(url);
            String key = MD5.getMD5String(TwBaseInfo.gAppKey + currentTime + new Random().nextInt(0xFFFF));
            // A URL that already contains request_id anywhere is returned as is, with no
            // requestrole added, so repeated calls do not stack ids. The key above is computed
            // either way.
            if (!url.contains("request_id")) {
                // The separator depends on whether a query already exists: "/pay" becomes
                // "/pay?request_id=K&requestrole=R", while "/pay?a=1" becomes
                // "/pay?a=1&request_id=K&requestrole=R".
                if (url.contains("?")) {
                    sb.append("&request_id=").append(key).append("&requestrole=").append(TwBaseInfo.requestrole);
                } else {
                    sb.append("?request_id=").append(key).append("&requestrole=").append(TwBaseInfo.requestrole);
                }
            }
            requesturl = sb.toString();
        }
        return requesturl;
    }

    // 不声明受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred type lets the checked exception leave this method
        // without a throws clause.
        throw (T) thrown;
    }

}
