package com.eltator.gamesdk.onelogin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.log.Log;
import com.onekey.auth.OneKeyAuth;

import de.greenrobot.event.EventBus;

/**
 * One-key login over the carrier SDK: checks ahead that the phone's number can be had, then shows
 * the carrier's authorisation page with the SDK's own buttons and hands the token to the listener.
 */
public class TwOneLoginHelper {

    private AbstractTwOneLoginListener listener;
    private boolean initialised;
    private boolean preGetTokenSuccess;

    public void init(Application app, String appId) {
        OneKeyAuth.getInstance().init(app, appId);
        initialised = !TextUtils.isEmpty(appId);
    }

    /** Replaces the listener that hears the next steps. */
    public void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener) {
        this.listener = listener;
    }

    public boolean isPreGetTokenSuccess() {
        return preGetTokenSuccess;
    }

    /** Checks that the number can be had; without init it fails at once. */
    public void preGetToken() {
        preGetToken(false);
    }

    /**
     * Shows the authorisation page. Before a successful check it checks first and then reports
     * success with requestToken true, so the caller asks again.
     */
    public void requestToken(Activity activity, String agreementUrl, boolean regHidden, boolean allowAutoLogin) {
        if (!preGetTokenSuccess) {
            preGetToken(true);
            return;
        }
        OneKeyAuth.AuthPage page = new OneKeyAuth.AuthPage().setPrivacyUrl(agreementUrl);
        page.addAction(1, "账号登录");
        if (!regHidden) {
            page.addAction(2, "注册账号");
        }
        page.addAction(3, "其他手机号登录");
        // With a page below the login dialog's current one there is somewhere to go back to.
        if (allowAutoLogin) {
            page.addAction(4, "返回");
        }
        page.addAction(5, "关闭");
        OneKeyAuth.getInstance().openAuthPage(activity, page, new OneKeyAuth.AuthCallback() {
            @Override
            public void onPageShown() {
                if (listener != null) {
                    listener.onAuthActivityCreate();
                }
            }

            @Override
            public void onToken(String token, String operatorType, String operatorName) {
                // A token is used once; the next login checks again.
                preGetTokenSuccess = false;
                if (listener != null) {
                    listener.onRequestTokenSuccess(token, operatorType, operatorName);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                preGetTokenSuccess = false;
                if (listener != null) {
                    listener.onRequestTokenFail(code, msg);
                }
                // The login dialog then asks to check the SIM and offers phone login.
                EventBus.getDefault().post(new LoginEvent(msg, 2));
            }

            @Override
            public void onAction(int actionId) {
                if (listener != null) {
                    listener.onOperationEvent(actionId);
                }
            }
        });
    }

    private void preGetToken(final boolean requestToken) {
        if (!initialised) {
            Log.i("one-key login is not initialised");
            if (listener != null) {
                listener.onPreGetTokenFail(-1, "一键登录未初始化");
            }
            return;
        }
        OneKeyAuth.getInstance().preGetNumber(new OneKeyAuth.PreCallback() {
            @Override
            public void onSuccess(String operatorType, String maskedNumber) {
                preGetTokenSuccess = true;
                if (listener != null) {
                    listener.onPreGetTokenSuccess(operatorType, requestToken);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                preGetTokenSuccess = false;
                if (listener != null) {
                    listener.onPreGetTokenFail(code, msg);
                }
            }
        });
    }
}
