package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TwUser;

/**
 * Receives TWSDK's result codes and the logged-in user.
 */
public interface TWSDKListener {

    void onResult(int code, String msg);

    /**
     * isAllowCallbackToCp says whether the login is passed on to the game.
     */
    void onAuthResult(TwUser user, boolean isAllowCallbackToCp);
}
