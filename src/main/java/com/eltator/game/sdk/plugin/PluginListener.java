package com.eltator.game.sdk.plugin;

import android.app.Activity;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.TWOrder;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * Set of UI operations a plugin implementation provides. SDKPlugin forwards each call to an
 * instance built by the plugin factory for PLUGIN_TYPE, and the result listener is kept in that
 * instance's pluginResultListener field.
 */
public abstract class PluginListener {

    /**
     * 插件类型
     */
    public static final int PLUGIN_TYPE = 5;

    /**
     * 结果回调
     */
    protected PluginResultListener pluginResultListener = null;

    /**
     * 显示公告
     *
     * @param activity  当前界面
     * @param announcementBean 公告内容
     */
    protected abstract void showAnnouncement(Activity activity, AnnouncementBean announcementBean);

    /**
     * SDK登录
     *
     * @param activity  当前界面
     * @param channelId 渠道id
     */
    protected abstract void sdkLogin(Activity activity, String channelId);

    /**
     * SDK支付
     *
     * @param activity 当前界面
     * @param params   支付参数
     * @param order    订单
     */
    protected abstract void sdkPay(Activity activity, TWPayParams params, TWOrder order);

    /**
     * 打开用户中心
     *
     * @param activity 当前界面
     */
    protected abstract void showUserCenterDialog(Activity activity);

    /**
     * 显示浮标
     *
     * @param activity 当前界面
     */
    protected abstract void showFloatView(Activity activity);

    /**
     * 初始化悬浮窗
     *
     * @param activity 当前界面
     */
    protected abstract void initFloatView(Activity activity);

    /**
     * 销毁悬浮窗
     *
     * @param activity 当前界面
     */
    protected abstract void destroyFloatView(Activity activity);

    /**
     * 显示版本更新
     *
     * @param activity  当前界面
     * @param versionUpdateBean 版本内容
     */
    protected abstract void showUpdate(Activity activity, VersionUpdateBean versionUpdateBean);

    /**
     * 显示实名信息
     *
     * @param activity 当前界面
     * @param canClose 是否可关闭
     */
    protected abstract void showAuthenticationDialog(Activity activity , boolean canClose);

    /**
     * 显示错误信息
     *
     * @param activity   当前界面
     * @param msg    需要显示的错误信息
     */
    protected abstract void showErrorDialogTips(Activity activity, String msg);

    /**
     * 绑定手机
     *
     * @param activity 当前界面
     */
    protected abstract void showBindPhoneDialog(Activity activity);

    /**
     * 初始化之前的回调
     */
    protected abstract void initBeforeEvent(Activity activity ,InitBeforeBean initBeforeBean);

    /**
     * 删除账号
     */
    protected abstract void sdkDeleteAccount(Activity activity, TwUser user, InitBeforeBean initBeforeBean);

    /**
     * 显示防沉迷提示对话框
     * @param activity 当前界面
     * @param oauthContent 防沉迷配置实体类
     * @param message 提示信息
     */
    protected abstract void showAntiAddictionTips(Activity activity , AntiOauthContent oauthContent , String message);

    /**
     * 显示协议
     *
     * @param activity  当前界面
     */
    protected abstract void showAgreement(Activity activity, InitBeforeBean initBeforeBean) ;

    /**
     * Takes only the current activity. SDKPlugin forwards it unchanged, as it does every other
     * method here.
     */
    protected abstract void loginOverdue(Activity activity) ;

}
