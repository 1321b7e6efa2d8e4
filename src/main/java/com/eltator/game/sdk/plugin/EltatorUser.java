/*
 * Lazily created singleton that forwards user actions to a TWUser plugin: init, login, switch
 * login, account center, logout, extra data, exit, gift codes and game center. create must be
 * called first to pick the plugin. Until then, isSupport returns false and every other call is
 * ignored without notice. Each forwarding method checks userPlugin for null before calling it.
 */
package com.eltator.game.sdk.plugin;

import android.util.Log;

import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.imp.TWSimpleDefaultUser;

@Deprecated
public class EltatorUser {
    private static EltatorUser instance;
    private TWUser userPlugin;

    private EltatorUser() {
    }

    public static EltatorUser getInstance() {
        if (instance == null) {
            instance = new EltatorUser();
        }

        return instance;
    }

    public void create() {
        // Takes the factory's plugin for argument 1 and falls back to TWSimpleDefaultUser when the
        // factory returns null, so userPlugin is always set once create has run.
        userPlugin = (TWUser) TWPluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            userPlugin = new TWSimpleDefaultUser();
        }
    }

    public boolean isSupport(String method) {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportMethod(method);
    }

    /**
     * Only forwards to the plugin's own init; choosing the plugin is create's job, so create must
     * run before this.
     */
    public void init() {
        if (this.userPlugin != null) {
            Log.i("eltator", "t login now");
            this.userPlugin.init();
        }
    }

    public void login() {
        if (this.userPlugin != null) {
            Log.i("eltator", "t login now");
            this.userPlugin.login();
        }

    }

    /**
     * The string overload calls loginCustom, not login.
     */
    public void login(String param) {
        if (this.userPlugin != null) {
            this.userPlugin.loginCustom(param);
        }

    }

    public void switchLogin() {
        if (this.userPlugin != null) {
            this.userPlugin.switchLogin();
        }

    }

    public void showAccountCenter() {
        if (this.userPlugin != null) {
            this.userPlugin.showAccountCenter();
        }

    }

    public void logout() {
        if (this.userPlugin != null) {
            this.userPlugin.logout();
        }

    }

    public void submitExtraData(TWUserExtraData extraData) {
        if (this.userPlugin != null) {
            this.userPlugin.submitExtraData(extraData);
        }

    }

    public void exit() {
        if (this.userPlugin != null) {
            this.userPlugin.exit();
        }

    }

    public void postGiftCode(String giftCode) {
        if (userPlugin != null) {
            userPlugin.postGiftCode(giftCode);
        }

    }

    public void startGameCenter(String packageName) {
        if (userPlugin != null) {
            userPlugin.startGameCenter(packageName);
        }
    }
}
