/*
 * Connects a TwConnectSDK view to the business, access and order repositories for SDK startup,
 * device and install reporting, announcements, login refresh and order creation. Each public
 * method starts one asynchronous repository request with an anonymous callback. Results reach the
 * view only while isActive finds it still present. Several callbacks also write SharedPreferences
 * values or BaseService settings, and those writes happen whether or not the view is still there.
 */
package com.eltator.game.sdk.connect.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.data.source.order.OrderRepository;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.VersionUpdateManager;

/**
 * description：视图模型
 */
public class ConnectSDKViewModel extends AbsViewModel<TwConnectSDK> {

    public ConnectSDKViewModel(TwConnectSDK view) {
        super(view);
    }

    /**
     * Pre-init request. On failure the view's init-fail dialog gets true as its last argument,
     * whereas loadInitData passes false.
     */
    public void loadInitBeforeData() {
        BusinessRepository.provide().loadInitBeforeData(new Contract.GetInitBeforeDataCallBack() {

            @Override
            public void onInitBeforeDataLoad(InitBeforeBean initBeforeBean) {
                if (isActive()) {
                    view.get().requestInitBeforeSuccess(initBeforeBean);
                }
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
                if (isActive()) {
                    // There is no activity parameter here, so the dialog is anchored to the view's
                    // own activity.
                    view.get().showInitFailTipsDialog(view.get().getActivity(), ret, msg, true);
                }
            }
        });
    }
    /**
     * Preference key under which each successfully loaded backup-domain bean is kept as JSON.
     */
    private final String LOCALDOMAINTAG = "localDomaintag";
    /**
     * Domain loading never stops startup, because success and failure both call
     * requestDomainSuccess. Failure sets BaseService's backup domain to null but leaves the JSON
     * stored under LOCALDOMAINTAG as it was.
     */
    public void loadDomainData(final Context applicationContext) {
        BusinessRepository.provide().loadDomainData(new Contract.GetDomainDataCallBack() {

            @Override
            public void onLoadDomainDataSuccess(BackupDomainUrlBean backupDomainUrlBean) {
                // The backup domain is applied to BaseService and persisted before the liveness
                // check, so later requests can use it even if the view is gone.
                BaseService.setBackupDomainUrlBean(applicationContext, backupDomainUrlBean);
                SPUtils.put(applicationContext, LOCALDOMAINTAG, JsonUtils.toJson(backupDomainUrlBean));
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
                BaseService.setBackupDomainUrlBean(applicationContext, null);
                if (isActive()) {
                    view.get().requestDomainSuccess();
                }
            }
        });
    }

