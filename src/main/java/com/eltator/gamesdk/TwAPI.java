/*
 * Exposes the SDK's public calls as one lazily created object that forwards each call to
 * TwConnectSDK, except the deprecated login-result listener, which goes to TWSDK. Every call that
 * takes an Activity first rejects a null one with an error log and returns without reaching the
 * connect layer. Login, logout and exit then run their work on that Activity's UI thread, and
 * login also stops silently when CommonFunctionUtils reports no network. The on* methods pass the
 * host Activity's lifecycle, permission and result callbacks through unchanged.
 */
package com.eltator.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.utils.CommonFunctionUtils;

/**
 * see {@link OpenAPI}
 */
public final class TwAPI implements OpenAPI {

    /**
     * 设置屏幕方向
     * 竖屏
     */
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    /**
     * 设置屏幕方向
     * 横屏
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    /**
     * 可切换
     */
    public static final int SCREEN_ORIENTATION_AUTO = 2;

    /**
     * The shared instance is created by the first getInstance call and never cleared in this
     * class; the private constructor makes getInstance the only way to obtain it.
     */
    private static OpenAPI mInstance = null;

    private TwAPI() {
    }

    public static OpenAPI getInstance() {
        if (mInstance == null) {
            mInstance = new TwAPI();
        }
        return mInstance;
    }

    /**
     * 设置屏幕方向
     *
     * @param mode
     */
    @Override
    public void setScreenOrientation(int mode) {
        // The mode goes through without a range check; the SCREEN_ORIENTATION_* constants above
        // (0, 1, 2) are the values this class defines for it.
        TwConnectSDK.getInstance().setScreenOrientation(mode);
    }

    /**
     * 显示游戏用户协议
     *
     * @param activity
     * @param listener
     */
    @Override
    public void showAgreement(Activity activity, TwSDKAgreementCallBack listener) {
        // For a null Activity the call is only logged, so the agreement listener is never called
        // on this path.
        if (activity == null) {
            Log.e("gamesdk", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().showAgreement(activity, listener);
    }

    /**
     * 初始化SDK
     *
     * @param activity 对应Activity
     * @param bundle   预留参数
     * @param listener SDK初始化回调
     */
    @Override
    public void initSDK(Activity activity, Bundle bundle, TwSDKCallBack listener) {
        // With a null Activity, initialization is skipped and the init callback never fires; the
        // reserved bundle is passed on as given, including null.
        if (activity == null) {
            Log.e("gamesdk", "initSDK: activity is null");
            return;
        }
        TwConnectSDK.getInstance().initSDK(activity, bundle, listener);
    }

    /**
     * 登录
     *
     * @param activity
     */
    @Override
    public void login(final Activity activity) {
        if (activity == null) {
            Log.e("gamesdk", "login: activity is null");
            return;
        }
        // With no network the call ends here with no log and no callback, so a game waiting for a
        // login result gets nothing back from this path.
        if (!CommonFunctionUtils.isNetWorkAvailable(activity)){
            return;
        }
        // runOnUiThread runs sdkLogin at once when the caller is already on the UI thread;
        // otherwise it is queued and this method returns before login starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogin(activity);
            }
        });
    }

    /**
     * 提交游戏用户信息
     *
     * @param activity
     * @param extra
     */
    @Override
    public void submitExtendData(Activity activity, TWUserExtraData extra) {
        if (activity == null) {
            Log.e("gamesdk", "submitExtendData: activity is null");
            return;
        }
        TwConnectSDK.getInstance().submitExtendData(activity, extra);
    }

    /**
     * 支付
     *
     * @param activity
     * @param params
     */
    @Override
    public void payV2(Activity activity, TWPayParams params) {
        if (activity == null) {
            Log.e("gamesdk", "pay: activity is null");
            return;
        }
        // The payment params are forwarded as given; no field of them is checked here.
        TwConnectSDK.getInstance().sdkPayV2(activity, params);
    }

    /**
     * 登出
     *
     * @param activity
     */
    @Override
    public void logout(final Activity activity) {
        if (activity == null) {
            Log.e("gamesdk", "logout: activity is null");
            return;
        }
        // Like login and exit, logout runs on the UI thread, inline when the caller is already
        // there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    /**
     * 退出SDK
     *
     * @param activity
     */
    @Override
    public void exit(final Activity activity) {
        if (activity == null) {
            Log.e("gamesdk", "exit: activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TwConnectSDK.getInstance().sdkExit(activity);
            }
        });
    }

    /**
     * 注销账号
     *
     * @param activity
     */
    @Override
    public void deleteAccount(Activity activity) {
        if (activity == null) {
            Log.e("gamesdk", "exit: activity is null");
            return;
        }
        // Unlike logout and exit, account deletion runs directly on the caller's thread.
        TwConnectSDK.getInstance().sdkDeleteAccount(activity);
    }

    /**
     * 获取游戏用户协议
     */
    @Override
    public String getAgreement() {
        return TwConnectSDK.getInstance().getAgreement();
    }

    /**
     * 显示游戏弹窗用户协议
     */
    @Override
    public void showAgreementDialog() {
        TwConnectSDK.getInstance().showAgreementDialog();
    }

    /**
     * 启动游戏大厅
     */
    @Override
    public void startGameCenter() {
        TwConnectSDK.getInstance().startGameCenter();
    }

    /**
     * 通知SDK扩展数据变化
     *
     * @param changedExtra
     */
    @Override
    public void extraChanged(int changeType, String changedExtra, Bundle bundle) {
        // changeType, changedExtra and bundle are forwarded untouched; their meaning is decided by
        // the connect layer.
        TwConnectSDK.getInstance().extraChanged(changeType, changedExtra, bundle);
    }

    /**
     * 设置实名验证回调
     *
     * @param callBack
     */
    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack callBack) {
        TwConnectSDK.getInstance().setAuthenticationCallBack(callBack);
    }

    /**
     * 实名验证信息
     */
    @Override
    public AuthenticationBean getAuthenticationBean() {
        return TwConnectSDK.getInstance().getAuthenticationBean();
    }

    /**
     * The on* methods below each hand the host Activity's callback to TwConnectSDK unchanged, so
     * the connect layer receives these events through this class only if the game calls them from
     * its own Activity overrides.
     */
    @Override
    public void onNewIntent(Intent intent) {
        TwConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TwConnectSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        TwConnectSDK.getInstance().onRestart();
    }

    @Override
    public void onStart() {
        TwConnectSDK.getInstance().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TwConnectSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        TwConnectSDK.getInstance().onResume();
    }

    @Override
    public void onPause() {
        TwConnectSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        TwConnectSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        TwConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        TwConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        TwConnectSDK.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        TwConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 设置登录回调带结果
     *
     * @param listern
     */
    @Override
    @Deprecated
    @Removal
    public void setLoginForResultListern(LoginForResultListern listern) {
        // This is the one call here registered on TWSDK instead of TwConnectSDK.
        TWSDK.getInstance().setLoginForResultListern(listern);
    }

}
