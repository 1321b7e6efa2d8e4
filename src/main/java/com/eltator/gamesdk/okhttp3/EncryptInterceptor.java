/*
 * Replaces any request body with the key, then the MD5 of the plaintext, then the ciphertext. The
 * ciphertext comes from SecurityUtils.nativeAes in mode 0 with a fixed 16-character key. Requests
 * without a body pass through unchanged. The key-first layout matches what DecryptInterceptor
 * reads from replies.
 */
package com.eltator.gamesdk.okhttp3;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import com.mrljdx.security.SecurityUtils;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * 类说明：对OKHttp拦截,对请求报文进行加密
 */
public class EncryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        //拿到request
        Request request = chain.request();

        //对请求内容进行加密
        RequestBody requestBody = request.body();
        if (null == requestBody) {
            //GET 请求没有请求体,无需加密
            return chain.proceed(request);
        }
        Buffer buffer = new Buffer();
        // If writing fails, the buffer keeps whatever was written, possibly nothing, and that text
        // is what gets encrypted.
        try {
            //将requestBody写到buffer
            requestBody.writeTo(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Charset utf8 = StandardCharsets.UTF_8;
        MediaType contentType = requestBody.contentType();
        // Uses the charset from the Content-Type header, falling back to UTF-8.
        String oldParamsJson = buffer.readString(contentType != null ? contentType.charset(utf8) : utf8);
        LogUtil.e("拦截请求字符串 = " + oldParamsJson);
        String aesKey = "abcdefghijklmnop";
        String encryption = SecurityUtils.nativeAes(oldParamsJson, aesKey, 0);
        LogUtil.e("加密后字符串 = " + encryption);
        String md5 = MD5.getMD5String(oldParamsJson);
        //密钥 + 明文MD5 + 密文
        String newParamsJson = aesKey + md5 + encryption;
        LogUtil.e("拦截处理后请求字符串 = " + newParamsJson);
        RequestBody newBody = RequestBody.create(contentType, newParamsJson);
        Request.Builder newBuilder = request.newBuilder();
        // post() forces the method to POST while keeping the URL and headers.
        Request newRequest = newBuilder
                .post(newBody)
                .build();
        return chain.proceed(newRequest);
    }
}
