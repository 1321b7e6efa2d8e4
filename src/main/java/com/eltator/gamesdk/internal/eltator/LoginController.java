/*
 * Drives account login for the SDK and reports each successful login to the plugin listener. The
 * three entry points, login, loginWithDialog and loginWithCheck, choose between an auto-login
 * popup and the login dialog fragment tagged "logindialog", based on the stored isautologin flag
 * and saved credentials. loginByAccount and the popup's auto-login callback both call
 * AccessRepository. On success they store the result in the global TwBaseInfo.gSessionObj and then
 * call showLoginSuccessDialog. That method closes the login dialog, may save the credentials,
 * shows a welcome toast, and sends a JSON login payload to SDKPlugin. The singleton keeps one
 * auto-login popup between calls.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.model.DialogDataTipsBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.proguard.DialogStateManager;
import com.eltator.gamesdk.proguard.com.LoginActionCallback;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatViewManager;
import com.eltator.gamesdk.eltator2.SwitchAccountLoadingPopup;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

import org.json.JSONObject;

/**
 * Lazily created on the first getInstance call, with no locking. The instance and its popup then
 * live for the rest of the process.
 */
public class LoginController {
    private static LoginController instance = null;
    /**
     * Created against the first Activity passed to autoLogin and reused after that, so later calls
     * show the popup that is bound to that first activity.
     */
    private SwitchAccountLoadingPopup autoLoginDialog;
    public static LoginController getInstance() {

        if (null == instance) {
            instance = new LoginController();
        }
        return instance;
    }


    public void onLoginResult(final Activity activity, final String username, final String password, final boolean rememberPwd, final String source, LoginReturn lr) {

    }