    /**
     * Three early exits skip the report: an empty TwBaseInfo.gDes, a stored "SIMULATOR" flag from
     * an earlier success, or no network connection. Appending "" turns the stored value into a
     * String for the comparison.
     */
    public void reportSimulator(final Context applicationContext) {
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            return;
        }
        String simulatorFlag = SPUtils.get(applicationContext, "SIMULATOR", "") + "";
        if (simulatorFlag.equals("SIMULATOR")) {
            return;
        }
        if(!Util.isNetworkConnected(applicationContext)){
            return;
        }
        BusinessRepository.provide().reportSimulator(new Contract.GetSimulatorCallBack() {
            // Failure stores nothing, so the next call tries the report again.
            @Override
            public void onDataNotAvailable(int ret, String msg) {

            }

            @Override
            public void onReportSuccess(BaseDataV2 result) {
                // The flag is written only after a successful report, which makes every later call
                // return early.
                SPUtils.put(applicationContext, "SIMULATOR", "SIMULATOR");
            }
        });
    }

    /**
     * The key joins a literal prefix with TwBaseInfo.gAppId, so each app id keeps its own flag.
     * For example, app id "100" is checked under the prefix followed by "100". The default "no"
     * means no report has succeeded yet.
     */
    public void reportInstall(final Context applicationContext) {
        String mInstallFlag = SPUtils.get(applicationContext, "tanwanflag" + TwBaseInfo.gAppId, "no") + "";
        if ("yes".equals(mInstallFlag)) {
            return;
        }
        if(!Util.isNetworkConnected(applicationContext)){
            return;
        }
        BusinessRepository.provide().reportInstall(new Contract.GetInstallCallBack() {
            @Override
            public void onDataNotAvailable(int ret, String msg) {
            }

            @Override
            public void onInstallSuccess(BaseDataV2 result) {
                // "yes" is stored only on success. A failed report leaves the key unset, so the
                // report is retried on a later call.
                SPUtils.put(applicationContext, "tanwanflag" + TwBaseInfo.gAppId, "yes");
            }
        });
    }

    /**
     * The update result goes to VersionUpdateManager rather than the view, so there is no isActive
     * check. A failure is ignored.
     */
    public void loadUpdateData() {
        BusinessRepository.provide().loadUpdateData(new Contract.GetUpdateDataCallBack() {

            @Override
            public void onUpdateDataSuccess(VersionUpdateBean updateBean) {
                VersionUpdateManager.getDefault().checkVersion(updateBean);
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
            }
        });
    }

    /**
     * Unlike loadInitBeforeData, a failure here shows the dialog on the caller's activity with
     * false as the last argument.
     */
    public void loadInitData(final Activity activity) {
        BusinessRepository.provide().loadInitData(new Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean bean) {
                // Any exception in this block is swallowed. When that happens, loginTypeResult is
                // not reached.
                try {
                    // The whole InitBean is stored as JSON under "INITLOGINDATA" before the view
                    // is checked, so it is kept even if the view has gone.
                    SPUtils.put(activity,"INITLOGINDATA", JsonUtils.toJson(bean));
                    // The privacy URL is replaced only by a non-empty value. Otherwise, as without
                    // a data or uiConfig section, the previous one stays.
                    if (null != bean && null != bean.getData() && null != bean.getData().getUiConfig()
                            && !TextUtils.isEmpty(bean.getData().getUiConfig().getUserPrivacyUrl())) {
                        BaseService.XIEYIHTML = bean.getData().getUiConfig().getUserPrivacyUrl();
                    }
                    if (isActive()) {
                        // This runs only after the bean is stored and the privacy URL is updated,
                        // so the view sees both when it continues.
                        view.get().loginTypeResult("1",activity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
                if (isActive()) {
                    view.get().showInitFailTipsDialog(activity, ret, msg, false);
                }
            }
        });
    }

    /**
     * Shows the returned announcement on the view if it is still present. A failure is silent.
     */
    public void loadAnnouncementDialog(String uname, String sessionId) {
        BusinessRepository.provide().loadAnnouncementDialog(uname,sessionId, new Contract.GetAnnouncementDialogCallback() {

            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
            }
        });
    }
    /**
     * Same handling as loadAnnouncementDialog, but it calls the repository's after-login request.
     */
    public void loadAnnouncementDialogAfterLogin(String uname, String sessionId) {
        BusinessRepository.provide().loadAnnouncementDialogAfterLogin(uname,sessionId, new Contract.GetAnnouncementDialogCallback() {

            @Override
            public void onAnnouncementDialogSuccess(AnnouncementBean announcementBean) {
                if (isActive()) {
                    view.get().showAnnouncementDialog(announcementBean);
                }
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
            }
        });
    }

    /**
     * Refreshes the login info for sessionId through the access repository.
     */
    public void updateLoginInfo(final Context applicationContext, String sessionId) {
        AccessRepository.provide().loadLoginInfoData(sessionId, new com.eltator.gamesdk.data.source.access.Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean results) {
                if (isActive()) {
                    // The new info is stored in TwBaseInfo.gSessionObj only while the view is
                    // present. A result that arrives after the view is gone is dropped.
                    TwBaseInfo.gSessionObj.setInfoBean(applicationContext, results);
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String userData, String extData) {
                if (isActive()) {
                    // The toast shows the error code and message, so a failed refresh is visible
                    // to the user.
                    ToastUtils.toastShow(applicationContext, "更新信息失败（错误码：" + errorCode + "   " + errorMessage + "） ");
                }
            }
        });
    }

    /**
     * Sends the role data to the business repository. Neither callback acts on the outcome.
     */
    public void roleReport(String uid, String username, TWUserExtraData extraData) {
        BusinessRepository.provide().roleReport(uid, username, extraData, new Contract.GetDataCommonCallBack() {
            @Override
            public void onSuccess(BaseDataV2 data) {
                 
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
               
            }
        });
    }

    /**
     * Maps the three order outcomes to the view: a plain failure goes to getOrderFail, success
     * goes to getOrderSuccess with the caller's payParams, and a failure carrying data goes to
     * either a limit dialog or getOrderFail.
     */
    public void createOrder(Context context,String userId, String username, TWPayParams payParams) {
        OrderRepository.provide().loadOrder(userId, username, payParams,
                new com.eltator.gamesdk.data.source.order.Contract.LoadOrderCallback() {
                    @Override
                    public void onDataNotAvailable(int errorCode, String errorMessage) {
                        if (isActive()) {
                            view.get().getOrderFail(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void onGetOrderSuccess(GetOrderResult getOrderResult) {
                        if (isActive()) {
                            view.get().getOrderSuccess(payParams,getOrderResult);
                        }
                    }

                    @Override
                    public void onGetOrderFailData(GetOrderResult getOrderResult) {
                        if (isActive()) {
                            // The limit path needs data, dialogData and a playero value of
                            // "dialog". Any other result is reported as an order failure using the
                            // result's own error code and message.
                            if (getOrderResult.getData()!=null && getOrderResult.getData().getDialogData()!=null &&
                                    getOrderResult.getData().getDialogData().getPlayero().equals("dialog")) {

                                // If playero is "dialog" but the inner data is null, the code has
                                // no button or message to show, so it falls back to getOrderFail.
                                if (getOrderResult.getData().getDialogData().getData()!=null){
                                    AntiOauthContent item = getOrderResult.getData().getDialogData().getData().getButton();

                                    // The view receives the button content and message text for
                                    // the limit dialog.
                                    view.get().getOrderLimit(item, getOrderResult.getData().getDialogData().getData().getMsge());
                                }else {
                                    view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                                }
                            }else {
                                view.get().getOrderFail(getOrderResult.getErrorCode(), getOrderResult.getErrorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

}
