package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

/**
 * The game's callback for the SDK's results.
 */
public interface TwSDKCallBack {

    /**
     * 1 when the SDK is initialised, 2 when it failed.
     */
    void onInitResult(int code);

    void onLoginResult(TwUser user);

    /**
     * 10 paid, 11 failed, 33 cancelled.
     */
    void onPayResult(int code);

    void onExitResult(boolean exit);

    /**
     * 8 after a logout, 37 when a channel asks for one.
     */
    void onLogoutResult(int code);

    void onExtension(ExtensionBean extension);

    void onDeleteAccountResult(boolean deleted);
}
