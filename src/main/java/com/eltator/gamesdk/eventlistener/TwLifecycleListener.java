/*
 * Implements the framework lifecycle observer with mostly empty callbacks; only two carry work. At
 * application start it reads a one-login app id from the SDK metadata and, when one is set,
 * initializes the one-login manager and its helper and pre-fetches a token. On every activity
 * result it may turn a payment result Intent into a result code, which goes both to the plugin
 * result listener and, as a PayResultEvent, onto the default EventBus. The payment handling is
 * gated by static state that is read but not written here: the pay dialog flag in Constants and
 * the channel id in TwBaseInfo.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.LogUtil;
import de.greenrobot.event.EventBus;

/**
 * 声明周期的监听
 */
public class TwLifecycleListener implements FrameworkLifecycleObserver {
    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void onInterceptInit(Activity activity, Runnable defAction) {
    }

    @Override
    public void onInit(Activity host) {
    }

    @Override
    public void onRequestLogin(Activity host) {
        //请求登录
    }

    @Override
    public void onRegister(Intention intention) {
        //注册
    }

    @Override
    public void onLogin(Intention intention) {
    }

    @Override
    public void onGameAction(Intention intention) {
    }

    @Override
    public void onCheckout(Intention intention) {
        //请求结账
    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {
    }

    @Override
    public void onPurchase(Intention intention) {
    }

    @Override
    public void onLogout(Activity host) {
        //请求登出
    }

    @Override
    public void onExit(Activity host) {
        //退出
    }


    @Override
    public void onIntent(Intention intention) {

    }

    @Override
    public void attachBaseContext(Context base) {
        //上下文初始化
    }

    @Override
    public void onApp(Application app) {
        //应用初始化
        if (TWSDK.getInstance().getMetaData() != null) {
            String appId = TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID");
            // An empty or missing app id leaves one-login uninitialized. Otherwise the manager is
            // initialized before its helper is fetched, and the helper receives the application
            // and app id before the token pre-fetch.
            if (!TextUtils.isEmpty(appId)){
                TwOneLoginManager.getInstance().init();
                TwOneLoginManager.getInstance().getHelper().init(app,appId);
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onStart(Activity host) {

    }

    @Override
    public void onResume(Activity host) {

    }

    @Override
    public void onPause(Activity host) {

    }

    @Override
    public void onStop(Activity host) {

    }

    @Override
    public void onDestroy(Activity host) {

    }

    @Override
    public void onConfigurationChanged(Activity host) {

    }

    @Override
    public void onActivityResult(Activity host, int requestCode, int resultCode, Intent data) {
        //需要自己处理的activityResult
        payActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity host, int requestCode, String[] permissions, int[] grantResults) {

    }

    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("requestCode : " + requestCode);
        LogUtil.e("resultCode : " + resultCode);
        //仅在支付弹窗显示且为指定渠道时处理支付结果
        if (Constants.TWPAYDIALOGSHOWING && (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == ChannelControlManager.isEltator)) {
            // A null Intent is only logged, so no PayResultEvent is posted for this result.
            if (data == null) {
                LogUtil.i("data == null");
            } else {
                String message = "";
                // These defaults survive when respCode matches none of the branches below: a value
                // such as "pending" posts 10033 with an empty message.
                int errorCode = 10033;
                String respCode = data.getStringExtra("resultCode");
                LogUtil.i("requestCode : " + requestCode);
                LogUtil.i("resultCode : " + resultCode);
                LogUtil.i("respCode : " + respCode);
                if (TextUtils.isEmpty(respCode)) {
                    // The "pay_result" extra is the fallback and is read only when "resultCode" is
                    // missing or empty.
                    respCode = data.getStringExtra("pay_result");
                }
                // For example, "pay_result" = "SUCCESS" with no "resultCode" lands here: the
                // plugin listener gets 10 and the event carries 10.
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    message = "支付成功";
                    errorCode = 10;
                    SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel") || TextUtils.isEmpty(respCode)
                        || respCode.equals("NOTPAY")) {
                    // This branch is reached when respCode is empty (neither extra set), equals
                    // "cancel" in any case, or is exactly "NOTPAY". The plugin listener is told 33
                    // before the event is built.
                    SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                    message = "支付取消";
                    errorCode = 33;
                } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                    // A "fail" result posts 11 but, unlike success and cancel, calls no plugin
                    // listener.
                    message = "支付失败";
                    errorCode = 11;
                }
                // Once the gate passes, every non-null Intent produces exactly one event.
                EventBus.getDefault().post(new PayResultEvent(errorCode, message));
            }
        }
    }
}
