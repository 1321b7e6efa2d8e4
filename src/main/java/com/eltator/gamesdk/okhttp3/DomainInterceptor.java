/*
 * Retries a request against alternate hosts from BaseService.getUrlList when the first attempt
 * throws, and again when the reply's request_id does not match the one sent in the URL query. A
 * 405 reply is returned at once. Each retry keeps the original path and query but swaps the scheme
 * and host through replaceHost, trying list entries in index order. The last body read is wrapped
 * in a fresh ResponseBody so that later code can still read it. If no attempt produced a response,
 * the original request is sent once more and any IOException goes to the caller.
 */
package com.eltator.gamesdk.okhttp3;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.UrlUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类说明：域名切换拦截器
 */
public class DomainInterceptor implements Interceptor {
    private final String tag = "eltator";
    //备用域名数组
    List<String> backupDomains = new ArrayList<>();
    //备用域名长度
    private int backupDomainCount = 0;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();
        Response response = proceedQuietly(chain, originRequest);
        // A 405 skips both the host fallback and the request_id check.
        if (response != null && response.code() == HttpURLConnection.HTTP_BAD_METHOD) {
            //405直接返回,不进行拦截
            return response;
        }

        String requestUrl = originRequest.url().toString();
        // Recomputed from the request URL on every call; it bounds both retry loops.
        backupDomainCount = BaseService.getUrlList(requestUrl).size();
        LogUtil.e("备用域名大小 = " + backupDomainCount);

        // Stays empty, or becomes null, when the URL has no request_id parameter, and either way
        // the request_id check below is turned off.
        String oldrequestid = "";
        UrlUtil.UrlEntity urlEntity = UrlUtil.parse(requestUrl);
        if (urlEntity != null) {
            Map<String, String> params = urlEntity.params;
            if (null != params && params.size() > 0) {
                oldrequestid = params.get("request_id");
            }
        }
        int j = 0;
        // Runs only while no response exists. For example, with 3 alternates that all throw,
        // indices 0, 1 and 2 are tried and response stays null.
        for (; response == null && j < backupDomainCount; j++) {
            LogUtil.e(tag, "DomainInterceptor:Request is not successful - " + j);
            Request.Builder newBuilder = originRequest.newBuilder();

            HttpUrl newHttpUrl = replaceHost(originRequest, j);
            //2:修改原来的请求对象,给它赋予新的Host,然后去请求
            Request newRequest = newBuilder.url(newHttpUrl).build();

            try {
                // The exception is swallowed so the next alternate is tried.
                response = chain.proceed(newRequest);
            } catch (IOException exc) {
                exc.printStackTrace();
            }
        }

        if (response != null) {
            //拿到结果
            ResponseBody responseBody = response.body();

            //获取字节数组
            byte[] responseBytes = responseBody.bytes();
            //将得到的二进制数据 转换成字符串
            String responseString = new String(responseBytes);
            // The request_id echoed by the server is read from the JSON body text.
            String returnRequestid = JsonUtils.getValue(responseString, "request_id");

            if (TextUtils.isEmpty(oldrequestid)) {
                Log.e(tag, "麻烦记录一下这里缺乏request_id,并记录接口");
            }

            //请求带有request_id,且返回的request_id为空或与请求的不一致时,依次切换备用域名重新请求
            for (int i = 0; !TextUtils.isEmpty(oldrequestid) && (TextUtils.isEmpty(returnRequestid) || !returnRequestid.equals(oldrequestid)); i++) {
                if (i >= backupDomainCount) {
                    //保持异常网络提示
                    break;
                }
                // Unlike in the first loop, an IOException here propagates to the caller.
                response = chain.proceed(originRequest.newBuilder().url(replaceHost(originRequest, i)).build());
                responseBody = response.body();
                responseBytes = responseBody.bytes();
                responseString = new String(responseBytes);
                returnRequestid = JsonUtils.getValue(responseString, "request_id");
                LogUtil.e(tag, "DomainInterceptor:returnRequestid is not successful - " + i);
            }

            // The bytes were consumed by bytes(), so a new body is built from them to keep the
            // response readable.
            ResponseBody newResponseBody = ResponseBody.create(responseBody.contentType(), responseBytes);
            response = response.newBuilder().body(newResponseBody).build();
        }
        if (response == null) {
            // Last attempt, reached only after the first try and every alternate failed.
            return chain.proceed(originRequest);
        }
        return response;
    }

    /**
     * Returns null instead of throwing, so that a failed first attempt falls through to the
     * alternates.
     */
    private Response proceedQuietly(Chain chain, Request request) {
        try {
            return chain.proceed(request);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 拦截到HttpUrl后,替换host,去请求其他域名
     */
    private HttpUrl replaceHost(Request request, int j) {
        // If the alternate URL cannot be parsed, the original URL is returned and that attempt
        // repeats the original host.
        HttpUrl httpUrl = request.url();
        LogUtil.e(tag, "DomainInterceptor:域名失效的链接为 - " + request.url().toString());
        try {
            //拿到备用域名数组中某一个域名
            List<String> urlList = BaseService.getUrlList(request.url().toString());
            String changeDomain = urlList.get(j);
            //转成URL对象,就有getHost()方法,拿到域名
            URI uri = new URL(changeDomain).toURI();
            // Only the scheme and host change; the path and query come from the original URL.
            httpUrl = httpUrl.newBuilder()
                    //替换scheme
                    .scheme(uri.getScheme())
                    .host(uri.getHost())
                    .build();

            LogUtil.e(tag, "DomainInterceptor:域名切换的链接为 - " + httpUrl.url().toString());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return httpUrl;
    }
}
