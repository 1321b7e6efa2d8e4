/*
 * Base for login screens built as views: it keeps a weak reference to the host Activity and gives
 * subclasses shared success and failure handling. On success it closes the loading dialog, saves
 * the account name and password through LoginInfoUtils, stores the bean in the global session and
 * reports a "login" event with the password stripped. Failures close the loader and either toast
 * the message or show a one-button error dialog. isPassportCheckEnabled reads the cached init
 * config. Subclasses that use getActivityReference or the error dialog must be built with the
 * Activity constructor, the only one that sets activityRef.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.landebex.boom.Boom;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.ref.WeakReference;

/**
 * 登录流程View基类，统一处理登录成功后上报
 *
 */
public abstract class BaseLoginView extends FrameLayout {

    /**
     * Weak so the view does not keep a finished Activity alive; stays null for views built through
     * the Context constructors.
     */
    private WeakReference<Activity> activityRef;

    public BaseLoginView(@NonNull Context context) {
        super(context);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseLoginView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseLoginView(Activity activity) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    public void handleLoginSuccess(LoginInfoBean loginInfoBean) {
        TwLoadingDialog.cancelDialogForLoading();
        LoginInfoUtils.addLoginInfoToSDCard(getActivityReference(), loginInfoBean.getData().getUname(),
                loginInfoBean.getData().getPwd(), true);
        TwBaseInfo.gSessionObj.setInfoBean(getContext(), loginInfoBean);
        // Gson builds a separate JSON tree, so removing "pwd" below only changes the reported
        // message; the bean stored in the session still holds the password.
        JsonObject loginJson = new Gson().toJsonTree(loginInfoBean).getAsJsonObject();
        loginJson.getAsJsonObject("data").remove("pwd");
        Boom.create("login").message(new Gson().toJson(loginJson)).endEvent();
    }

    public void handleLoginError(int code, String msg) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), msg);
        Boom.create("login").status(false).message(code + "," + msg).endEvent();
    }

    public Activity getActivityReference() {
        // Throws NullPointerException when activityRef was never set, and returns null once the
        // Activity has been collected.
        return activityRef.get();
    }

    public boolean isPassportCheckEnabled(Context context) {
        String json = (String) SPUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(json)) {
            InitBean initBean = JsonUtils.fromJson(json, InitBean.class);
            // True only when every level exists and passportCheck is exactly 1; a null bean, data
            // or uiConfig, or any other value, gives false.
            return null != initBean && null != initBean.getData() && null != initBean.getData().getUiConfig()
                    && initBean.getData().getUiConfig().getPassportCheck() == 1;
        } else {
            return false;
        }
    }

    public void showLoginErrorDialog(int code, String msg) {
        Boom.create("login").status(false).message(code + "," + msg).endEvent();
        TwLoadingDialog.cancelDialogForLoading();
        // Three outcomes: no reference at all gives a toast, a cleared reference shows nothing,
        // and a live Activity gets the dialog; the failure has already been reported in every
        // case.
        if (activityRef == null) {
            ToastUtils.toastShow(getContext(), "context not a activity");
        } else if (activityRef.get() != null) {
            // For code 1001 and msg "timeout" the body is the greeting line, then "错误码：1001", then
            // "timeout".
            String content = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n" + "错误码：" + code + "\n" + msg;
            TwCommomDialog.getDefault()
                    .setContent(content)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        TwCommomDialog.getDefault().dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                    .show(activityRef.get().getFragmentManager(), "onAuthResult");
        }
    }

}
