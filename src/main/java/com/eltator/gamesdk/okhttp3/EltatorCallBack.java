/*
 * Moves OkHttp's background-thread callbacks onto the main thread. onFailure and onResponse pack a
 * text and a status code into a Message, and a Handler on the main looper passes it to the
 * abstract methods. arg1 is 1 for success with the body string, 0 for a transport failure, 301 for
 * a missing or unsuccessful body, 303 for an exception while reading, and otherwise the HTTP
 * status.
 */
package com.eltator.gamesdk.okhttp3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import okhttp3.Call;
import okhttp3.Response;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * 类说明：请求返回抽象类
 */
public abstract class EltatorCallBack implements okhttp3.Callback {
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every failure code reaches both onFail overloads. Only 301 and 303 skip
            // onFailShowOnUi, so transport failures and HTTP errors are shown on the UI.
            if (msg.arg1 == 1) {
                onResponse((String) msg.obj);
            } else {
                onFail(new Exception((String) msg.obj));
                onFail(new Exception((String) msg.obj), msg.arg1);
                if (msg.arg1 != 301 && msg.arg1 != 303) {
                    onFailShowOnUi(new Exception((String) msg.obj), msg.arg1);
                }
            }
        }
    };

    //失败打印日志
    @MainThread
    public abstract void onFail(Exception e);

    //失败打印日志,区分失败类型
    @MainThread
    public abstract void onFail(Exception e, int status);

    //请求失败时主线程弹窗
    @MainThread
    protected abstract void onFailShowOnUi(Exception e, int status);

    //成功的回调
    @MainThread
    public abstract void onResponse(String responseMsg);

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Message msg = Message.obtain();
        // Code 0 marks an IOException raised before any response arrived.
        msg.obj = e.getMessage();
        msg.arg1 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        Message msg = Message.obtain();
        try {
            // 响应成功
            //200表示请求成功,301表示数据异常
            if (response.code() == HttpURLConnection.HTTP_OK) {
                if (response.body() != null && response.isSuccessful()) {
                    // string() reads the body on this worker thread, so the main thread receives
                    // plain text.
                    msg.obj = response.body().string();
                    msg.arg1 = 1;
                } else {
                    msg.arg1 = 301;
                    msg.obj = "response.body 异常";
                }
            } else {
                // The default value keeps the text non-null when the server sends no HostAddress
                // header.
                String serverAddress = response.header("HostAddress", "HostAddress is null");
                if (null != response && null != response.body()) {
                    msg.obj = "HostAddress:" + serverAddress + "\n" +
                            "Message:" + response.message();
                } else {
                    msg.obj = "网络异常";
                }
                // The HTTP status becomes the code; for example, 500 triggers both onFail calls
                // and onFailShowOnUi with 500.
                msg.arg1 = response.code();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i(e.getMessage());
            msg.obj = e.getMessage();
            // Code 303 covers a read that throws; it is logged but not shown on the UI.
            msg.arg1 = 303;
        }
        handler.sendMessage(msg);
    }
}
