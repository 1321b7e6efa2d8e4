/*
 * Connects a game's activity to the SDK through one lazily created shared instance that copies
 * manifest meta-data into TwBaseInfo globals, runs a staged startup and sends login, pay, exit,
 * logout and lifecycle calls either to SDKPlugin or to the channel classes EltatorUser and
 * EltatorPay, chosen by isEltator(), mIsAdvanceInitChannel and mLoginPlatformFlag. Startup begins
 * with showAgreement, which builds the view model and either creates the channel SDK or loads
 * backup domains. initSDK then stores the game callback, and initOaid leads into initConfig.
 * Results raised through TWSDK return in mSDKListener, which maps numeric codes onto the game's
 * TwSDKCallBack. The instance shares state across calls: a static callback, the login-click and
 * channel-init flags, the isGetOrder guard and Constants.ISPAYCALLBACK.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.a.b.c.a.TencentLoginControl;
import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.TWSDKListener;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwCrashHandler;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.game.sdk.connect.model.ConnectSDKViewModel;
import com.eltator.game.sdk.plugin.PluginResultListener;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.ProviderUtils;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.TwAppInfo;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.internal.eltator.BindPhoneSwitchManager;
import com.eltator.gamesdk.internal.eltator.TwControlCenter;
import com.eltator.gamesdk.callback.AuthenticationCallBack;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.fragmentdialog.TwExitDiglogFragment;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.AuthenticationBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.sql.MyDatabaseHelper;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TWRSAUtils;
import com.eltator.gamesdk.worker.TwWorker;
import com.google.gson.Gson;
import com.u2020.sdk.env.Tattoo;
import com.renreria.crash.CrashConfig;
import com.renreria.crash.HandleExceptionCallback;
import com.renreria.crash.ZDCrash;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Random;

public class TwConnectSDK {

    /**
     * Holds the one shared instance; getInstance creates it on the first call and returns it
     * afterwards.
     */
    private static TwConnectSDK mInstance;
    /**
     * When 1, sdkLogin refuses to open login until the INSTALL_TREATY preference holds a non-empty
     * value.
     */
    private int mTreatySwitch;

    /**
     * Game callback stored by initSDK; mSDKListener calls it without a null check, so initSDK has
     * to run before any TWSDK result is delivered.
     */
    private static TwSDKCallBack mSDKCallBack;
    /**
     * Activity stored by showAgreement and replaced by initSDK; getActivity returns it, and
     * dialogs, UI-thread posts and preference writes use it.
     */
    private Activity mAcivity;
    /**
     * Becomes true on the first sdkLogin call, even when that call is blocked; together with
     * mIsChannelInitSuccess it lets a later init success or platform result replay the login.
     */
    private static boolean clickFromLogin = false;

    /**
     * Set to true when result code 1 (init success) reaches mSDKListener.
     */
    private static boolean mIsChannelInitSuccess = false;
    /**
     * Kept from initSDK because initConfig may run later, after the oaid request completes.
     */
    private Bundle mSavedInstanceState;

    /**
     * When 1, sdkLogin blocks login until the "agreement" preference is non-empty.
     */
    private int mUseOneSwitch;
    private TwWorker mTwWorker;
    /**
     * Created in showAgreement; initBackupDomain, requestInitBefore, initConfig and the order and
     * report calls dereference it, so showAgreement must come first.
     */
    private ConnectSDKViewModel mConnectSDKViewModel;
    /**
     * Read from the SDK params key "isAdvanceInitChannel", defaulting to false; when true, the
     * channel SDK is created in showAgreement and initialized in initSDK rather than in
     * initConfig.
     */
    private boolean mIsAdvanceInitChannel;
    private final int mMaxPrice = 10000;


    /**
     * mLoginPlatformFlag is compared against these values: exactly "0" sends exit and logout to
     * the channel, and "1" makes loginTypeResult report init success.
     */
    private final String THIRDPLATFORM = "0";
    private final String TWPLATFORM = "1";
    private String mLoginPlatformFlag = "";// 0第三方 1自有

    /**
     * JSON of the last TWUserExtraData passed to submitExtendData; setUserInfoNull resets it to an
     * empty string.
     */
    private String mUserExtraDataString;
    /**
     * Allows one order request at a time; sdkPayV2 sets it, and setOrderInfo, getOrderLimit and
     * getOrderFail clear it, so it stays true until one of them runs.
     */
    private boolean isGetOrder = false;
    /**
     * Filled by requestInitBeforeSuccess; until then the switch getters return 0 and getAgreement
     * returns an empty string.
     */
    private InitBeforeBean mInitBeforeBean;
    private TwSDKAgreementCallBack mTwSDKAgreementCallBack;

    private TwConnectSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TwConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new TwConnectSDK();
        }
        return mInstance;
    }

    public void setUserExtraDataString(String userExtraDataString) {
        this.mUserExtraDataString = userExtraDataString;
    }

    public String getUserExtraDataString() {
        return mUserExtraDataString;
    }


    /***检测应用身份，依赖渠道号和meta-data*/
    public static boolean isEltator() {

        // Fills the channel id lazily when setAppInfo has not run; a missing or zero
        // ELTATOR_CHANNELID gives "67".
        if (TextUtils.isEmpty(TwBaseInfo.gChannelId)) {
            //从配置文件获取channelid，默认67
            int channelId = TWHttpUtils.getIntFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID");
            TwBaseInfo.gChannelId = Integer.toString(channelId == 0 ? 67 : channelId);
        }
        LogUtil.i("----isEltator");
        // A present AGENT_TYPE_ID that is not "1" when read as a string makes the method return
        // false whatever the channel id is. For example, AGENT_TYPE_ID 2 gives false even with
        // channel 67.
        if (null != FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID")) {
            String agentTypeID = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "AGENT_TYPE_ID") + "";
            LogUtil.i("agentTypeID=" + agentTypeID);
            if (!TextUtils.isEmpty(agentTypeID) && !agentTypeID.equals("1")) {
                return false;
            }
        }
        // Otherwise returns true for channel ids "1", "67" or "68", or when ChannelControlManager
        // reports its isEltator value; channel 5 gives false unless that manager says otherwise.
        // Most routing decisions below depend on this result.
        return (TwBaseInfo.gChannelId.equals("1")||TwBaseInfo.gChannelId.equals("67")||TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == ChannelControlManager.isEltator);//如果渠道号为自有，也认为是正式版
    }

    /**
     * Creates the worker named "TwWorker" on first use; initDb starts it.
     */
    public TwWorker getTwWorker() {
        if (mTwWorker == null)
            mTwWorker = new TwWorker("TwWorker");
        return mTwWorker;
    }


    /**
     * Shared holder that onRealNameSuccess fills with the age and code 1; callers read it through
     * getAuthenticationBean.
     */
    private final AuthenticationBean mAuthenticationBean = new AuthenticationBean();
    private AuthenticationCallBack authenticationCallBack;

    public AuthenticationBean getAuthenticationBean() {
        return mAuthenticationBean;
    }

    /**
     * Returns the dialog winSwitch of the first permission entry. It falls back to 0 when the bean
     * or data is missing or the list is empty, and the catch also turns a null list or null dialog
     * into 0.
     */
    public int getPolicyPermissionSwitch() {
        int winSwitch = 0;
        try {
            // 防空指针
            if (mInitBeforeBean == null || mInitBeforeBean.getData() == null) {
                return winSwitch;
            }
            List<InitBeforeBean.DataDTO.Permissions> permissions = mInitBeforeBean.getData().getPermissions();
            if(permissions.size() > 0){
                // 提示权限申请
                winSwitch = permissions.get(0).getDialog().getWinSwitch();
            }
        } catch (Exception e) {
            winSwitch = 0;
        }
        return winSwitch;
    }

    public TwSDKAgreementCallBack getTwSDKAgreementCallBack() {
        return mTwSDKAgreementCallBack;
    }

    /**
     * 是否同意弹
     */
    public int getAgreementSwitch() {
        // Each level from the bean down to UserOnceDetail is null-checked, and any missing level
        // gives 0.
        return mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null ? mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() : 0;
    }

    public InitBeforeBean getInitBeforeBean() {
        return mInitBeforeBean;
    }


    /**
     * 是否是正式版充值回调执行了的
     */
    private boolean isEltatorPayCallBack(final int code) {
        // Example: with isEltator() true and ISPAYCALLBACK already true, code 10 returns true,
        // while code 1 returns false whatever the flag holds.
        return isEltator()
                && (code == 10
                || code == 33
                || code == 11) && Constants.ISPAYCALLBACK;
    }

    public Activity getActivity() {
        return mAcivity;
    }

    /**
     * Serializes UserOnceDetail only when its winSwitch is 1; any other value, a missing level or
     * a serialization exception returns the empty string.
     */
    public String getAgreement() {
        String agreement = "";
        try {
            if (mInitBeforeBean != null && mInitBeforeBean.getData() != null && mInitBeforeBean.getData().getUserOnceDetail() != null) {
                if (mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() == 1) {
                    InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetailDTO = mInitBeforeBean.getData().getUserOnceDetail();
                    agreement = JsonUtils.toJson(userOnceDetailDTO);
                }
            }
        } catch (Exception e) {
            LogUtil.e("getAgreementText Exception = " + e.toString());
        }
        return agreement;
    }

    /**
     * Passes the stored activity and the current mInitBeforeBean to the plugin, and that bean is
     * null until requestInitBeforeSuccess has run.
     */
    public void showAgreementDialog(){
        SDKPlugin.getInstance().showAgreement(getActivity(),getInitBeforeBean());
    }

    /**
     * First startup step: stores the agreement callback and activity, builds the view model and
     * registers the plugin and HTTP error listeners before any request starts.
     */
    public void showAgreement(final Activity currentActivity, TwSDKAgreementCallBack twSDKAgreementCallBack) {
        mTwSDKAgreementCallBack = twSDKAgreementCallBack;
        mConnectSDKViewModel = new ConnectSDKViewModel(this);
        mAcivity = currentActivity;
        mIsAdvanceInitChannel = TWSDK.getInstance().getSDKParams().getBoolean("isAdvanceInitChannel", false);

        // Runs before isEltator() further down, so gChannelId already comes from meta-data rather
        // than from the lazy default inside isEltator().
        setAppInfo(currentActivity);
        SDKPlugin.getInstance().init();
        SDKPlugin.getInstance().setPluginResultListener(new PluginResultCallback());
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(new BusinessErrorCodeListener());

        int appid = TWHttpUtils.getIntFromMateData(currentActivity, "ELTATOR_GAME_ID");
        String appkey = TWHttpUtils.getStringFromMateData(currentActivity, "ELTATOR_APP_KEY");

        // A missing game id (read as 0) or an empty app key shows a non-cancelable dialog whose
        // only button finishes the activity. Execution continues below either way.
        if (appid == 0 || TextUtils.isEmpty(appkey)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + appid + "\n" + "appkey : " + appkey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    currentActivity.finish();
                }
            });
            builder.show();
        } else {
            LogUtil.i("appid : " + appid + "\n" + "appkey : " + appkey);
        }
        // false 后台初始化,true 第三方优先
        if (mIsAdvanceInitChannel) {
            // In advance mode initBackupDomain is not called here, and the channel SDK is created
            // only when isEltator() is false.
            if (!isEltator()) {
                LogUtil.e("init thrid create");
                TWSDK.getInstance().create(currentActivity);
            }
        } else {
            initBackupDomain();
        }
    }

    /**
     * 初始化SDK
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, TwSDKCallBack listener) {
        LogUtil.e("initSDK");
        // Sets both TwBaseInfo.gContext and mAcivity to the game activity, replacing the one
        // stored by showAgreement.
        TwBaseInfo.gContext = mAcivity = activity;
        mSavedInstanceState = savedInstanceState;
        mSDKCallBack = listener;
        // Routes every TWSDK result into mSDKListener from here on.
        TWSDK.getInstance().setSDKListener(mSDKListener);
        FrameworkLifecycleProxy.of().onCreate();
        // Advance mode initializes the channel here, so initConfig skips that step. In advance
        // mode with isEltator() true, this method neither inits the channel nor calls initOaid.
        if (mIsAdvanceInitChannel) {
            if (!isEltator()) {
                LogUtil.e("init thrid");
                TWSDK.getInstance().init(activity);
            }
        } else {
            initOaid();
        }
    }

    /***获取oaid后再初始化配置*/
    public void initOaid() {
        LogUtil.e("eltator", "initOaid");
        try {
            // Below Android 9 (API 28) no oaid is requested and configuration runs at once,
            // leaving gOAId unchanged.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                initConfig(mAcivity, mSavedInstanceState);
                return;
            }
            Tattoo.DEBUG = true;
            // The oaid arrives in valid(), is stored globally and then initConfig is posted to the
            // UI thread, so ZDCrash.setOaid inside initConfig sees the new value.
            Tattoo.o(mAcivity, new Tattoo.O() {
                @Override
                public void valid(final String oaid) {
                    TwBaseInfo.gOAId = oaid;
                    mAcivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initConfig(mAcivity, mSavedInstanceState);
                        }
                    });

                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            LogUtil.e("oaid 异常 = " + throwable.getMessage());
            initConfig(mAcivity, mSavedInstanceState);
        }
    }

    /***初始化备用域名*/
    public void initBackupDomain() {
        // Needs mConnectSDKViewModel, so showAgreement must have run before this.
        mConnectSDKViewModel.loadDomainData(mAcivity);
    }

    /***备用域名初始化成功，再请求oaid*/
    public void requestDomainSuccess() {
        // Advance mode continues to the oaid request; otherwise the init-before data is loaded
        // next.
        if (mIsAdvanceInitChannel) {
            initOaid();
        } else {
            requestInitBefore();
        }
    }

    /***请求初始化before*/
    public void requestInitBefore() {
        mConnectSDKViewModel.loadInitBeforeData();
    }

    /***初始化before数据返回处理*/
    public void requestInitBeforeSuccess(InitBeforeBean initBeforeBean) {
        // Stores the bean for the getters, persists its JSON under the preference key shown, then
        // hands it to the plugin.
        mInitBeforeBean = initBeforeBean;
        SPUtils.put(getActivity(), "initbeforebean数据", JsonUtils.toJson(initBeforeBean));
        SDKPlugin.getInstance().initBeforeEvent(getActivity(),initBeforeBean);
    }


    /**
     * 初始化配置
     */
    private void initConfig(Activity activity, Bundle savedInstanceState) {
        // Crash reporting is configured with logging on, an empty exception callback, a 3 second
        // sleep, platform 1 and the current SDK version code.
        CrashConfig crashConfig = new CrashConfig.Builder()
                .showLog(true).setExceptionCallback(new HandleExceptionCallback() {
                    @Override
                    public void onHandleException(Throwable throwable) {

                    }
                }).setSleepSecond(3)
                .setPlatform(1)
                .setSdkVersion(TwVersion.getVersionCode() + "")
                .build();
        TwCrashHandler.getInstance().init(activity.getApplicationContext());
        ZDCrash.getInstance().init(getActivity(), crashConfig);
        ZDCrash.getInstance().setOaid(TwBaseInfo.gOAId);
        // Agent and site ids are cleared before the install report and init requests below.
        CommonFunctionUtils.cleanAgentIdAndSiteId();
        // Starts the asynchronous environment check; its callback may set gDes before or after the
        // synchronous fallback below.
        initSafeManager(activity);

        // In non-advance mode the channel SDK is initialized here, after the oaid step; advance
        // mode already did this in initSDK.
        if (!isEltator() && !mIsAdvanceInitChannel) {
            LogUtil.e("init thrid");
            TWSDK.getInstance().init(activity);
        }
        //请求安装激活上报
        mConnectSDKViewModel.reportInstall(activity);
        LogReportUtils.getDefault().onCreateReport(activity, savedInstanceState);
        //sdk更新
        mConnectSDKViewModel.loadUpdateData();
        // Computes and encrypts the environment string synchronously only while the asynchronous
        // callback has not yet set gDes; a failure leaves gDes empty.
        if (TextUtils.isEmpty(TwBaseInfo.gDes)) {
            try {
                String env = SafeLibUtil.env(activity).toString();
                LogUtil.e("当前运行环境 = " + env);
                TwBaseInfo.gDes = TWRSAUtils.encryptWithDefault(env);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mConnectSDKViewModel.loadInitData(activity);
        //注册Content Provider
        ProviderUtils.getProviderReg(activity);
        //worker 数据库相关
        initDb(activity);
        // Emits a synthetic permission result with request code 1, so listeners see three granted
        // entries.
        onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    /***这个方法是worker 数据库相关的*/
    private void initDb(Activity currentActivity) {
        // Opens the writable database before the worker starts, and the isStarted check keeps a
        // repeated initConfig from starting the worker a second time.
        MyDatabaseHelper myDatabaseHelper = MyDatabaseHelper.getInstance(currentActivity);
        myDatabaseHelper.getWritableDatabase();
        if (!TwConnectSDK.getInstance().getTwWorker().isStarted()) {
            TwConnectSDK.getInstance().getTwWorker().start();
        }
    }


    /**
     * Shows a non-cancelable error dialog with the error code and message, where the button
     * retries the failed step.
     */
    public void showInitFailTipsDialog(final Activity dialogActivity, int ret, String msg, final boolean isInitBefore){
        String shoeMsg = "亲爱的玩家，您好！初始化异常，请检查网络，如有需要请联系客服\n错误码：" + ret + "\n" + msg;
        TwCommomDialog twCommomDialog = TwCommomDialog.getDefault()
                .setContent(shoeMsg)
                .setDiaCancelable(false)
                .setShowOneBtn(true)
                .setLeftBtnText("点击重试")
                .setLiftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Offline, the button only shows a toast and the dialog stays open.
                            // Online, it retries requestInitBefore or initConfig (with an empty
                            // Bundle instead of the saved state) and then dismisses.
                            if (!CommonFunctionUtils.isNetWorkAvailable(dialogActivity)) {
                                ToastUtils.toastShow(dialogActivity, "网络不可用");
                            } else {
                                if (isInitBefore) {
                                    requestInitBefore();
                                } else {
                                    initConfig(dialogActivity, new Bundle());
                                }
                                TwCommomDialog.getDefault().dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        // For one device brand matched by exact string on API 31 (S) or later, the message is
        // replaced and a second button opens this app's details screen in system settings.
        if (SystemUtil.getDeviceBrand().equals("Xiaomi") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            shoeMsg = "亲爱的玩家，您好！初始化异常，请检查网络并重启应用，如使用MIUI13系统，请确实应用是否已允许联网权限，如有需要请联系客服\n错误码：" + ret + "\n" + msg;
            twCommomDialog.setContent(shoeMsg);
            twCommomDialog.setRightBtnText("应用设置");
            twCommomDialog.setShowOneBtn(false);
            twCommomDialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + dialogActivity.getPackageName());
                    intent.setData(uri);
                    dialogActivity.startActivity(intent);
                }
            });
        }
        twCommomDialog.show(dialogActivity.getFragmentManager(), "initFailDialog");
    }

    /**
     * Builds a dynamic proxy where only a call named onComplete with non-null args is handled:
     * args[0] is encrypted into gDes and a simulator report is sent. Every call returns null.
     */
    private void initSafeManager(final Context context) {
        SafeLibUtil.env(context,
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("onComplete")) {
                            if (args != null) {
                                try {
                                    String env = TWRSAUtils.encryptWithDefault(args[0].toString());
                                    //检测模拟器运行环境
                                    TwBaseInfo.gDes = env;
                                    mConnectSDKViewModel.reportSimulator(context);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                }, getClass().getClassLoader());
    }

    /**
     * When the announcement carries a non-empty onKf value, it is written into the cached
     * INITLOGINDATA customer entry before the announcement is shown. The announcement is shown
     * even for a null bean.
     */
    public void showAnnouncementDialog(AnnouncementBean announcementBean) {
        if (announcementBean != null && announcementBean.getData() != null && !TextUtils.isEmpty(announcementBean.getData().getOnKf())) {
            String initBeanJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            InitBean initBean = JsonUtils.fromJson(initBeanJson, InitBean.class);
            if (initBean != null && initBean.getData() != null && initBean.getData().getCustomer() != null) {
                initBean.getData().getCustomer().setOnkf(announcementBean.getData().getOnKf());
                SPUtils.put(getActivity(), "INITLOGINDATA", JsonUtils.toJson(initBean));
            }
        }
        SDKPlugin.getInstance().showAnnouncement(getActivity(), announcementBean);
    }

    public void startAnnouncementDia() {
        // An empty user name requests the announcement anonymously with empty strings; otherwise
        // the user name and session id are sent.
        if (TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUname())) {
            mConnectSDKViewModel.loadAnnouncementDialog("", "");
        } else {
            mConnectSDKViewModel.loadAnnouncementDialogAfterLogin(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid());
        }
    }


    /**
     * 初始化App信息
     */
    private void setAppInfo(Activity currentActivity) {
        TwAppInfo twAppInfo = new TwAppInfo();
        twAppInfo.setCtx(currentActivity);
        // The game id is read as an int and turned into a string, so a missing key becomes "0".
        twAppInfo.setAppId(TWHttpUtils.getIntFromMateData(currentActivity, "ELTATOR_GAME_ID") + "");
        twAppInfo.setAppKey(TWHttpUtils.getStringFromMateData(currentActivity, "ELTATOR_APP_KEY"));
        // Same default as isEltator(): a missing or zero ELTATOR_CHANNELID becomes 67.
        int channelId = TWHttpUtils.getIntFromMateData(currentActivity, "ELTATOR_CHANNELID");
        twAppInfo.setChannelId((channelId == 0 ? 67 : channelId) + "");
        twAppInfo.setQqAppId(TWHttpUtils.getStringFromMateData(currentActivity, "ELTATOR_QQAPPID"));
        twAppInfo.setWxAppId(TWHttpUtils.getStringFromMateData(currentActivity, "ELTATOR_WXAPPID"));
        twAppInfo.setEltatorLogo(TWHttpUtils.getStringFromMateData(currentActivity, "ELTATOR_LOGO"));

        // Copies the collected values into the TwBaseInfo globals that requests and later checks
        // read.
        TwBaseInfo.gAppId = twAppInfo.getAppId();
        TwBaseInfo.gAppKey = twAppInfo.getAppKey();
        TwBaseInfo.gWXAppId = twAppInfo.getWxAppId();
        TwBaseInfo.gQQAppId = twAppInfo.getQqAppId();
        TwBaseInfo.gChannelId = twAppInfo.getChannelId();
        TwBaseInfo.gEltatorLogo = twAppInfo.getEltatorLogo();

        long time = System.currentTimeMillis();
        // Hashes the app key, the current millis and a random number from 0 to 65534, joined as
        // text. For example, key "k", time 1000 and random 7 hash "k10007".
        TwBaseInfo.requestrole = MD5.getMD5String(twAppInfo.getAppKey() + time + new Random().nextInt(65535));
        try {
            if (!TextUtils.isEmpty(TwBaseInfo.gWXAppId) && !TextUtils.isEmpty(TwBaseInfo.gQQAppId) &&
                    TWHttpUtils.getBooleanFromMateData(TwBaseInfo.gContext, "ELTATOR_ISTENCENT")) {
                Log.i("qqlogin", "inital qqappid : " + twAppInfo.getQqAppId());
                Log.i("qqlogin", "inital wxqppid : " + twAppInfo.getWxAppId());
                // Runs only when both the QQ and WX app ids are set and ELTATOR_ISTENCENT is true.
                // It reads TwBaseInfo.gContext, which initSDK sets, and the cast requires that to
                // be an Activity.
                TencentLoginControl.getInstance().initQqAndQxLogin((Activity) TwBaseInfo.gContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "initQqAndQxLogin:" + e.getMessage());
        }
    }

    /**
     * 处理第一次登陆过程中当前登陆渠道的回调
     *
     * @param loginPlatform
     * @param activity
     */
    public void loginTypeResult(String loginPlatform, Activity activity) {
        // Stores the platform flag before the announcement request and the branch below both use
        // it.
        mLoginPlatformFlag = loginPlatform;

        startAnnouncementDia();
        LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
        // Own platform, isEltator() or advance mode report init success (code 1) through TWSDK.
        // That result reaches mSDKListener, which may replay a pending login.
        if (mLoginPlatformFlag.equals(TWPLATFORM) || (isEltator() || mIsAdvanceInitChannel)) {
            TWSDK.getInstance().onResult(1, "init success");
            LogUtil.i("mLoginPlatformFlag is TW_PLATFORM");
        } else {
            // Third-party flag without own or advance mode: the login is replayed only when the
            // channel init has already succeeded and the user pressed login. Otherwise result code
            // 1 in mSDKListener replays it later.
            if (mIsChannelInitSuccess && clickFromLogin) {
                if (!TextUtils.isEmpty(mLoginPlatformFlag)) {
                    sdkLogin(getActivity());
                }
            }
        }
    }

    public void sdkLogin(Activity currentActivity) {
        LogUtil.e("sdkLogin");
        // Set before the gates below, so a blocked or too-early attempt still marks that login was
        // requested.
        clickFromLogin = true;

        /*用做判断玩家是否确认了协议,旧版本*/
        if (mTreatySwitch == 1 && TextUtils.isEmpty((String) SPUtils.get(currentActivity, "INSTALL_TREATY", ""))) {
            /*协议没同意，不允许点击登录按钮*/
            LogUtil.e( "协议没同意，不允许显示登录弹窗(旧)");
        } else if (mUseOneSwitch == 1 && TextUtils.isEmpty((String) SPUtils.get(currentActivity, "agreement", ""))) {
            /*协议没同意，不允许点击登录按钮*/
            LogUtil.e( "协议没同意，不允许显示登录弹窗");
        }else if (TextUtils.isEmpty(mLoginPlatformFlag)) {
            ToastUtils.toastShow(currentActivity, "正在初始化，请稍后");
        } else if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
        } else {
            LogUtil.e( "TwBaseInfo.gEltatorLogo:"+ TwBaseInfo.gEltatorLogo);
            // The own route passes the raw ELTATOR_CHANNELID meta-data, not the defaulted
            // gChannelId, and all other cases go to the channel login.
            if (isEltator()) {
                eltatorLogin(currentActivity, FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_CHANNELID") + "");
            } else {
                //渠道登录
                EltatorUser.getInstance().login();
            }
        }
    }

    private void eltatorLogin(Activity currentActivity, String channel) {
        SDKPlugin.getInstance().sdkLogin(currentActivity,channel);
    }

    private void twTencentLogin(final Activity currentActivity, String channelId) {

    }

    private void qudaoLogin(final Activity currentActivity) {

    }


    public void sdkPayV2(Activity currentActivity, TWPayParams payParams) {
        // A null payParams does nothing, with no toast and no order.
        if (payParams != null) {
            if (TWSDK.getInstance().getUser() == null || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken()) || TWSDK.getInstance().getUser().getUserID() == 0) {
                ToastUtils.toastShow(currentActivity, "用户未登录");
                return;
            }
            // The logged-in user id is compared as text with the pay params, so id 123 matches
            // "123" but not "0123".
            if (!String.valueOf(TWSDK.getInstance().getUser().getUserID()).equals(payParams.getUserId())) {
                ToastUtils.toastShow(currentActivity, "账户信息异常，请重新登录");
                return;
            }
            if (IsFastClickUtils.isFastClick(300)) {
                LogUtil.e("多次点击，返回...................");
                return;
            }

            // The guard is set before the request so that taps arriving while the order is pending
            // only show a toast.
            if (!isGetOrder) {
                isGetOrder = true;
                getOrder(currentActivity, payParams);
            } else {
                ToastUtils.toastShow(currentActivity, "订单获取中，请勿重复下单");
            }

        }
    }


    /**
     * 转交给TWSDK处理
     *
     * @param changeType
     * @param changedExtra
     * @param bundle
     */
    public void extraChanged(int changeType, String changedExtra, Bundle bundle) {
        TWSDK.getInstance().extraChanged(changeType, changedExtra, bundle);
    }


    public void setAuthenticationCallBack(AuthenticationCallBack iAuthenticationCallBack) {
        authenticationCallBack = iAuthenticationCallBack;
    }

    public void setAuthenticationSucc(int ret, String message) {
        if (null != authenticationCallBack) {
            authenticationCallBack.realNameAuthenticatSucc(ret, message);
        }
    }


    /**
     * 获取订单
     *
     * @param currentActivity
     * @param payParams
     */
    public void getOrder(final Activity currentActivity, final TWPayParams payParams) {
        // Own platform orders use the user id, while channel orders use the channel's SDK user id.
        // Both read getUser() without a null check, which sdkPayV2 has already done.
        String userId = "";
        if (isEltator()) {
            userId = TWSDK.getInstance().getUser().getUserID() + "";
        } else {
            userId = TWSDK.getInstance().getUser().getSdkUserID() + "";
        }
        mConnectSDKViewModel.createOrder(currentActivity, userId, TWSDK.getInstance().getUser().getUsername(), payParams);
    }

    /**
     * Hands the order data to setOrderInfo on the stored activity.
     */
    public void getOrderSuccess(TWPayParams payParams, GetOrderResult getOrderResult) {
        setOrderInfo(getActivity(), payParams, getOrderResult.getData());
    }


    /**
     * Shows the anti-addiction tips and releases the order guard so the player can try again.
     */
    public void getOrderLimit(AntiOauthContent antiOauthContent, String message) {
        SDKPlugin.getInstance().showAntiAddictionTips(getActivity(), antiOauthContent, message);
        isGetOrder = false;
        // Cleared so the next order's pay result is not swallowed by isEltatorPayCallBack.
        Constants.ISPAYCALLBACK = false;
    }

    public void getOrderFail(int ret, String message) {
        // Records a failed pay event, releases the guard, then shows a dialog and a toast and
        // sends a pay error report.
        Boom.create("pay").status(false).message(ret + "," + message).endEvent();
        isGetOrder = false;
        String shoeMsg = "亲爱的玩家，您好！下单异常，如有需要请联系客服\n错误码：" + ret + "\n" + message;
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), shoeMsg);
        ToastUtils.toastShow(getActivity(), "下单失败，" + message);
        LogReportUtils.getDefault().doPayErrorReport("下单失败", "", message);
        Constants.ISPAYCALLBACK = false;
    }

    /**
     * 打开订单支付界面 | 获取到订单号
     */
    private void setOrderInfo(Activity currentActivity, TWPayParams payParams, TWOrder twOrder) {
        // A null order only releases the guard, with no pay UI and no message.
        if (twOrder != null) {
            // Own pay runs when isEltator() or the order's lySwitch is 1; otherwise the channel SDK
            // takes the purchase.
            if (isEltator() || twOrder.getLySwitch() == 1) {
                eltaTorPay(currentActivity, payParams, twOrder);
            } else {
                // The lifecycle proxy is told of the purchase, with the params wrapped in an
                // Intention, before the channel pay starts.
                FrameworkLifecycleProxy.of().onRequestPurchase(currentActivity, Intention.of().setObj(payParams));
                EltatorPay.getInstance().pay(payParams);
            }
            // Released right after handing off to the pay UI, not when payment finishes.
            isGetOrder = false;
        } else {
            isGetOrder = false;
        }
    }

    /**
     * Starts the plugin pay and then queries the bind-phone switch with argument 2.
     */
    private void eltaTorPay(Activity currentActivity, TWPayParams payParams, TWOrder twOrder) {
        SDKPlugin.getInstance().sdkPay(currentActivity,payParams,twOrder);
        BindPhoneSwitchManager.getInstance().getSwitchValue(currentActivity, 2);
    }

    public void startGameCenter() {
        LogUtil.i("startGameCenter");
        // Channel builds open the channel game center with gChannelId. Own builds start login when
        // there is no user, the id is 0 or the token is empty, and otherwise show the user center.
        if (!isEltator()) {
            EltatorUser.getInstance().startGameCenter(TwBaseInfo.gChannelId);
        } else {
            if (TWSDK.getInstance().getUser() == null || TWSDK.getInstance().getUser().getUserID() == 0 || TextUtils.isEmpty(TWSDK.getInstance().getUser().getToken())) {
                TwAPI.getInstance().login(mAcivity);
            } else {
                SDKPlugin.getInstance().showUserCenterDialog(getActivity());
            }
        }
    }

    public void submitExtendData(final Activity currentActivity, final TWUserExtraData extraData) {
        // The channel receives the data before validation, so an out-of-range type still reaches
        // it.
        if (!isEltator()) {
            EltatorUser.getInstance().submitExtraData(extraData);
        }
        // Valid types are 0 through 6 inclusive; for example, 7 is logged and nothing more is
        // reported.
        if (extraData.getDataType() < 0 || extraData.getDataType() > 6) {
            Log.e("eltator", "error datatype:" + extraData.getDataType() + "!上报数据datatype不能大于6也不能小于0");
            return;
        }

        String uid = extraData.getUserID() + "";
        // A user id of 0 in the data is replaced by the logged-in user's id when a user exists.
        if (uid.equals("0")) {
            if (TWSDK.getInstance().getUser() != null)
                uid = TWSDK.getInstance().getUser().getUserID() + "";
        }
        // "nologin" is sent as the user name when no user is logged in.
        mConnectSDKViewModel.roleReport( uid, TWSDK.getInstance().getUser() == null ? "nologin" : TWSDK.getInstance().getUser().getUsername() + "", extraData);

        LogReportUtils.getDefault().submitExtendData(currentActivity, extraData);
        setUserExtraDataString(JsonUtils.toJson(extraData));
    }

    public void sdkExit(Activity currentActivity) {
        LogUtil.i("exit");
        // isSupportExit() is false whenever isEltator() is true. The own path therefore runs for
        // isEltator() or any flag other than "0", including the empty flag before loginTypeResult.
        if ((isEltator() && !isSupportExit()) || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("onResultExit");
            // Without ELTATOR_SHOW_EXIT_DIALOG the exit result is emitted at once. Code 34 reaches
            // the game as onExitResult(true).
            if (TWHttpUtils.getBooleanFromMateData(currentActivity, "ELTATOR_SHOW_EXIT_DIALOG")) {
                // The interval report "630" is sent just before the confirmation dialog opens.
                LogReportUtils.getDefault().onIntervalReport("630");
                TwExitDiglogFragment.TwExitListener twExitListener = new TwExitDiglogFragment.TwExitListener() {
                    @Override
                    public void exitSuccess(int code) {
                        TWSDK.getInstance().onResult(34, "exit success");
                    }
                };
                new TwExitDiglogFragment(twExitListener).show(currentActivity.getFragmentManager(), "退出确认");
            } else {
                TWSDK.getInstance().onResult(34, "exit success");
            }

        } else {
            // Reached only when isEltator() is false and the flag is exactly "0", so the channel
            // handles exit.
            LogUtil.i("isSupportExit");
            EltatorUser.getInstance().exit();
        }
    }

    public void sdkLogout(Activity currentActivity) {
        LogUtil.i("logout");
        // Auto-login is turned off before the branch, so it stays off even if the server logout
        // fails.
        SPUtils.put(mAcivity, "isautologin", false);
        LogReportUtils.getDefault().onIntervalReport("370");
        // Same routing rule as sdkExit: isEltator() or any flag other than "0" uses the SDK's own
        // server logout.
        if (isEltator() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("logout game inner");//游戏内注销
            TwLoadingDialog.showDialogForLoading(currentActivity);
            // Logs out with the current session id and closes the loading dialog on both outcomes.
            // On failure the user stays logged in and no result code is emitted.
            AccessRepository.provide().sdkLogout(TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                @Override
                public void onRequestSuccess(BaseDataV2 baseData) {
                    TwLoadingDialog.cancelDialogForLoading();
                    // Clears the user before emitting 8, and case 8 in mSDKListener clears it
                    // again and removes the float view.
                    setUserInfoNull();
                    TWSDK.getInstance().onResult(8, "logout success");
                    // Dismisses the HomeMenuDialogFragment if it is showing on the stored
                    // activity.
                    DialogFragment dialogFragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
                    if (dialogFragment != null) {
                        dialogFragment.dismiss();
                    }
                }

                @Override
                public void onDataNotAvailable(int code, String detail) {
                    TwLoadingDialog.cancelDialogForLoading();
                }
            });
        } else {//渠道注销
            EltatorUser.getInstance().logout();
        }
    }

    public void sdkDeleteAccount(Activity currentActivity) {
        // Hands the current user, possibly null, and the init-before bean to the plugin's account
        // deletion flow.
        SDKPlugin.getInstance().sdkDeleteAccount(currentActivity,TWSDK.getInstance().getUser(), getInitBeforeBean());
    }


    /**
     * Always false when isEltator() is true; otherwise it asks the channel whether it supports
     * "exit".
     */
    private boolean isSupportExit() {
        return !isEltator() && EltatorUser.getInstance().isSupport("exit");
    }

    /**
     * 清空user所有信息
     */
    private void setUserInfoNull() {
        // Clears the session info and the user, then blanks the fields of whatever getUser() still
        // returns. That block runs only if a user object remains after setUser(null).
        TwBaseInfo.gSessionObj.setInfoBean(getActivity(), null);
        TWSDK.getInstance().setUser(null);
        if (TWSDK.getInstance().getUser() != null) {
            TWSDK.getInstance().getUser().setExtension("");
            TWSDK.getInstance().getUser().setSdkUserID("");
            TWSDK.getInstance().getUser().setSdkUserName("");
            TWSDK.getInstance().getUser().setToken("");
            TWSDK.getInstance().getUser().setUserID(0);
            TWSDK.getInstance().getUser().setUsername("");
            TWSDK.getInstance().getUser().setSuc(false);
        }
        setUserExtraDataString("");
    }

    /**
     * Reads the cached INITLOGINDATA JSON and returns true only when uiConfig.check is 1; an empty
     * cache or any missing level gives false.
     */
    public boolean isCheck() {
        String logindata = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        boolean b = false;
        if (!TextUtils.isEmpty(logindata)) {
            InitBean bean = JsonUtils.fromJson(logindata, InitBean.class);
            b = null != bean && null != bean.getData() && null != bean.getData().getUiConfig()
                    && bean.getData().getUiConfig().getCheck() == 1;
        }
        return b;
    }

    /**
     * Same cache read as isCheck, but tests uiConfig.passportCheck == 1.
     */
    public boolean isNeedVerification() {
        String logindata = (String) SPUtils.get(TWSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        boolean b = false;
        if (!TextUtils.isEmpty(logindata)) {
            InitBean bean = JsonUtils.fromJson(logindata, InitBean.class);
            b = null != bean && null != bean.getData() && null != bean.getData().getUiConfig()
                    && bean.getData().getUiConfig().getPassportCheck() == 1;
        }
        return b;
    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        TWSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Results go to the lifecycle proxy first and then to TWSDK. The login control receives them
     * only under the same app-id and ELTATOR_ISTENCENT conditions that setAppInfo uses.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FrameworkLifecycleProxy.of().onActivityResult(getActivity(), requestCode, resultCode, data);
        TWSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        //如果是腾讯登陆的时候，需要接受授权码
        if (!TextUtils.isEmpty(TwBaseInfo.gQQAppId) && !TextUtils.isEmpty(TwBaseInfo.gWXAppId) && TWHttpUtils.getBooleanFromMateData(TWSDK.getInstance().getApplication(), "ELTATOR_ISTENCENT")) {
            TencentLoginControl.getInstance().onQQActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        LogUtil.i("sdk onStart");
        // The proxy is notified before TWSDK, matching onPause; onStop and onDestroy reverse that
        // order.
        FrameworkLifecycleProxy.of().onStart(getActivity());
        TWSDK.getInstance().onStart();
    }


    public void onPause() {
        LogUtil.i("sdk onPause");
        FrameworkLifecycleProxy.of().onPause(getActivity());
        TWSDK.getInstance().onPause();

        LogReportUtils.getDefault().onPauseReport();
    }

    public void onResume() {
        LogUtil.i("sdk onResume");
        TWSDK.getInstance().onResume();
        // The lifecycle proxy gets onResume only while a user is logged in.
        if (TWSDK.getInstance().getUser() != null) {
            FrameworkLifecycleProxy.of().onResume(getActivity());
        }
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("sdk onNewIntent");
        TWSDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
        // The incoming intent also goes to the control center's deep link handling.
        TwControlCenter.getInstance().handleDeeplink(intent);
    }

    public void onStop() {
        LogUtil.i("sdk onStop");
        TWSDK.getInstance().onStop();
        FrameworkLifecycleProxy.of().onStop(getActivity());
        LogReportUtils.getDefault().onStopReport();
    }

    public void onDestroy() {
        LogUtil.i("sdk onDestroy");
        TWSDK.getInstance().onDestroy();
        FrameworkLifecycleProxy.of().onDestroy(getActivity());
        LogReportUtils.getDefault().onDestroyReport();
    }

    /**
     * Restart is forwarded to TWSDK and the reports only, not to the lifecycle proxy.
     */
    public void onRestart() {
        LogUtil.i("sdk onRestart");
        TWSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }

    /**
     * initConfig also calls this with a synthetic grant, so listeners here see that call as well
     * as real permission results.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("sdk onRequestPermissionsResult");
        FrameworkLifecycleProxy.of().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        TWSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("sdk onConfigurationChanged");
        TWSDK.getInstance().onConfigurationChanged(newConfig);
        // The lifecycle proxy hears about configuration changes only when isEltator() is true.
        if (isEltator()) {
            FrameworkLifecycleProxy.of().onConfigurationChanged(getActivity());
        }

        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("sdk onSaveInstanceState");
        TWSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("sdk onWindowFocusChanged");
        TWSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * 显示登录异常提示
     *
     * @param ret
     * @param d
     */
    public void showErrorAuthResult(int ret, String d) {
        // Builds the message from both values; for example, ret 5 and d "x" give the bracket
        // "[5:x]".
        String msg = "亲爱的玩家，您好！登录异常[" + ret + ":" + d + "]，请尽快联系客服协助解决。";
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), msg);
    }

    /**
     * Maps the API constants onto sensor-following orientations, where unknown values fall back to
     * SCREEN_ORIENTATION_SENSOR like AUTO. The value is only stored globally and not applied to
     * the activity here.
     */
    public void setScreenOrientation(int orientation) {
        int activityScreenOrientation;
        switch (orientation) {
            case TwAPI.SCREEN_ORIENTATION_PORTRAIT:
                //竖屏（可随传感器翻转）
                activityScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case TwAPI.SCREEN_ORIENTATION_LANDSCAPE:
                //横屏（可随传感器翻转）
                activityScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case TwAPI.SCREEN_ORIENTATION_AUTO:
                //横竖屏
                activityScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            default:
                activityScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        TwBaseInfo.screenOrientation = activityScreenOrientation;
    }


    /**
     * Turns the numeric TWSDK result codes into TwSDKCallBack calls for the game; codes with no
     * case are ignored.
     */
    private final TWSDKListener mSDKListener = new TWSDKListener() {
        @Override
        public void onResult(final int code, final String message) {
            LogUtil.i("code : " + code + "," + "message : " + message);
            // A pay code (10, 11 or 33) under isEltator() is dropped while Constants.ISPAYCALLBACK
            // is already true, so the game sees one pay result per order. getOrderLimit and
            // getOrderFail clear the flag again.
            if (isEltatorPayCallBack(code)) {
                LogUtil.e("pay not callback,return");
                return;
            }
            // Records each result that was not swallowed by the pay check above.
            Boom.endEvent("onResult", true, code+"--"+message);
            switch (code) {
                case 2://初始化失败
                    mSDKCallBack.onInitResult(code);
                    break;
                case 1://初始化成功
                    mSDKCallBack.onInitResult(code);
                    // Marked after the game has heard about the success, then a login the user
                    // already pressed is replayed if the platform flag is known.
                    mIsChannelInitSuccess = true;
                    LogUtil.e("clickFromLogin = " + clickFromLogin);
                    /*初始化成功之后点击信道*/
                    if (clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
                        sdkLogin(getActivity());
                    }
                    break;
                case 11:
                case 33:
                case 10://支付结果，10为支付成功
                    // Set before the UI post, so a second pay result arriving meanwhile is already
                    // swallowed by isEltatorPayCallBack when isEltator() holds.
                    Constants.ISPAYCALLBACK = true;
                    try {
                        // Pay results are posted to the UI thread of mAcivity, and a failure to
                        // post is only printed.
                        mAcivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mSDKCallBack.onPayResult(code);
                                // A successful pay (10) also fetches the bind-phone switch with
                                // argument 3.
                                if (code == 10) {
                                    BindPhoneSwitchManager.getInstance().fetchSwitch(mAcivity, 3);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 34://退出游戏
                    // Exceptions thrown by the game's exit handler are caught and logged so that
                    // the listener keeps working.
                    try {
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("退出异常");
                    }
                    break;
                case 8://退出登陆
                    // Turns auto-login off, removes the float view and clears user state before
                    // telling the game.
                    SPUtils.put(TWSDK.getInstance().getApplication(), "isautologin", false);
                    SDKPlugin.getInstance().destroyFloatView(getActivity());
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    LogReportUtils.getDefault().onLogoutResult();
                    break;
                case 36:
                    //扩展回调
                    mSDKCallBack.onExtension(new ExtensionBean(TwBaseInfo.gChannelId, message));
                    break;
                case 37:
                    // Code 37 reaches the game's logout callback with 37 but, unlike 8, leaves
                    // user state and the float view untouched.
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 38://注销账号成功
                    mSDKCallBack.onDeleteAccountResult(true);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onAuthResult(TwUser authResult, boolean isAllowCallbackToCp) {
            Boom.endEvent("onAuthResult", true, new Gson().toJson(authResult));
            if (authResult != null) {
                if (isAllowCallbackToCp) {
                    mSDKCallBack.onLoginResult(authResult);
                }
                if (isEltator()) {
                    BindPhoneSwitchManager.getInstance().fetchSwitch(mAcivity, 1);
                }
            } else {
                LogReportUtils.getDefault().onLoginErrorReport(101, 0, "onAuthResult(final TWUToken authResult) get Token fail !", "", "");
            }
        }
    };

    /**
     * Receives plugin events and turns them either into TWSDK results, which come back through
     * mSDKListener, or into direct calls on this class.
     */
    private class PluginResultCallback implements PluginResultListener {

        @Override
        public void onAgreementAndPermissionSuccess() {
            if(mTwSDKAgreementCallBack != null){
                mTwSDKAgreementCallBack.onAccept();
            }
        }

        @Override
        public void onLoginSuccess(String data, String channel) {
            TWSDK.getInstance().onLoginResult(data, channel);
        }

        /**
         * Emits 38 first, so the game gets onDeleteAccountResult(true), then runs the normal
         * logout, which emits 8 if the server logout succeeds.
         */
        @Override
        public void onDeleteAccountSuccess() {
            TWSDK.getInstance().onResult(38, "delete account success");
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
        }

        @Override
        public void onLogout() {
            TwConnectSDK.getInstance().sdkLogout(TwConnectSDK.getInstance().getActivity());
        }

        @Override
        public void onUpdateLoginInfo() {
            // Refreshes login info with the current session id.
            mConnectSDKViewModel.updateLoginInfo(getActivity(),TwBaseInfo.gSessionObj.getSessionid());
        }

        @Override
        public void onRealNameSuccess(int groupSwitch, int age) {
            // Records the age and code 1 in the shared bean, then passes groupSwitch to the
            // authentication callback as its ret.
            getAuthenticationBean().setAge(age);
            getAuthenticationBean().setCode(1);
            setAuthenticationSucc(groupSwitch, "认证成功");
        }

        @Override
        public void onResult(int code, String msg) {
            // Plugin codes go through TWSDK like channel codes, so they reach mSDKListener and its
            // pay check.
            TWSDK.getInstance().onResult(code, msg);
        }

        @Override
        public void deleteDatabaseOrder(TWPayParams twPayParams) {
            getTwWorker().delDbOrderInfo(twPayParams);
        }

        @Override
        public void checkOrderResult(int orderIdHashCode,String paymentInfo) {
            //执行校验worker
            getTwWorker().checkOrderResult(orderIdHashCode,paymentInfo,TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME);
        }
    }

    /**
     * Registered on the HTTP layer in showAgreement; only one business code is acted on and every
     * other code is ignored.
     */
    private class BusinessErrorCodeListener implements TwHttpUtils.OnBusinessErrorCodeListener {

        @Override
        public void onErrorCodeNotice(int code, String message) {
            if (code == 30060009) {//Token被下线
                SDKPlugin.getInstance().loginOverdue(getActivity());
            }
        }
    }
}
