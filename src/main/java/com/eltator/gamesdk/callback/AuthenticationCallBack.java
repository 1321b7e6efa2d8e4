package com.eltator.gamesdk.callback;

/**
 * Told the game when the real-name authentication has succeeded.
 */
public interface AuthenticationCallBack {

    void realNameAuthenticatSucc(int ret, String message);
}
