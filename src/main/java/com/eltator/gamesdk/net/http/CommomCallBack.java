package com.eltator.gamesdk.net.http;

/**
 * Receives the answer of a {@link TwHttpRequest} on the main thread: the raw body of an HTTP 200,
 * or the failure code (the HTTP status, or 0 when no connection was made) with its message.
 */
public abstract class CommomCallBack {

    /**
     * The request this callback answers, set by {@link TwHttpRequest#execute}.
     */
    TwHttpRequest request;

    public abstract void onSucceed(String body, String url, TwHttpRequest request);

    public abstract void onFailure(int code, String msg);
}