    /**
     * Shows a single-button notice whose left button only dismisses it. The content comes from
     * getMsge and the button text from getButton().getUser_back(), so the bean must carry a button
     * object.
     */
    public void showTipsDialog(final Activity activity, DialogDataTipsBean dialogDataTipsBean) {
        final TwCommomDialog dialog = new TwCommomDialog();
        dialog.setShowOneBtn(true);
        dialog.setDisplayType(1);
        dialog.setContentTextSize(12);
        dialog.setContent(dialogDataTipsBean.getMsge());
        dialog.setLeftBtnText(dialogDataTipsBean.getButton().getUser_back());
        dialog.setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getFragmentManager(), "loginCommonDialog");
    }

    /**
     * 登录成功
     *
     * @param activity          当前活动
     * @param username          用户名
     * @param password          密码
     * @param rememberPwd       记住密码
     * @param source            来源
     * @param cancelResetStatus 是否显示账号被注销窗口
     * @param cancelResetmsg    账号注销提示消息
     */
    public void showLoginSuccessDialog(final Activity activity, final String username, String password, final boolean rememberPwd, final String source, int cancelResetStatus, String cancelResetmsg) {
        // Returns silently when the activity is gone, so no credentials are saved, no toast
        // appears and the plugin listener is not told of the login.
        if (activity == null || activity.isFinishing()) return;
        // Activity.isDestroyed was added in API 17. Here it is called only when SDK_INT is above
        // JELLY_BEAN_MR1 (17).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isDestroyed()) return;
        }
        // A status of 1 only adds the cancellation notice. The login still completes and is
        // reported below.
        if (cancelResetStatus == 1) {
            TwCommomDialog.getDefault()
                    .setContent(cancelResetmsg)
                    .setShowOneBtn(true).show(activity.getFragmentManager(), "login_reset_dialog");
        }
        String agentId = "";
        String siteId = "";
        if (TwBaseInfo.gSessionObj != null) {
            // An empty fcm string maps to code 0, and "1" parses to 1. A non-numeric value throws
            // NumberFormatException, which is not caught here.
            TwConnectSDK.getInstance().getAuthenticationBean().setCode(TextUtils.isEmpty(TwBaseInfo.gSessionObj.getFcm()) ? 0 : Integer.parseInt(TwBaseInfo.gSessionObj.getFcm()));
            TwConnectSDK.getInstance().getAuthenticationBean().setAge(TwBaseInfo.gSessionObj.getAge());
        }
        agentId = CommonFunctionUtils.getAgentId(activity);
        siteId = CommonFunctionUtils.getSiteId(activity);
        DialogStateManager.onLoginSuccess(activity);
        LogUtil.i("mAgentId = " + agentId);
        LogUtil.i("mSiteId = " + siteId);
        // The device parameter string becomes the "uuid" field of the login JSON.
        String token = Util.getDeviceParams(activity);
        TwLoadingDialog.cancelDialogForLoading();



        //取消上一次对话框
        BaseDialogFragment dialog = (BaseDialogFragment) activity.getFragmentManager().findFragmentByTag("logindialog");
        // Allowing state loss lets the dismissal go through even after the activity has saved its
        // instance state.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }

        /**
         * 如果需要保存密码
         */
        if ((!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
                && (source.equals("1")
                || source.equals("68")
                || ChannelControlManager.getChannleConfigured() == ChannelControlManager.isEltator)) {
            LogUtil.e("save account");
            LoginInfoUtils.addLoginInfoToSDCard(activity, username, password, rememberPwd);
        }

        // The layout and view id are looked up by resource name at runtime through
        // TwUtils.addRInfo.
        View tipsview = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_swiaccountloading"), null);
        TextView tv_loading_text = (TextView) tipsview.findViewById(TwUtils.addRInfo(activity, "id", "eltator_tv_loading_text"));
        tv_loading_text.setText("亲爱的" + username + ",欢迎回来");
        // A custom-view toast pinned to the top of the screen greets the user by the typed
        // username.
        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.setView(tipsview);
        //toast显示时间
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        // The payload uses the session's uname and sessionid, not the username parameter. Both
        // login paths in this class call setInfoBean on gSessionObj before reaching here.
        String logininfo = buildLoginJson(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), token, agentId, siteId);
        // Delivers the JSON together with the caller's source string to the plugin's result
        // listener.
        SDKPlugin.getInstance().getPluginResultListener().onLoginSuccess(logininfo, source);
    }

    /**
     * 构建登录数据json
     */
    private  String buildLoginJson(String account, String sessionId, String token, String agentId, String siteId) {
        JSONObject json = new JSONObject();
        try {
            json.put("openid", account);
            json.put("sessionid", sessionId);
            json.put("uuid", token);
            json.put("agent_id", agentId);
            json.put("site_id", siteId);
            json.put("platflag","1");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return json.toString();
    }



    /**
     * The context must be an Activity, because the success callback casts it. Failures show the
     * server message as a toast on the global context. Exceptions thrown while starting the
     * request are caught and printed.
     */
    public void loginByAccount(Context context, final String username, final String password, final boolean rememberPwd, String source) {
        String sessionid = (SPUtils.get(TwBaseInfo.gContext, "sessionid", "") + "");
        try {
            AccessRepository.provide(
            ).loginByAccount(username, password, new Contract.LoginCallback() {
                @Override
                public void onLoginSuccess(LoginInfoBean loginReturn) {
                    // Marks in DialogStateManager that this login came from the account form.
                    DialogStateManager.isAccountLogin = true;
                    TwBaseInfo.gSessionObj.setInfoBean(context, loginReturn);
                    // Shows the registration-success dialog before the login-success handling,
                    // using the uname and uid returned by the server.
                    RegisterSuccessDialog.showRegisterSuccess((Activity) context, username, password, loginReturn.getData().getUname(), loginReturn.getData().getUid() + "");
                    showLoginSuccessDialog((Activity) context, username, password, rememberPwd, source, loginReturn.getData().getCancelResetLogin(), loginReturn.getData().getCancelResetMsg());
                }
                @Override
                public void onLoginFail(int code, String msg, String url, String urlParam) {
                    ToastUtils.toastShow(TwBaseInfo.gContext, msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Auto-login runs only when all four checks pass: isautologin is true, the stored account and
     * password are non-empty, and the account exists in the login info on the SD card. Otherwise
     * the login dialog is shown. The floating view is hidden first in both cases.
     */
    public void login(Activity context, String source) {
        LogUtil.e("twlogincontrol  login");
        FloatViewManager.getInstance().hideFloat();
        if ((Boolean) SPUtils.get(context, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(context, "eltator_account")) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(context, "eltator_password")) && LoginInfoUtils.isHaveAccountFormSDCard(context.getApplication(), TwUtils.getStringKeyForValue(context, "eltator_account"))) {
            autoLogin(context, source);
        } else {//显示登录对话框
            FragmentManager fm = context.getFragmentManager();
            BaseDialogFragment dialog = getLoginDialog(fm, context);
            showDialog(fm, dialog);
            // Reads the cached INITLOGINDATA JSON. Any parsing error, or a missing nested object
            // that causes a null dereference, is caught and printed.
            String initLoginData = (String) SPUtils.get(context, "INITLOGINDATA", "");
            try {
                if (!TextUtils.isEmpty(initLoginData)) {
                    InitBean initBean = JsonUtils.fromJson(initLoginData, InitBean.class);
                    if (initBean != null && initBean.getData().getUiConfig().getRegHidden() == 1) {

                    }
                    if (initBean != null) {
                        initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reuses a fragment already registered as "logindialog" if one exists. A new one is cancelable
     * unless getBooleanFromMateData returns true for ELTATOR_LOGIN_UNCANCELABLE.
     */
    private BaseDialogFragment getLoginDialog(FragmentManager fm, Activity context) {
        BaseDialogFragment dialog = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
        if (dialog == null) {
            dialog = new LoginDialog();
            dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(context, "ELTATOR_LOGIN_UNCANCELABLE"));
        }
        return dialog;
    }

    /**
     * Same decision as login, except there is no SD-card account check and no init-data read.
     */
    public void loginWithDialog(Activity context, String source) {
        FloatViewManager.getInstance().hideFloat();
        if ((Boolean) SPUtils.get(context, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(context, "eltator_account")) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(context, "eltator_password"))) {
            autoLogin(context, source);
        } else {//显示登录对话框
            FragmentManager fm = context.getFragmentManager();
            BaseDialogFragment dialog = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
            if (dialog == null) {
                dialog = new LoginDialog();
                dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(context, "ELTATOR_LOGIN_UNCANCELABLE"));
            }
            showDialog(fm, dialog);

        }
    }

    /**
     * Same condition and dialog handling as loginWithDialog. In addition, it logs the auto-login
     * flag and the stored account first.
     */
    public void loginWithCheck(Activity context, String source) {
        FloatViewManager.getInstance().hideFloat();
        LogUtil.i("" + SPUtils.get(context, "isautologin", false) + "----" + TwUtils.getStringKeyForValue(context, "eltator_account"));
        if ((Boolean) SPUtils.get(context, "isautologin", false) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(context, "eltator_account")) && !TextUtils.isEmpty(TwUtils.getStringKeyForValue(context, "eltator_password"))) {
            autoLogin(context, source);
        } else {//显示登录对话框
            FragmentManager fm = context.getFragmentManager();
            BaseDialogFragment dialog = (BaseDialogFragment) fm.findFragmentByTag("logindialog");
            if (dialog == null) {
                dialog = new LoginDialog();
                dialog.setCancelable(!TWHttpUtils.getBooleanFromMateData(context, "ELTATOR_LOGIN_UNCANCELABLE"));
            }
            showDialog(fm, dialog);
        }
    }

    /**
     * The four-way check stops a dialog that is already attached or leaving from being added
     * twice. On API 24 and above the add is committed synchronously. On earlier versions,
     * executePendingTransactions forces the same immediacy, so findFragmentByTag("logindialog")
     * sees the dialog at once.
     */
    private void showDialog(FragmentManager fm, BaseDialogFragment dialog) {
        if (dialog != null && !dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fm.beginTransaction().add(dialog, "logindialog").commitNowAllowingStateLoss();
            } else {
                fm.beginTransaction().add(dialog, "logindialog").commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * Does nothing if the activity is finishing. It also skips re-binding the callbacks while the
     * popup is already showing, so one visible popup keeps its original activity and source.
     */
    private void autoLogin(final Activity activity, final String source) {
        if (activity == null || activity.isFinishing()) return;
        if (autoLoginDialog == null) {
            autoLoginDialog = new SwitchAccountLoadingPopup(activity);
        }
        if (!autoLoginDialog.isShowing()) {
            autoLoginDialog.setCallback(new LoginActionCallback() {
                @Override
                public void onAutoLogin() {
                    // Credentials are read when the popup fires the callback, not when autoLogin
                    // was called.
                    final String username = TwUtils.getStringKeyForValue(activity, "eltator_account");
                    final String password = TwUtils.getStringKeyForValue(activity, "eltator_password");
                    if (password.length() == 32) {
                    }
                    AccessRepository.provide().loginByAccount(username, password, new Contract.LoginCallback() {
                        @Override
                        public void onLoginSuccess(LoginInfoBean loginReturn) {
                            TwBaseInfo.gSessionObj.setInfoBean(activity, loginReturn);
                            // Auto-login always passes rememberPwd as true when saving the
                            // account.
                            showLoginSuccessDialog(activity, username, password, true, source, loginReturn.getData().getCancelResetLogin(), loginReturn.getData().getCancelResetMsg());
                        }

                        @Override
                        public void onLoginFail(int code, String msg, String url, String urlParam) {
                            // On failure it only closes the loading dialog and toasts the message.
                            // It does not fall back to the login dialog.
                            TwLoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(activity, msg);
                        }
                    });
                }

                @Override
                public void onSwitchAccount() {
                    FloatViewManager.getInstance().hideFloat();
                    // Clearing the flag before calling login makes login take the dialog branch
                    // instead of reopening this popup.
                    SPUtils.put(activity.getApplication(), "isautologin", false);
                    login(activity, source);
                }
            });
            autoLoginDialog.setOutsideTouchable(false);
            autoLoginDialog.show();
        }
    }
}
