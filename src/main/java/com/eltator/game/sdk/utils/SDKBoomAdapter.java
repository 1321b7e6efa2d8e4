/*
 * Implements BoomRequest by posting form-encoded requests through OkHttp and mapping the outcome
 * onto BoomRequestCallBack. onRequest flattens the JSON parameters into a map, adds each entry as
 * a form field, builds an MD5 signature from a key=value string of the signed entries plus a fixed
 * suffix, and enqueues a POST to baseUrl followed by transId. Results arrive asynchronously on
 * OkHttp's callback thread: a JSON body whose "code" is 0 goes to onResponse, other outcomes go to
 * onError with 201 to 204 or the server's own code.
 */
package com.eltator.game.sdk.utils;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import com.landebex.boom.BoomRequest;
import com.landebex.boomhttp.utils.HashParamUtils;
import com.landebex.boomhttp.utils.Md5Utils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：使用 okhttp3 的请求适配
 * 1. 一个方法
 * 2. 一个回调
 */
public class SDKBoomAdapter implements BoomRequest {

    /**
     * One client per adapter, reused for every request so OkHttp can pool connections and threads.
     */
    private OkHttpClient okHttpClient;

    public SDKBoomAdapter() {
        okHttpClient = new OkHttpClient.Builder()
                .build();
    }

    @Override
    public void onRequest(String baseUrl,
                          String transId,
                          JSONObject param,
                          final BoomRequestCallBack boomRequestCallBack) {


        Map<String, Object> params = HashParamUtils.toMap(param.toString());
        StringBuilder stringBuffer = new StringBuilder();

        FormBody.Builder builder = new FormBody.Builder();
        // The signed string follows the map's key iteration order.
        for (String key : params.keySet()) {
            builder.add(key, String.valueOf(params.get(key)));
            // boom_message and data are sent but left out of the signature, as are values whose
            // string form is empty; a null value becomes "null" through String.valueOf and is
            // signed. Example: {a:1, b:"", c:2} gives "a=1&c=2&".
            if (!key.equals("boom_message") &&
                    !key.equals("data") &&
                    !TextUtils.isEmpty(String.valueOf(params.get(key)))) {
                stringBuffer.append(key).append("=").append(params.get(key)).append("&");
            }
        }
        // Drops the trailing "&" before appending the suffix, so "a=1&c=2&" becomes "a=1&c=2" plus
        // suffix; when no entry qualifies the builder is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String key = stringBuffer.substring(0, stringBuffer.length() - 1) + "YOUR_SIGN_KEY";
        String sign = Md5Utils.getMD5(key);

        // Added after the signed string is built, so sign itself is not part of what it signs.
        builder.add("sign",sign);

        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .post(body)
                .url(baseUrl + transId)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 201 covers transport failures such as connection errors, timeouts or
                // cancellation, with the IOException's message.
                boomRequestCallBack.onError(201, e.getLocalizedMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String body = "";
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        body = responseBody.string();
                    } else {
                        boomRequestCallBack.onError(202, "body is null");
                    }
                    // Only HTTP 200 is parsed; any other status, for example 500, reports 204 with
                    // the raw body.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        JSONObject jsonObject = new JSONObject(body);
                        int boom_code = jsonObject.optInt("code");
                        // optInt returns 0 when "code" is missing or not numeric, so such a body
                        // counts as success; {"code":1003} instead goes to onError(1003, body).
                        if (boom_code == 0) {
                            boomRequestCallBack.onResponse(jsonObject);
                        } else {
                            boomRequestCallBack.onError(boom_code, body);
                        }
                    } else {
                        boomRequestCallBack.onError(204, body);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A 200 body that is not valid JSON reports 203 with the parser's message.
                    boomRequestCallBack.onError(203, e.getLocalizedMessage());
                }
            }
        });
    }
}
