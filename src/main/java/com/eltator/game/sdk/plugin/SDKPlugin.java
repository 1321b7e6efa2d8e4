/*
 * Forwards every UI and account call of the abstract plugin contract to one delegate that
 * TWPluginFactory builds for plugin type PLUGIN_TYPE (5). Callers take the shared instance from
 * getInstance(), call init() to load the delegate, and only then call anything else, because each
 * forwarding method and both result-listener accessors dereference the delegate without a null
 * check. The result listener is stored on the delegate itself, so the delegate's own code reads
 * the same listener that setPluginResultListener installs.
 */
package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWPluginFactory;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

public class SDKPlugin extends PluginListener{

    /**
     * Implementation produced by the factory in init(); null until init() succeeds, and every
     * override below dereferences it.
     */
    private PluginListener mPluginListener;

    public static SDKPlugin getInstance(){
        return SInstanceHolder.sInstance;
    }
    /**
     * The JVM initializes this nested class, and so creates the single instance, on the first
     * getInstance() call; class initialization runs once under the JVM's lock, so concurrent first
     * calls all receive the same object.
     */
    private static final class SInstanceHolder{
        static final SDKPlugin sInstance = new SDKPlugin();
    };
    /**
     * A second call keeps the existing delegate. The cast throws ClassCastException if the factory
     * returns another type, and a null result is turned into a NullPointerException here, so the
     * failure shows up at init time rather than at the first forwarded call.
     */
    public void init(){
        if(mPluginListener == null){
            mPluginListener = (PluginListener)TWPluginFactory.getInstance().initPlugin(PLUGIN_TYPE);
        }
        if(mPluginListener == null){
            throw new NullPointerException("UI插件反射生成失败");
        }
    }

    /**
     * Writes the delegate's protected field, which is reachable because this class is in the same
     * package; init() must have run first.
     */
    public void setPluginResultListener(PluginResultListener pluginResultListener){
        mPluginListener.pluginResultListener = pluginResultListener;
    }
    public PluginResultListener getPluginResultListener(){
        return mPluginListener.pluginResultListener;
    }

    /**
     * Each override widens an abstract protected method to public so callers outside the package
     * can reach the delegate, and passes its arguments through unchanged.
     */
    @Override
    public void initBeforeEvent(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.initBeforeEvent(activity,initBeforeBean);
    }

    @Override
    public void showAgreement(Activity activity, InitBeforeBean initBeforeBean) {
        mPluginListener.showAgreement(activity,initBeforeBean);
    }

    @Override
    public void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean) {
        mPluginListener.showUpdate(activity, versionUpdateBean);
    }

    @Override
    public void showAnnouncement(Activity activity, AnnouncementBean announcementBean) {
        mPluginListener.showAnnouncement(activity,announcementBean);
    }

    @Override
    public void sdkDeleteAccount(Activity activity, TwUser twUser, InitBeforeBean initBeforeBean) {
        mPluginListener.sdkDeleteAccount(activity,twUser,initBeforeBean);
    }

    @Override
    public void sdkLogin(Activity activity, String channelId) {
        mPluginListener.sdkLogin(activity,channelId);
    }

    @Override
    public void sdkPay(Activity activity, TWPayParams payParams, TWOrder twOrder) {
        mPluginListener.sdkPay(activity,payParams,twOrder);
    }

    @Override
    public void showErrorDialogTips(Activity activity, String msg) {
        mPluginListener.showErrorDialogTips(activity,msg);
    }

    @Override
    public void showUserCenterDialog(Activity activity) {
        mPluginListener.showUserCenterDialog(activity);
    }

    @Override
    public void initFloatView(Activity activity) {
        mPluginListener.initFloatView(activity);
    }

    @Override
    public void showFloatView(Activity activity) {
        mPluginListener.showFloatView(activity);
    }

    @Override
    public void destroyFloatView(Activity activity) {
        mPluginListener.destroyFloatView(activity);
    }

    @Override
    public void showBindPhoneDialog(Activity activity) {
        mPluginListener.showBindPhoneDialog(activity);
    }

    @Override
    public void showAntiAddictionTips(Activity activity, AntiOauthContent oauthContent, String message) {
        mPluginListener.showAntiAddictionTips(activity, oauthContent, message);
    }

    @Override
    public void showAuthenticationDialog(Activity activity, boolean canClose) {
        mPluginListener.showAuthenticationDialog(activity, canClose);
    }

    @Override
    public void loginOverdue(Activity activity) {
        mPluginListener.loginOverdue(activity);
    }
}
