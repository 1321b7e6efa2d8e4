/*
 * Acts as the central singleton that the host Application and Activity forward their lifecycle
 * events to, and that drives the server-side confirmation of a login. onAppAttachBaseContext loads
 * the SDK params and metadata and builds the proxy application listeners named in metadata;
 * onAppCreate then sets up the context holders, logging, the common HTTP request parameters, the
 * IP lookups and Boom, so the attach call has to come first. Activity events fan out in order to
 * the registered TWActivityCallback list, and results and authentication outcomes fan out to the
 * TWSDKListener list. onLoginResult, guarded by mIsLogin, calls loginConfirm, and a valid reply
 * flows into onAuthResult, which caches the user, rechecks stored failed orders and notifies
 * listeners. The current user is held both in memory and through SPUtils under "global_user", with
 * lock keeping the two in step.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.landebex.boom.Boom;
import com.landebex.boomextension.BoomAdapter;
import com.landebex.boomextension.SDKParam;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.game.sdk.plugin.EltatorPay;
import com.eltator.game.sdk.plugin.EltatorUser;
import com.eltator.game.sdk.utils.SDKBoomAdapter;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.callback.LoginForResultListern;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.FromMateDataUtils;
import com.eltator.gamesdk.utils.GetSingInfoUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.SafeLibUtil;
import com.eltator.gamesdk.utils.SystemUtil;
import com.eltator.gamesdk.utils.TWEncryptUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.worker.TwWorker;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All state lives on the single instance returned by getInstance, and the constructor is private,
 * so host code has to route every call through that one instance.
 */
public class TWSDK implements SDKApi {

    /**
     * Prefix that newApplicationInstance puts in front of proxy class names beginning with a dot,
     * so ".Foo" becomes DEFAULT_PKG_NAME followed by ".Foo".
     */
    private final static String DEFAULT_PKG_NAME = "com.a.b.c.a";
    /**
     * Metadata key whose value is a comma-separated list of TWApplicationListener class names,
     * read in onAppAttachBaseContext; empty entries are skipped.
     */
    private final static String APP_PROXY_NAME = "ELTATOR_APPLICATION_PROXY_NAME";

    /**
     * Guards onLoginResult against overlapping confirmations. It is set before loginConfirm and
     * cleared in both callbacks or when a Throwable is caught, so a second call while one is in
     * flight is ignored without any callback.
     */
    private boolean mIsLogin;
    /**
     * Created on the first getInstance call.
     */
    private static TWSDK instance;
    /**
     * Current Activity, set by create and init. It serves as the fallback in runOnMainThread, the
     * owner of the loading dialog, the target of the Cocos2dx resume and the context for the
     * failed-order query in onAuthResult.
     */
    private Activity context;
    /**
     * Filled by onAppAttachBaseContext from TWPluginFactory. onResultByChannel reads
     * isAdvanceInitChannel from it, so it has to be loaded before results arrive.
     */
    public TWSDKParams developInfo;    // 开发者资料
    /**
     * Loaded in onAppAttachBaseContext and read straight away there to look for APP_PROXY_NAME.
     */
    private Bundle metaData;
    /**
     * Taken from the authenticated user in onAuthResult; it stays null until a login confirmation
     * succeeds.
     */
    private String sdkUserID = null;
    /**
     * In-memory copy of the global user. getUser restores it from the persisted JSON when it is
     * null, and setUser updates it together with the stored copy; onAuthResult also assigns this
     * field directly.
     */
    private TwUser user = null;
    /**
     * Monitor used by getUser and setUser so that the cached user and the persisted "global_user"
     * entry change together.
     */
    private final Object lock = new Object();
    /**
     * Bound to the main looper when the instance is built, so runnables posted through it run on
     * the UI thread whichever thread calls runOnMainThread.
     */
    private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    /**
     * Receivers of onResult, onResultByChannel and onAuthResult. setSDKListener adds each distinct
     * non-null listener once, and nothing in this class removes them.
     */
    private final List<TWSDKListener> listeners = new ArrayList<>();
    /**
     * Filled by setActivityCallback; each forwarding method below calls these callbacks in
     * registration order.
     */
    private final List<TWActivityCallback> activityCallbacks = new ArrayList<>(1);
    /**
     * Proxy application listeners built from metadata. They are cleared and rebuilt on each
     * onAppAttachBaseContext, so the list is empty until that call has run.
     */
    private final List<TWApplicationListener> applicationListeners = new ArrayList<>(2);
    public Application application;
    /**
     * Called from onAuthResult with true when it received a non-null user, and false otherwise.
     */
    public interface GetToketResultCallBack {
        void getTokenResult(boolean b);// true 表示认证成功
    }

