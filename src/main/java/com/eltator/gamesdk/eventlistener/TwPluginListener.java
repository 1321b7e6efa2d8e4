/*
 * Supplies the plugin's UI and flow hooks: each override turns a framework request into a dialog
 * fragment shown on the given activity's fragment manager, or into a call on a singleton such as
 * the login, pay, float view or one-login managers. Results flow back through the inherited
 * pluginResultListener, which is null-checked before each use. Account deletion runs as a chain: a
 * tips dialog, then an optional confirm dialog driven by the init-before logout settings, then the
 * server request. Several hooks reuse TwCommomDialog.getDefault(), so each caller rewrites that
 * shared dialog's content and listeners before showing it.
 */
package com.eltator.gamesdk.eventlistener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.PluginListener;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.proguard.PermissionFlowManager;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.internal.eltator.TwControlCenter;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.proguard.AnnouncementWebDialog;
import com.eltator.gamesdk.proguard.AnnouncementImageDialog;
import com.eltator.gamesdk.proguard.AntiOauthNoticeDialog;
import com.eltator.gamesdk.proguard.BindPhoneDialog;
import com.eltator.gamesdk.proguard.DeleteAccountTipsDialog;
import com.eltator.gamesdk.proguard.TemporaryAgreementDialog;
import com.eltator.gamesdk.proguard.VersionUpdateDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatViewManager;
import com.eltator.gamesdk.utils.FileManagerUtils;
import com.eltator.gamesdk.utils.LogUtil;

/**
 * 游戏插件的监听
 *
 */
public class TwPluginListener extends PluginListener {

    /**
     * The activity is not stored; each hook receives its activity per call instead.
     */
    public TwPluginListener(Activity activity) {
    }

    @Override
    public void initBeforeEvent(final Activity activity, InitBeforeBean initBeforeBean) {
        // The flow manager runs the agreement and permission checks. Only its success callback
        // moves on, telling the game through pluginResultListener and starting a one-login token
        // pre-fetch.
        PermissionFlowManager permissionFlowManager = new PermissionFlowManager(initBeforeBean);
        permissionFlowManager.setListener(new PermissionFlowManager.PermissionListener() {
            @Override
            public void onPermissionManagerSuccess() {
                if (pluginResultListener != null) {
                    pluginResultListener.onAgreementAndPermissionSuccess();
                }
                // The pre-fetch runs whether or not a result listener is set.
                TwOneLoginManager.getInstance().getHelper().preGetToken();

            }
        });
        // The listener is attached before checkAgreement starts the flow, so a success reported
        // during this call still reaches it.
        permissionFlowManager.checkAgreement();
    }


