package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.JsonUtils;

import java.lang.reflect.Type;

/**
 * Parses a V2 answer ({@code errorCode/errorMessage/sessionId/data}) into the given type. Every
 * parsed answer goes to onNext, which checks getErrorCode(); a non-zero code is also told to the
 * business-error listener. Transport and parse errors go to onError.
 */
public abstract class BaseCallback<T extends BaseDataV2> extends CommomCallBack {
    private final Type mType;

    public BaseCallback(Type type) {
        mType = type;
    }

    @Override
    public void onSucceed(String body, String url, TwHttpRequest request) {
        try {
            T obj = JsonUtils.fromJson(body, mType);
            if (obj == null) {
                onError(-306, "数据解析失败, url = " + url, url, request.mParameters);
                return;
            }
            TwHttpUtils.OnBusinessErrorCodeListener listener = TwHttpUtils.getInstance().onBusinessErrorCodeListener;
            if (obj.getErrorCode() != 0 && listener != null) {
                listener.onErrorCodeNotice(obj.getErrorCode(), obj.getErrorMessage());
            }
            onNext(obj);
        } catch (Exception e) {
            e.printStackTrace();
            onError(-306, "请求数据失败:" + e.getMessage(), url, request.mParameters);
        }
    }

    @Override
    public void onFailure(int code, String msg) {
        onError(code, msg, request.url, request.mParameters);
    }

    protected abstract void onNext(T obj);

    protected abstract void onError(int code, String msg, String url, String parameters);
}