    /**
     * Single optional slot; a later setter call replaces the earlier callback, and null turns it
     * off.
     */
    private GetToketResultCallBack getToketResultCallBack;

    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
        this.getToketResultCallBack = getToketResultCallBack;
    }

    /**
     * Optional observer of the confirmation outcome. onSucceed receives the raw GetTokenResult
     * before onAuthResult runs, and onError receives the code and message of either a rejected
     * token or a failed request.
     */
    private LoginForResultListern loginForResultListern;

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        this.loginForResultListern = loginForResultListern;
    }

    private TWSDK() {

    }

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static TWSDK getInstance() {
        if (instance == null) {
            instance = new TWSDK();
        }
        return instance;
    }

    public TWSDKParams getSDKParams() {
        return developInfo;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    // 获得主线程的handler，使用它来更新UI
    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setSDKListener(TWSDKListener listener) {
        // contains checks equals, so registering the same listener twice keeps only one entry, and
        // null is never stored.
        if ((!listeners.contains(listener)) && (listener != null)) {
            listeners.add(listener);
        }
    }

    /**
     * 设置Activity回调
     *
     * @param callback
     */
    public void setActivityCallback(TWActivityCallback callback) {
        // Same rule as setSDKListener: a duplicate or null callback is not added.
        if ((!activityCallbacks.contains(callback)) && (callback != null)) {
            activityCallbacks.add(callback);
        }
    }


    public Application getApplication() {
        // Falls back to the ContextHolder context when onAppCreate has not set the field yet; the
        // cast assumes that context is the Application.
        if (null == application) {
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

    public String getSDKUserID(){
        return sdkUserID;
    }

    /**
     * 获取全局用户
     *
     * @return
     */
    public TwUser getUser() {
        // Lazy restore: the first call after a cold start parses the JSON stored under
        // "global_user" into a TwUser. An empty stored string leaves user null, and later calls
        // return the cached object without reading storage again.
        synchronized (lock) {
            if (user == null) {
                // Reads storage through the application field, so a restore here depends on
                // onAppCreate having set it.
                if (SPUtils.contains(application, "global_user")) {
                    String localSession = String.valueOf(SPUtils.get(application, "global_user", ""));
                    if (!TextUtils.isEmpty(localSession)) {
                        user = new Gson().fromJson(localSession, TwUser.class);
                    }
                }
            }
        }


        return user;
    }

    /**
     * 设置用户
     *
     * @param user
     */
    public void setUser(TwUser user) {
        // A null user removes the persisted "global_user" entry and the cached user. A non-null
        // user is cached and persisted together under the lock.
        if (user == null) {
            synchronized (lock) {
                this.user = null;
                SPUtils.remove(application, "global_user");
            }
        } else {
            synchronized (lock) {
                this.user = user;
                SPUtils.put(application, "global_user", JsonUtils.toJson(user));
            }
        }
    }

    /**
     * Must run after onAppAttachBaseContext, which builds the proxy listeners notified here.
     * ContextHolder and LogUtil are set up first so the later steps can use them, and the
     * common-params providers are installed before loadIPV46 sends requests through the same
     * TwHttpUtils instance.
     */
    public void onAppCreate(Application application) {
        this.application = application;
        ContextHolder.init(application);
        LogUtil.init(application);
        // 调用代理监听
        for (TWApplicationListener listener : applicationListeners) {
            listener.onTwProxyCreate();
        }
        initCommonRequestParamsListener(application);
        // Fire-and-forget: IPV4 and IPV6 are filled in asynchronously, so requests built before
        // the replies arrive carry whatever TwBaseInfo held until then.
        loadIPV46();
        FrameworkLifecycleProxy.of().onApp(application);

        LogReportUtils.getDefault().initLogReport(application);

        // Boom parameters: the SDK id fixed at 1, game and channel ids read from metadata as ints
        // and turned into strings, agent and site ids, and the SDK version name.
        SDKBoomAdapter sdkBoomAdapter = new SDKBoomAdapter();
        String twSDKID = String.valueOf(1);
        String gameID = String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_GAME_ID"));
        String agentId = CommonFunctionUtils.getAgentId(application);
        String siteId = CommonFunctionUtils.getSiteId(application);
        String eltatorChannelId = String.valueOf(TWHttpUtils.getIntFromMateData(application, "ELTATOR_CHANNELID"));
        String versionName = TwVersion.getVersionName();
        SDKParam param = new SDKParam(twSDKID, gameID, agentId, siteId, eltatorChannelId, versionName);
        Boom.init(application, new BoomAdapter(application, sdkBoomAdapter, param));
    }

    /**
     * Installs two providers of per-request common parameters on TwHttpUtils: the current one with
     * snake_case keys, and the old one with camelCase keys plus an MD5 sign. Both rebuild the map
     * on every call, so time, request_id and the user fields reflect the moment the request is
     * made.
     */
    private void initCommonRequestParamsListener(final Context context) {
        TwHttpUtils.getInstance().setOnCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean existDevicesInfo) {
                String sAppId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                String packName = "";
                String agentTypeID = "";
                if (null != context) {
                    packName = context.getPackageName();
                    // AGENT_TYPE_ID is looked up in metadata; when it is absent, agentTypeID stays
                    // empty and the agentTypeID key is left out of the map.
                    if (null != FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID"))
                        agentTypeID = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                }
                // IdentityHashMap compares keys by reference. Every key here is a string literal,
                // and literals are interned, so putting the same literal again still replaces the
                // earlier value.
                Map<String, String> mMap = new IdentityHashMap<>();
                mMap.put("placeid", CommonFunctionUtils.getSiteId(context));
                mMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
                mMap.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                mMap.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                mMap.put("time", time + "");
                mMap.put("appid", sAppId);
                mMap.put("os", "android");
                mMap.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    mMap.put("agentTypeID", agentTypeID);
                }
                mMap.put("json", "1");
                mMap.put("sdk_version", TwVersion.getVersionName() + "");
                mMap.put("sdk_version_code", TwVersion.getVersionCode() + "");
                mMap.put("app_version", CommonFunctionUtils.getVersion(context));
                mMap.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                mMap.put("package_name", packName);
                mMap.put("signature_md5", GetSingInfoUtils.signatureMD5(context));
                mMap.put("signature_sha1", GetSingInfoUtils.signatureSHA1(context));
                mMap.put("signature_sha256", GetSingInfoUtils.signatureSHA256(context));
                // request_id is the MD5 of the app key, the current millis and a random int from 0
                // to 65534, so two requests built in the same millisecond still get different ids
                // in almost every case.
                mMap.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(0xFFFF)));
                mMap.put("trace_id", TwHttpUtils.getInstance().getTraceId());

                // Device details are added only when the caller asks for them. Hardware fields and
                // the MAC are further limited to TwConnectSDK.isEltator().
                if (existDevicesInfo) {
                    // Within device info, the hardware fields and the MAC also require
                    // TwConnectSDK.isEltator(); des_data additionally requires TwBaseInfo.gDes to
                    // be non-null.
                    if (TwConnectSDK.isEltator()) {
                        mMap.put("mnos", SystemUtil.getNetwordType(context) + "");
                        mMap.put("memory", MobileInfoUtil.getRamTotalMemory());
                        mMap.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                        mMap.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                        mMap.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                        mMap.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                        mMap.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                        mMap.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                        mMap.put("resolution", MobileInfoUtil.getScreenResolution(context));
                        mMap.put("mac", SafeLibUtil.getMacAddress(context));
                    }
                    if (TwBaseInfo.gDes != null) {
                        mMap.put("des_data", TwBaseInfo.gDes);
                    }
                    mMap.put("uuid", Util.getDeviceParams(context));
                    mMap.put("oaid", TwBaseInfo.gOAId);
                    mMap.put("devicebrand", SystemUtil.getDeviceBrand());
                    mMap.put("model", SystemUtil.getSystemModel());
                    mMap.put("system_version", SystemUtil.getSystemVersion());
                    mMap.put("system_version_code", String.valueOf(SystemUtil.getSystemVersionCode()));
                    mMap.put("sim_type", "");
                    mMap.put("ipv4", TwBaseInfo.IPV4);
                    mMap.put("ipv6", TwBaseInfo.IPV6);
                }

                // sessionid is sent only when the current session object has a non-empty id.
                if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
                    mMap.put("sessionid", TwBaseInfo.gSessionObj.getSessionid());
                }
                // getUser may restore the user from storage here, so user_id and user_name appear
                // whenever a user is cached or persisted, not only after a login in this run.
                if (TWSDK.getInstance().getUser() != null) {
                    mMap.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    mMap.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                // The cast assumes SPUtils returns the stored String, or the empty default when
                // nothing is stored.
                mMap.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                return mMap;
            }
        });
        // Old-style provider: it reads context from TwBaseInfo.gContext rather than the captured
        // application context, always includes uuid, oaid, brand, model and system version, and
        // never looks at existDevicesInfo.
        TwHttpUtils.getInstance().setOnOldCommonParamsListener(new TwHttpUtils.OnCommonParamsListener() {
            @Override
            public Map<String, String> getCommonParams(boolean existDevicesInfo) {
                String sAppId = TwBaseInfo.gAppId;
                long time = System.currentTimeMillis();
                Context context = TwBaseInfo.gContext;
                String packName = "";
                String agentTypeID = "";
                if (null != context) {
                    packName = context.getPackageName();
                    if (null != FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID"))
                        agentTypeID = "" + FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID");
                }
                // sign is the MD5 of the app key joined with the same millisecond value sent as
                // time; for example, key K and time 1000 hash the string "K1000".
                String sign = MD5.getMD5String(TwBaseInfo.gAppKey + time);
                Map<String, String> mMap = new IdentityHashMap<>();
                mMap.put("placeid", CommonFunctionUtils.getSiteId(context));
                mMap.put("agent_id", CommonFunctionUtils.getAgentId(context));
                mMap.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));
                mMap.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));
                mMap.put("sign", sign);
                mMap.put("time", time + "");
                mMap.put("appid", sAppId);
                mMap.put("os", "android");
                mMap.put("mtype", TwBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentTypeID)) {
                    mMap.put("agentTypeID", agentTypeID);
                }
                mMap.put("uuid", Util.getDeviceParams(context));
                mMap.put("oaid", TwBaseInfo.gOAId);
                mMap.put("json", "1");
                mMap.put("sdkversion", TwVersion.getVersionName() + "");
                mMap.put("sdkVersionCode", TwVersion.getVersionCode() + "");
                mMap.put("appVersion", CommonFunctionUtils.getVersion(context));
                mMap.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                mMap.put("packageName", packName);
                mMap.put("signatureMD5", GetSingInfoUtils.signatureMD5(context));
                mMap.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(context));
                mMap.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(context));

                mMap.put("devicebrand", SystemUtil.getDeviceBrand());
                mMap.put("model", SystemUtil.getSystemModel());
                mMap.put("systemversion", SystemUtil.getSystemVersion());
                mMap.put("request_id", MD5.getMD5String(TwBaseInfo.gAppKey + time + new Random().nextInt(0xFFFF)));
                mMap.put("trace_id", TwHttpUtils.getInstance().getTraceId());
                // Here the hardware fields depend only on TwConnectSDK.isEltator(), not on
                // existDevicesInfo.
                if (TwConnectSDK.isEltator()) {
                    mMap.put("mnos", SystemUtil.getNetwordType(context) + "");
                    mMap.put("memory", MobileInfoUtil.getRamTotalMemory());
                    mMap.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context));
                    mMap.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                    mMap.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep());
                    mMap.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                    mMap.put("disk_size", MobileInfoUtil.getRomTotalMemory());
                    mMap.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());
                    mMap.put("resolution", MobileInfoUtil.getScreenResolution(context));
                    mMap.put("mac", SafeLibUtil.getMacAddress(context));
                }
                if (TwBaseInfo.gDes != null) {
                    mMap.put("des_data", TwBaseInfo.gDes);
                }
                if (TWSDK.getInstance().getUser() != null) {
                    mMap.put("user_id", TWSDK.getInstance().getUser().getUserID() + "");
                    mMap.put("user_name", TWSDK.getInstance().getUser().getUsername());
                }
                mMap.put("media_site_id", (String) SPUtils.get(context, SPUtils.MEDIA_SITE_ID, ""));
                return mMap;
            }
        });
    }

    private void loadIPV46() {
        // Two independent POSTs: each reply body is stored as the address string, and a failure
        // leaves the previous value untouched.
        TwHttpUtils.getInstance().postV2(false).url(BaseService.url(BaseService.IPV4_URL)).build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String json, String extra, TwHttpRequest request) {
                TwBaseInfo.IPV4 = json;
            }

            @Override
            public void onFailure(int code, String err) {

            }
        });
        TwHttpUtils.getInstance().postV2(false).url(BaseService.url(BaseService.IPV6_URL)).build().execute(new CommomCallBack() {
            @Override
            public void onSucceed(String json, String extra, TwHttpRequest request) {
                TwBaseInfo.IPV6 = json;
            }

            @Override
            public void onFailure(int code, String err) {

            }
        });
    }

    /**
     * Must run before onAppCreate, because it rebuilds applicationListeners and loads developInfo
     * and metaData, which later calls read.
     */
    public void onAppAttachBaseContext(Application application, Context base) {
        applicationListeners.clear();
        developInfo = TWPluginFactory.getInstance().getSDKParams(base);
        metaData = TWPluginFactory.getInstance().getMetaData(base);
        //注册监听
        try {
            // The lifecycle observer is loaded by reflection, so if the class is missing or cannot
            // be built, only a stack trace is printed and startup continues.
            Class<?> lifecycleListenerClass = Class.forName("com.eltator.gamesdk.eventlistener.TwLifecycleListener");
            FrameworkLifecycleObserver twLifecycleListener = (FrameworkLifecycleObserver) lifecycleListenerClass.newInstance();
            Lifecycle.registerObservers(twLifecycleListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置代理
        if (metaData.containsKey(APP_PROXY_NAME)) {
            String proxyAppNames = metaData.getString(APP_PROXY_NAME);
            // Splits on commas without trimming. For example, "a.B,,.C" gives "a.B", an empty
            // entry that is skipped, and ".C", which newApplicationInstance prefixes with
            // DEFAULT_PKG_NAME.
            String[] proxyApps = proxyAppNames.split(",");
            for (String proxy : proxyApps) {
                if (!TextUtils.isEmpty(proxy)) {
                    LogUtil.d("add a new application listener:" + proxy);
                    TWApplicationListener listener = newApplicationInstance(proxy);
                    if (listener != null) {
                        applicationListeners.add(listener);
                    }
                }
            }
        }

        // 调用代理的监听方法.
        for (TWApplicationListener listener : applicationListeners) {
            // Proxy listeners see attachBaseContext before FrameworkLifecycleProxy does.
            listener.onTwProxyAttachBaseContext(base);
        }
        FrameworkLifecycleProxy.of().attachBaseContext(base);
    }

    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Only the proxy application listeners receive application-level configuration changes;
        // Activity callbacks get theirs through onConfigurationChanged.
        for (TWApplicationListener listener : applicationListeners) {
            listener.onTwProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * 创建Application实例
     *
     * @param proxyAppName
     * @return
     */
    private TWApplicationListener newApplicationInstance(String proxyAppName) {
        // A blank name returns null, so the caller adds nothing.
        if (proxyAppName == null || proxyAppName.trim().length() == 0) {
            return null;
        }

        if (proxyAppName.startsWith(".")) {
            proxyAppName = DEFAULT_PKG_NAME + proxyAppName;
        }
        TWApplicationListener listener = null;
        try {
            // The class needs an accessible no-arg constructor. Load and instantiation failures
            // return null, but a class that does not implement TWApplicationListener throws a
            // ClassCastException, which is not caught here.
            Class<?> delegateClass = Class.forName(proxyAppName);
            listener = (TWApplicationListener) delegateClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return listener;
    }

    /**
     * 用户同意协议后通知协议回调
     */
    public void acceptAgree() {
        // Does nothing when no agreement callback is registered on TwConnectSDK.
        if (TwConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            TwConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * Stores the Activity, then creates the user plugin before starting payment. Both share one
     * try block, so an exception in EltatorUser.create also skips EltatorPay.init.
     */
    public void create(Activity activity) {
        context = activity;
        try {
            EltatorUser.getInstance().create();
            EltatorPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only initialises the user plugin; payment is set up in create.
     */
    public void init(Activity context) {
        this.context = context;
        try {
            EltatorUser.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the main looper, so the runnable runs later even when the caller is already on the
     * main thread.
     */
    public void runOnMainThread(Runnable runnable) {
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else {
            if (context != null) {
                context.runOnUiThread(runnable);
            }
        }
    }

    @Deprecated
    public Activity getContext() {
        return context;
    }

    /**
     * Relays the result synchronously to every registered listener, in registration order.
     */
    public void onResult(int code, final String msg) {
        for (TWSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    /**
     * When developInfo sets isAdvanceInitChannel, code 1 is handled here by starting backup-domain
     * setup, and listeners are not told. Any other code, or code 1 without the flag, reaches
     * listeners as in onResult. developInfo must already be loaded.
     */
    public void onResultByChannel(int code, final String msg) {
        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        if (code == 1 && isAdvanceInitChannel) {
            TwConnectSDK.getInstance().initBackupDomain();
        } else {
            for (TWSDKListener listener : listeners) {
                listener.onResult(code, msg);
            }
        }
    }

    public void onLoginResultQudao(String params, boolean isCpLogin) {
        // Passes an empty channel, so onLoginResult falls back to TwBaseInfo.gChannelId.
        onLoginResult(params, "", isCpLogin);
    }

    public void onLoginResult(final String params, final String channel) {
        // Defaults isCpLogin to true.
        onLoginResult(params, channel, true);
    }

    /**
     * Confirms the login with the server using the current session name and id, then hands the
     * user to onAuthResult. params is URL-decoded as UTF-8 first; a malformed value throws, which
     * the catch below handles by releasing mIsLogin.
     */
    public void onLoginResult(final String params, String channel, final boolean isCpLogin) {
        try {
            if (!mIsLogin) {
                mIsLogin = true;
                if (TWConstants.ISUPDATA_ACCOUNT) {
                    TWConstants.ISUPDATA_ACCOUNT = false;
                }
                String decoderesult = URLDecoder.decode(params, "utf-8");
                // A null or empty channel falls back to the global channel id; for example,
                // channel "" with gChannelId "56" becomes "56". The final copy lets the callbacks
                // below use it.
                channel = TextUtils.isEmpty(channel) ? TwBaseInfo.gChannelId : channel;
                final String loginChannel = channel;
                StringBuilder signStr = new StringBuilder();
                signStr.append("appID=").append(TwBaseInfo.gAppId + "").append("channelID=").append(channel);
                signStr.append("extension=").append(decoderesult)
                        .append(TwBaseInfo.gAppKey);
                TWEncryptUtils.md5(signStr.toString()).toLowerCase();

                // The dialog stays up until one of the callbacks cancels it.
                TwLoadingDialog.showDialogForLoading(getContext());

                AccessRepository.provide().loginConfirm(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), new Contract.OnLoginConfirmCallback() {
                    @Override
                    public void onLoginSuccess(GetTokenResult result) {
                        // The guard is cleared first, so a new login can start even if a later
                        // step here throws.
                        mIsLogin = false;
                        TwLoadingDialog.cancelDialogForLoading();
                        // A successful reply still counts as a failure when the token is empty or
                        // the user id is 0. The error is then shown, reported and sent to
                        // loginForResultListern, and onAuthResult is not called.
                        if (TextUtils.isEmpty(result.getData().getUserInfo().getToken())
                                || result.getData().getUserInfo().getUserID() == 0) {
                            TwConnectSDK.getInstance().showErrorAuthResult(1, "token或用户ID为空");
                            if (null != loginForResultListern) {
                                loginForResultListern.onError(1, "token或用户ID为空");
                            }
                            LogReportUtils.getDefault().onLoginErrorReport(1, 1, "uid或token为空",
                                    "", "");

                            return;
                        } else {
                            if (null != loginForResultListern) {
                                loginForResultListern.onSucceed(result);
                            }
                            // onAuthResult, and with it the SDK listeners, runs before the login
                            // reports and the float view.
                            onAuthResult(result.getData().getUserInfo(), loginChannel, isCpLogin);

                            if (result.getData() != null) {
                                // Login and retention reports run only for channel ids "1", "56"
                                // or "122", or when ChannelControlManager.isEltator() holds. They
                                // are skipped while a "twRegisterSuccessDialog" fragment exists
                                // and is visible.
                                if (TwBaseInfo.gChannelId != null && (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("56") || TwBaseInfo.gChannelId.equals("122"))
                                        || ChannelControlManager.isEltator()) {


                                    // Uses TwConnectSDK's current Activity to find the dialog
                                    // fragment; both branches send the same pair of login and
                                    // retention reports.
                                    FragmentManager fragmentManager = TwConnectSDK.getInstance().getActivity().getFragmentManager();
                                    Fragment twRegisterSuccessDialogFragment = fragmentManager.findFragmentByTag("twRegisterSuccessDialog");
                                    if (null != twRegisterSuccessDialogFragment) {
                                        if (!twRegisterSuccessDialogFragment.isVisible()) {
                                            LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                                            LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                                        }
                                    } else {
                                        LogReportUtils.getDefault().onLoginResult(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                                        LogReportUtils.getDefault().onRetainedReport(result.getData().getUserInfo().getUsername(), result.getData().getUserInfo().getUserID() + "");
                                    }
                                }
                            }
                            // The float view is attached to TwConnectSDK's Activity only after a
                            // reply with a valid token and user id.
                            SDKPlugin.getInstance().initFloatView(TwConnectSDK.getInstance().getActivity());
                            LogUtil.e("二次认证成功");
                        }
                    }

                    @Override
                    public void onLoginFail(int errorNo, String message, String url, String urlParam) {
                        // Server or network failure: the guard is cleared, the dialog closed, the
                        // error shown and reported with url and urlParam, then passed to
                        // loginForResultListern.
                        mIsLogin = false;
                        TwLoadingDialog.cancelDialogForLoading();

                        TwConnectSDK.getInstance().showErrorAuthResult(errorNo, message);
                        LogReportUtils.getDefault().onLoginErrorReport(1, errorNo,
                                message, url, urlParam);

                        if (null != loginForResultListern) {
                            loginForResultListern.onError(errorNo, message);
                        }
                    }
                });


            }
        } catch (Throwable o) {
            o.printStackTrace();
            // Any Throwable before the request, such as a decoding error, releases the guard so
            // the next attempt is not blocked; no listener is told about it.
            mIsLogin = false;
        }
    }

    /**
     * 微信， QQ登录成功后，
     *
     * @param params
     */
    public void onWXQQLoginResult(final String params, String channel) {
        // The cast requires TwBaseInfo.gContext to be an Activity. The message comes from a string
        // resource looked up by name through TwUtils, and onLoginResult then shows its own loading
        // dialog on getContext.
        TwLoadingDialog.showDialogForLoading((Activity) TwBaseInfo.gContext, TwBaseInfo.gContext.getString(TwUtils.addRInfo("string", "eltator_serverentering")),
                true);
        onLoginResult(params, channel);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each forwarding method in this group calls every activity callback in registration
        // order, synchronously on the calling thread.
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onCreate(savedInstanceState);
            }
        }
    }

    public void onStart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }

    public void onResume() {
        // Resumes the Cocos2dx layer through SafeLibUtil with the stored Activity before the
        // callbacks hear onResume.
        SafeLibUtil.resumeCocos2dx(getContext());
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
            if (activityCallbacks.size() == 0) {
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(intent);
            }
        }
    }

    public void onStop() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }

    public void onDestroy() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onSaveInstanceState(outState);
            }
        }
    }

    public void onRestart() {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null) {
            for (TWActivityCallback callback : activityCallbacks) {
                callback.onWindowFocusChanged(hasFocus);
            }
        }
    }

    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        // Single slot: a later call replaces the previous adapter.
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }


    public void extraChanged(int type, String extra, Bundle bundle) {
        // The change is dropped without notice when no adapter is set.
        if (null != extraChangedCallBackAdapter) {
            extraChangedCallBackAdapter.onExtraChanged(type, extra, bundle);
        }
    }

    /**
     * Shared end of a successful confirmation. A non-null user becomes the current user, is marked
     * successful and supplies sdkUserID; then stored orders are rechecked. The announcement, token
     * callback and listeners run even for a null user, and the token callback then receives false.
     */
    private void onAuthResult(TwUser user, String loginChannel, boolean isCpLogin) {
        TwLoadingDialog.cancelDialogForLoading();
        if (user != null) {
            sdkUserID = user.getSdkUserID();
            // Assigned without going through setUser, so the persisted "global_user" entry is not
            // changed here.
            this.user = user;
            user.setSuc(true);

            // Fetches the first stored order whose payment failed. Its order id's hashCode serves
            // as the check id, passed to the worker with its pay params and
            // TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME.
            Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
            if (null != order) {
                LogUtil.e("有支付订单,发起查询");
                TwConnectSDK.getInstance().getTwWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), TwWorker.LIMIT_CHECK_ORDER_UNIT_TIME);
            }
            // Retry of stored orders whose media report failed runs on every authenticated login,
            // whether or not a failed payment was found.
            TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();

        }
        TwConnectSDK.getInstance().startAnnouncementDia();
        if (null != getToketResultCallBack) {
            getToketResultCallBack.getTokenResult(user != null);
        }

        for (TWSDKListener listener : listeners) {
            listener.onAuthResult(user, isCpLogin);
        }

    }


    /**
     * 上传失败  将上报参数重新保存数据库
     *
     * @param params
     */
    public void addMediaReportOrderInfoToDBForFail(TWPayParams params) {
        // Stores a media-report order for retry, keyed by order id with report-fail flag 1. If a
        // row already exists it is left unchanged, so a repeat call adds no duplicate; either way
        // the worker is asked to retry the stored failures.
        LogUtil.e("添加一个媒体失败订单");
        Order info = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.
                getInstance().getActivity(), params.getOrderID(), 1);
        if (null == info) {
            info = new Order();
            info.setOrderId(params.getOrderID());
            info.setIsReportFail(1);
            // The whole TWPayParams goes into the payParams column as JSON, the same column that
            // onAuthResult passes to checkOrderResult for failed payments.
            String payParams = JsonUtils.toJson(params);
            info.setPayParams(payParams);
            OrderDbUtils.getDefault().saveOrderInfo(TwConnectSDK.getInstance().getActivity(),
                    info);
            LogUtil.e("添加一个媒体失败订单,  添加成功");


        }
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();

    }


    /**
     * 媒体上报成功  删除数据库
     *
     * @param orderId
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        // Deletes the report-failed row for orderId if one exists, then triggers the worker so the
        // remaining failures are retried. The lookup uses TwConnectSDK's Activity while the delete
        // uses the application field.
        LogUtil.e("删除一个媒体失败订单");
        Order info = OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(TwConnectSDK.getInstance().getActivity(), orderId, 1);
        if (null != info) {
            OrderDbUtils.getDefault().delOrderInfo(getInstance().application, orderId, 1);
        }
        TwConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }
}
