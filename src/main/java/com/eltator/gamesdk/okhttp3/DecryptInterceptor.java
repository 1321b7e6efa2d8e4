/*
 * Runs the request and, for a 200 reply, rewrites the body. The first 16 characters are taken as
 * the AES key, and the text from index 48 on is decrypted by SecurityUtils.nativeAes in mode 1.
 * The decrypted text replaces the body only if it parses as JSON; otherwise the original text is
 * put back. Other status codes pass through untouched.
 */
package com.eltator.gamesdk.okhttp3;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.utils.LogUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 类说明：解密拦截器
 */
public class DecryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        //执行请求
        Response response = chain.proceed(chain.request());

        if (response.code() == HttpURLConnection.HTTP_OK) {
            //拿到结果
            ResponseBody responseBody = response.body();

            // The content type is kept so the rebuilt body has the same media type; bytes()
            // consumes the original body, so every 200 path below must build a new one.
            MediaType mediaType = responseBody.contentType();

            //拿到字节数组
            byte[] responseBytes = responseBody.bytes();

            //将得到的二进制数据 转换成字符串
            String responseString = new String(responseBytes);
            LogUtil.e("拦截结果字符串 = " + responseString);

            try {
                //前16位为密钥,从第48位开始为密文
                String aesKey = responseString.substring(0, 16);
                // Characters 16 to 47 are skipped. A reply shorter than 48 characters throws here
                // and falls to the outer catch.
                responseString = responseString.substring(48);

                LogUtil.e("待解密字符串 = " + responseString);
                responseString = SecurityUtils.nativeAes(responseString, aesKey, 1);
                LogUtil.e("拦截结果解密后数据 = " + responseString);
                try {
                    // Parsed only as a check; the JSONObject itself is discarded.
                    new JSONObject(responseString);
                } catch (Exception e) {
                    //转换json解析失败
                    e.printStackTrace();
                    //将加密的字符串，重新赋值给返回的字符串
                    responseString = new String(responseBytes);
                }
                //1:生成新的Response对象,赋值后将其返回,给业务端使用
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, responseString))
                        .build();
            } catch (Exception e) {
                // Any failure above, such as a short reply or a decryption error, rebuilds the
                // body from the raw bytes unchanged.
                response = response.newBuilder()
                        .body(ResponseBody.create(mediaType, new String(responseBytes)))
                        .build();
            }
        }
        return response;
    }
}
