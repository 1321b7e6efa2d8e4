package com.eltator.gamesdk.callback;

import com.eltator.gamesdk.net.model.GetTokenResult;

/**
 * Result of the login's token exchange.
 */
public interface LoginForResultListern {

    void onSucceed(GetTokenResult result);

    void onError(int code, String msg);
}