    /**
     * 显示协议
     *
     * @param activity
     * @param initBeforeBean
     */
    @Override
    protected void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        // Each step of the chain is null-checked. The dialog appears only when win_switch is 1;
        // any other value, or missing data, just logs.
        if (initBeforeBean != null && initBeforeBean.getData() != null && initBeforeBean.getData().getUserOnceDetail() != null &&
                initBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
            TemporaryAgreementDialog dialog = new TemporaryAgreementDialog();
            dialog.setData(initBeforeBean.getData());
            // Both buttons are empty here, so any closing or follow-up behaviour comes from the
            // dialog itself.
            dialog.setListener(new TemporaryAgreementDialog.AgreementListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {

                }
            });
            // A non-cancelable DialogFragment cannot be closed by the back key or by touching
            // outside it.
            dialog.setCancelable(false);
            dialog.show(activity.getFragmentManager(), "TwTemporaryAgreementDialog2");
        } else {
            LogUtil.e("协议数据为 null 或没开启");
        }

    }


    /**
     * 显示版本更新弹窗
     */
    @Override
    public void showUpdate(Activity activity, VersionUpdateBean data) {
        // data and data.getData() are dereferenced without checks, so both must be non-null. Five
        // fields are copied into the fragment arguments under fixed keys.
        VersionUpdateDialog versionUpdateDialog = new VersionUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putString("UpdateTip", data.getData().getUpdateTip());
        bundle.putString("downloadPath", data.getData().getDownloadPath());
        bundle.putString("versionName", data.getData().getSdkVersionName());
        bundle.putString("UpdateType", data.getData().getUpdateType());
        bundle.putString(VersionUpdateDialog.ARG_DOWNLOAD_TYPE_KEY, data.getData().getDownloadType());
        versionUpdateDialog.setArguments(bundle);
        versionUpdateDialog.show(activity.getFragmentManager(), "versionUpdateDialog");
    }


    /**
     * 显示公告：类型1为网页公告，类型2为图片公告
     *
     * @param bean
     */
    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean bean) {
        // The before item takes priority over the after item. If both are null the method returns
        // early, which also skips the cancel-reset tip below.
        if (bean.getData() != null) {
            AnnouncementBean.Data.Item item = null;
            if (bean.getData().getBfItem() != null) {
                item = bean.getData().getBfItem();
            } else if (bean.getData().getAfItem() != null) {
                item = bean.getData().getAfItem();
            }
            if (item == null) {
                return;
            }
            // Only show == 1 displays anything: type 1 opens the web dialog and type 2 the image
            // dialog. Any other type shows nothing and falls through to the reset check. In both
            // cases the item URL is passed as the fragment tag.
            if (item.getShow() == 1) {
                if (item.getType() == 1) {
                    AnnouncementWebDialog webDialog = new AnnouncementWebDialog();
                    webDialog.show(activity.getFragmentManager(), item.getUrl());
                } else if (item.getType() == 2) {
                    AnnouncementImageDialog imageDialog = new AnnouncementImageDialog();
                    Bundle args = new Bundle();
                    // The item's aspect ratio travels to the image dialog through its arguments
                    // under "aspect_ratio".
                    args.putFloat("aspect_ratio", item.getAspectRatio());
                    imageDialog.setArguments(args);
                    imageDialog.setCancelable(false);
                    imageDialog.show(activity.getFragmentManager(), item.getUrl());
                }
            }
        }
        // Any exception from the session chain, such as a null gSessionObj or info bean, is
        // printed and swallowed, so showing an announcement never throws from here.
        try {
            if (TwBaseInfo.gSessionObj.getInfoBean().getData() != null) {
                // When cancel-reset-login is 1, the shared dialog shows the server message with
                // one button, and that button only dismisses it.
                if (TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetLogin() == 1) {
                    TwCommomDialog.getDefault().setContent(TwBaseInfo.gSessionObj.getInfoBean().getData().getCancelResetMsg())
                            .setShowOneBtn(true)
                            .setLiftClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    TwCommomDialog.getDefault().dismiss();
                                }
                            }).show(activity.getFragmentManager(), "commonTips");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param activity
     * @param twUser
     * @param initBeforeBean
     */
    @Override
    protected void sdkDeleteAccount(Activity activity, TwUser twUser, InitBeforeBean initBeforeBean) {
        // Nothing is sent to the server unless the user confirms this tips dialog.
        DeleteAccountTipsDialog tipsDialog = new DeleteAccountTipsDialog();
        tipsDialog.setListener(new DeleteAccountTipsDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                confirmDeleteAccount(activity, initBeforeBean);
            }
        });
        tipsDialog.show(activity.getFragmentManager(), "twDeleteAccountTipsDialog");
    }

    /**
     * 注销确认：logout_detail 开启时（win_switch 为 1）先展示其标题、内容和确认按钮文字，再向服务器注销
     */
    private void confirmDeleteAccount(final Activity activity, InitBeforeBean initBeforeBean) {
        InitBeforeBean.DataDTO.LogOutDetailDTO logoutDetail = null;
        if (initBeforeBean != null && initBeforeBean.getData() != null) {
            logoutDetail = initBeforeBean.getData().getLogoutDetail();
        }
        // Missing init data, or a win_switch other than 1, skips the second dialog and deletes at
        // once.
        if (logoutDetail == null || logoutDetail.getWinSwitch() != 1) {
            deleteAccount(activity);
            return;
        }
        // A fresh instance is used rather than the shared default, so the click listener dismisses
        // exactly this dialog and leaves the shared one untouched.
        final TwCommomDialog confirmDialog = new TwCommomDialog();
        confirmDialog.setTitle(logoutDetail.getGameTitle())
                .setContent(logoutDetail.getGameText())
                .setLeftBtnText(logoutDetail.getCommitText())
                .setDiaCancelable(false)
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmDialog.dismiss();
                        deleteAccount(activity);
                    }
                }).show(activity.getFragmentManager(), "deleteAccountConfirm");
    }

    /**
     * 向服务器注销账号，成功后回调游戏并退出登录
     */
    private void deleteAccount(final Activity activity) {
        // The loading dialog is shown before the request and cancelled in both callbacks.
        TwLoadingDialog.showDialogForLoading(activity);
        // gSessionObj must be non-null here; its session id identifies the account to delete.
        AccessRepository.provide().deleteAccount(TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 baseData) {
                TwLoadingDialog.cancelDialogForLoading();
                // On success the loader is hidden and pluginResultListener, if set, is notified.
                if (pluginResultListener != null) {
                    pluginResultListener.onDeleteAccountSuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int code, String detail) {
                TwLoadingDialog.cancelDialogForLoading();
                // On failure the toast shows the server code and detail, for example "错误码：500
                // detail".
                ToastUtils.toastShow(activity, "错误码：" + code + " " + detail);
            }
        });
    }


    /**
     * 进行游戏登录
     *
     * @param activity
     */
    @Override
    protected void sdkLogin(Activity activity, String channelId) {
        // Login is delegated to the LoginController singleton together with the channel id.
        LoginController.getInstance().login(activity, channelId);
    }

    /**
     * 进行支付下单
     *
     * @param activity
     * @param twOrder
     */
    @Override
    protected void sdkPay(Activity activity, TWPayParams params, TWOrder twOrder) {
        // params is modified in place to carry the server order id before the pay dialog opens
        // with it.
        params.setOrderID(twOrder.getOrderId());
        TwControlCenter.getInstance().showPayDialog(activity, params);

    }

    /**
     * 弹出通用的弹窗
     *
     * @param activity
     * @param msg
     */
    @Override
    protected void showErrorDialogTips(Activity activity, String msg) {
        // If the shared dialog is already added, visible or being removed, this error is dropped
        // rather than stacked.
        if (!TwCommomDialog.getDefault().isAdded() && !TwCommomDialog.getDefault().isVisible() && !TwCommomDialog.getDefault().isRemoving()) {
            TwCommomDialog.getDefault()
                    .setContent(msg)
                    .setShowOneBtn(true)
                    .setDiaCancelable(false)
                    //快速连续点击标题六次会删除本地广告位和渠道位
                    .setClickTitleListern(new View.OnClickListener() {
                        // The click counters live in this anonymous listener, so each call to this
                        // method starts them from zero.
                        public long startClickTime;
                        int clickCount;

                        {
                            startClickTime = 0;
                            clickCount = 0;
                        }

                        @Override
                        public void onClick(View v) {
                            long click_time = System.currentTimeMillis();
                            // Timing works like this: the first click sets the start time and a
                            // count of 1. Each later click within 600 ms of the previous one
                            // increments the count, while a gap of 600 ms or more resets both to
                            // 0. For example, clicks at 0, 300, 700, 1000, 1300 and 1500 ms reach
                            // count 6: the 4th shows a warning toast and the 6th deletes the local
                            // ids.
                            if (startClickTime <= 0) {
                                startClickTime = System.currentTimeMillis();
                                clickCount++;//第一次点击
                            } else {
                                if ((click_time - startClickTime) < 600) {
                                    startClickTime = System.currentTimeMillis();
                                    clickCount++;

                                    if (clickCount == 4) {
                                        Toast.makeText(activity, "您即将删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                    } else if (clickCount == 6) {
                                        //删除本地广告位和渠道位
                                        FileManagerUtils.delLocalAgentId(activity);
                                        // Both the agent id and the site id are deleted before the
                                        // toast, and the dialog is then dismissed. Counting past 6
                                        // triggers nothing further.
                                        FileManagerUtils.delLocalSiteId(activity);
                                        Toast.makeText(activity, "您已删除本地广告位和渠道位", Toast.LENGTH_SHORT).show();
                                        TwCommomDialog.getDefault().dismiss();
                                    }
                                } else {
                                    // The click that breaks the window is not counted; the next
                                    // one starts again at 1.
                                    startClickTime = 0;
                                    clickCount = 0;

                                }
                            }
                        }
                    }).show(activity.getFragmentManager(), "onAuthResult");
        }

    }

    /**
     * 弹出游戏的会员中心
     *
     * @param activity
     */
    @Override
    protected void showUserCenterDialog(Activity activity) {
        // Each call shows a new HomeMenuDialog instance.
        new HomeMenuDialog().show(activity.getFragmentManager(), "HomeMenuDialogFragment");
    }

    /**
     * 初始化悬浮窗
     *
     * @param activity
     */
    @Override
    protected void initFloatView(Activity activity) {
        // Only init receives the activity. show and destroy act on whatever the singleton was
        // initialized with and ignore their own activity parameter.
        FloatViewManager.getInstance().init(activity);
    }

    /**
     * 显示悬浮窗
     *
     * @param activity
     */
    @Override
    protected void showFloatView(Activity activity) {
        FloatViewManager.getInstance().show();
    }

    /**
     * 销毁悬浮窗
     *
     * @param activity
     */
    @Override
    protected void destroyFloatView(Activity activity) {
        FloatViewManager.getInstance().destroy();
    }

    /**
     * 显示绑定手机的页面
     *
     * @param activity
     */
    @Override
    protected void showBindPhoneDialog(Activity activity) {
        new BindPhoneDialog().show(activity.getFragmentManager(), "twBindingPhoneDialog");
    }

    @Override
    protected void showAntiAddictionTips(Activity activity, AntiOauthContent oauthContent, String message) {
        // Building and showing the anti-addiction notice is delegated to a static helper.
        AntiOauthNoticeDialog.showAntiOauthNotice(activity,oauthContent,message);
    }

    @Override
    protected void showAuthenticationDialog(Activity activity, boolean canClose) {
        // The dialog gets an empty message, and canClose decides whether the user may close it.
        AuthenticationDialog.newInstanceWithMessageAndClose("",canClose).show(activity.getFragmentManager(), "twAuthenticationDialog");
    }

    @Override
    protected void loginOverdue(Activity activity) {
        // Uses the shared dialog, made non-cancelable so the user must press its one button. That
        // button dismisses it first and then logs out through TwConnectSDK.
        TwCommomDialog.getDefault().setDiaCancelable(false).setContent("登录过期，请重新登录").setShowOneBtn(true).setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TwCommomDialog.getDefault().dismiss();
                TwConnectSDK.getInstance().sdkLogout(activity);
            }
        }).show(activity.getFragmentManager(), "loginOverdueDialog");
    }
}
