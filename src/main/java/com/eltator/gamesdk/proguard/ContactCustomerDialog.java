/*
 * Shows a contact-support dialog whose buttons (phone, QQ chat, online support, QQ group, WeChat
 * official account) appear only for the channels that the GetGameCssBean data fills in. The bean
 * comes from the fragment arguments, or from a getGameCss request while a loading animation plays
 * when no bean was passed. Both paths end in updateButtons, which hides the loading area and
 * toggles each button. Clicks go through onClick to one launcher per channel, and the QQ chat path
 * falls back to the support web page when no QQ id is set or the chat link cannot be opened.
 * gameCssBean is the shared state the handlers read, so each handler either checks it for null or
 * catches the failure.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwCommomDialog;
import com.eltator.gamesdk.eventbus.event.LiveChatEvent;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 联系客服弹框
 */
public class ContactCustomerDialog extends BaseDialogFragment implements View.OnClickListener {
    private ImageView closeView;
    private TextView callPhoneView;
    private TextView addQqView;
    private TextView qqGroupView;
    private TextView wxGzhView;
    private LinearLayout contactLayout;
    private ImageView contactImage;
    private TextView contactText;
    private TextView titleView;
    private View onlineView;
    private TextView unreadView;
    private AnimationDrawable loadingAnim;
    private GetGameCssBean gameCssBean;
    /**
     * Read from the optional "auto_open_online" argument. showContactDialog never sets that
     * argument, so the value stays 0 unless a caller supplies its own arguments. When it is 1,
     * updateButtons opens the chat and closes the dialog straight away.
     */
    private int autoOpenOnline;//是否自动打开在线客服0 不 1 是

    /**
     * Passes the bean as a Serializable under the "GETGAMECSSBEAN" key that initView reads back.
     * Passing a null bean makes the dialog fetch the data itself.
     */
    public static void showContactDialog(Activity context, GetGameCssBean getGameCssBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("GETGAMECSSBEAN", getGameCssBean);
        ContactCustomerDialog twContactCustomerDia = new ContactCustomerDialog();
        twContactCustomerDia.setArguments(bundle);
        twContactCustomerDia.show(context.getFragmentManager(), "twContactCustomerServicesDialog");

    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_contact_customer";
    }

    @Override
    public void initView(View contentView) {
        closeView = (ImageView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);// 关闭
        callPhoneView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_tv_call_phone"));
        callPhoneView.setOnClickListener(this);// 打电话
        addQqView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq"));
        addQqView.setOnClickListener(this);// QQ咨询
        onlineView = contentView.findViewById(TwUtils.addRInfo("id", "eltator_tvcontact_online"));
        onlineView.setOnClickListener(this);// 在线客服
        qqGroupView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_qq_group"));
        qqGroupView.setOnClickListener(this);// QQ群
        contactLayout = (LinearLayout) contentView.findViewById(TwUtils.addRInfo("id", "eltator_ll_contact_customer"));
        contactLayout.setVisibility(View.VISIBLE);// 获取请求中展示
        contactImage = (ImageView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_iv_contact_customer"));
        contactText = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_tv_contact_customer"));
        titleView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));

        wxGzhView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_tv_add_wx_gzh"));
        wxGzhView.setOnClickListener(this);// 微信公众号

        // Channels other than "1" and "68", when not a Eltator channel, get a plain blue title bar
        // instead of the layout's background.
        if (!TwBaseInfo.gChannelId.equals("1")
                && !TwBaseInfo.gChannelId.equals("68")
                && !ChannelControlManager.isEltator()) {
            // View.setBackground exists only from API 16 (JELLY_BEAN), hence the guard;
            // setBackgroundColor below runs on every level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                titleView.setBackground(null);
            }
            titleView.setBackgroundColor(0xff3389ec);// title背景颜色
        }
        // The animation is put on the placeholder image in both paths but is started only when the
        // data must be fetched; the loadGameCss callbacks stop it.
        loadingAnim = (AnimationDrawable) getResources().getDrawable(
                TwUtils.addRInfo("drawable", "eltator_pay_wait_anim"));
        contactImage.setImageDrawable(loadingAnim);

        // A passed-in bean lets the buttons render at once, and null triggers the request. The
        // unread badge is set only from fetched data, so with a passed-in bean it keeps the
        // layout's default visibility.
        gameCssBean = (GetGameCssBean) getArguments().get("GETGAMECSSBEAN");
        Bundle arguments = getArguments();
        if (arguments!=null&&arguments.containsKey("auto_open_online")){
            autoOpenOnline=arguments.getInt("auto_open_online");
        }
        if (null != gameCssBean) {
            updateButtons();
        } else {
            loadingAnim.start();
            loadGameCss();
        }
        unreadView = (TextView) contentView.findViewById(TwUtils.addRInfo("id", "tvNewMesg"));

        addViewInflateFinishReport(contentView, new String[]{"540"});
    }

    /**
     * 获取游戏客服css
     */
    private void loadGameCss() {

        // Posts the getGameCss action with the session id and uid held in TwBaseInfo.gSessionObj,
        // so a session must exist before the dialog opens without a bean. onNext hands the parsed
        // bean to handleGameCss. onError keeps the loading area visible and shows the error text
        // in place of the spinner.
        TwHttpUtils.getInstance().postBASE_URL().addDo("getGameCss")
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .addParams("uid", TwBaseInfo.gSessionObj.getUid())
                .build().execute(new Callback(GetGameCssBean.class) {
            @Override
            protected void onNext(BaseData getGameCssBean) {
                handleGameCss((GetGameCssBean) getGameCssBean);
            }

            @Override
            protected void onError(int code, String msg) {
                ToastUtils.toastShow(getActivity(), msg);// 展示请求失败提示
                loadingAnim.stop();
                contactText.setText(msg);
                contactLayout.setVisibility(View.VISIBLE);
            }

            // Stops the spinner, stores the bean for the click handlers, then lets updateButtons
            // hide the loading area. The unread badge shows only when onkf_unread is exactly 1;
            // any other value hides it.
            protected void handleGameCss(GetGameCssBean getGameCssBeanResp) {
                loadingAnim.stop();
                gameCssBean = getGameCssBeanResp;
                updateButtons();// 更新按钮显示
                gameCssBean = getGameCssBeanResp;
                if (null != unreadView) {
                    if (getGameCssBeanResp.getData().getOnkf_unread() == 1) {
                        unreadView.setVisibility(View.VISIBLE);
                    } else {
                        unreadView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void updateButtons() {
        try {
            // A field counts as present only when it is non-empty and not the string "0". For
            // example, pyq="0" hides the QQ group button, while pyq="123" shows it.
            contactLayout.setVisibility(View.GONE);
            if (TextUtils.isEmpty(gameCssBean.getData().getPyq())
                    || gameCssBean.getData().getPyq().equals("0")) {
                qqGroupView.setVisibility(View.GONE);
            } else {
                qqGroupView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(gameCssBean.getData().getGzh())
                    || gameCssBean.getData().getGzh().equals("0")) {
                wxGzhView.setVisibility(View.GONE);
            } else {
                wxGzhView.setVisibility(View.VISIBLE);
            }
            if (TextUtils.isEmpty(gameCssBean.getData().getKft())
                    || gameCssBean.getData().getKft().equals("0")) {
                callPhoneView.setVisibility(View.GONE);
            } else {
                callPhoneView.setVisibility(View.VISIBLE);
            }
            // The online button shows if either onkf (the web support URL) or kfq (the QQ id) is
            // present, because openQqChat uses kfq when it is set and otherwise falls back to
            // onkf. Example: onkf="" with kfq="10001" shows the button, and a click opens the QQ
            // chat.
            if (!TextUtils.isEmpty(gameCssBean.getData().getOnkf()) && !gameCssBean.getData().getOnkf().equals("0") ||
                    !TextUtils.isEmpty(gameCssBean.getData().getKfq()) && !gameCssBean.getData().getKfq().equals("0")
            ) {
                onlineView.setVisibility(View.VISIBLE);
            } else {
                onlineView.setVisibility(View.GONE);
            }
            // Auto-open runs after the buttons are set, so it uses the same data.
            // dismissAllowingStateLoss closes the dialog even if the state has already been saved.
            if (autoOpenOnline==1){
                openQqChat();
                this.dismissAllowingStateLoss();
            }
        } catch (Exception e) {
            // A failure here, for example getData() returning null, is only logged. Buttons
            // toggled before the failure keep their new state, and the rest keep the layout
            // defaults.
            Log.e("eltator", e.getMessage() + "");
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView, and each branch
        // returns, so one click runs one action.
        if (v == callPhoneView) {
            LogReportUtils.getDefault().onIntervalReport("550");// 点击打电话
            try {
                if (getActivity() == null || null == gameCssBean || null == gameCssBean.getData() || TextUtils.isEmpty(gameCssBean.getData().getKft())) {
                    ToastUtils.toastShow(getActivity(), "数据异常");
                    return;
                }
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; the user still places the call.
                Intent intentPhone = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + gameCssBean.getData().getKft()));
                intentPhone.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPhone);
                // Report "560" is sent only when at least one activity can handle the dial intent.
                // If no dialer exists, startActivity throws ActivityNotFoundException and the
                // catch shows the no-phone toast instead.
                List<ResolveInfo> list = getActivity().getPackageManager()
                        .queryIntentActivities(intentPhone,
                                PackageManager.MATCH_ALL);
                if (list != null && list.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport("560");// 拉起电话成功
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("eltator", "Intent.ACTION_DIAL:  " + e.getMessage());
                ToastUtils.toastShow(getActivity(), "该设备暂不支持电话功能");
            }
            return;
        }
        if (v == addQqView) {
            openQqChat();
            return;
        }
        // Shares the QQ chat path, which itself chooses between the QQ chat and the web page.
        if (v == onlineView) {
            openQqChat();
            return;
        }
        if (v == qqGroupView) {
            // The report is sent before any data check, so it counts clicks even when openQmQrScan
            // then shows the data error toast.
            LogReportUtils.getDefault().onIntervalReport("590");// 点击QQ群
            openQmQrScan();
            return;
        }
        if (v == wxGzhView) {
            copyWxGzh();
            return;
        }
        if (v == closeView) {
            dismiss();
            return;
        }
    }


    /**
     * Opens the onkf URL in TwCommonWebActivity with "620" as the action extra. Report "610" is
     * sent before the check, and an empty onkf only shows the data error toast.
     */
    private void openCustomerWeb() {
        LogReportUtils.getDefault().onIntervalReport("610");// 打开在线客服网页
        if (null == gameCssBean || null == gameCssBean.getData() || TextUtils.isEmpty(gameCssBean.getData().getOnkf())) {
            ToastUtils.toastShow(getActivity(), "数据异常");
            return;
        }
        mContext.startActivity(new Intent(mContext, TwCommonWebActivity.class)
                .putExtra("url", gameCssBean.getData().getOnkf())
                .putExtra("action", "620"));
    }

    /**
     * Opens a QQ chat with the kfq id through the mqqwpa URI scheme. An empty or "0" kfq goes
     * straight to openCustomerWeb, and so does any exception, including ActivityNotFoundException
     * when no installed app handles the URI. A null activity, bean or data shows the data error
     * toast and opens nothing.
     */
    private void openQqChat() {
        LogReportUtils.getDefault().onIntervalReport("570");// 点击QQ咨询
        try {
            if (getActivity() == null || null == gameCssBean || null == gameCssBean.getData()) {
                ToastUtils.toastShow(getActivity(), "数据异常");
                return;
            }
            if (TextUtils.isEmpty(gameCssBean.getData().getKfq()) || "0".equals(gameCssBean.getData().getKfq())) {
                openCustomerWeb();
                return;
            }
            String url = "mqqwpa://im/chat?chat_type=crm&uin="
                    + gameCssBean.getData().getKfq()
                    + "&version=1&src_type=web&web_src=http:://wpa.b.qq.com";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
            List<ResolveInfo> list = getActivity().getPackageManager()
                    .queryIntentActivities(intent,
                            PackageManager.MATCH_ALL);
            if (list != null && list.size() > 0) {
                LogReportUtils.getDefault().onIntervalReport("580");// 拉起QQ成功
            }
        } catch (Exception e) {
            e.printStackTrace();
            openCustomerWeb();
        }

    }

    /*复制公众号*/
    private void copyWxGzh() {
        // Copies the gzh value to the clipboard under the label "gzh", then shows the shared
        // TwCommomDialog with instructions. setDiaCancelable(false) means the user must pick a
        // button to close it. Any exception here ends in the catch toast.
        try {
            ClipboardManager cm = (ClipboardManager) mContext
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("gzh", gameCssBean.getData().getGzh());
            cm.setPrimaryClip(data);
            //显示弹窗
            TwCommomDialog.getDefault()
                    .setContent("微信公众号已复制到剪切板，请打开微信添加好友，点击“公众号”粘贴搜索")
                    .setDiaCancelable(false)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The left button first checks that the WeChat package is installed.
                            // If it is missing, a toast shows and the prompt stays open.
                            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")){
                                ToastUtils.toastShow(getActivity(), "您的手机没有安装微信");
                                return;
                            }
                            Intent intent = new Intent();
                            // Targets the app's launcher activity explicitly, with a launcher
                            // category and FLAG_ACTIVITY_NEW_TASK. The shared prompt is dismissed
                            // after the launch request.
                            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(cmp);
                            startActivity(intent);
                            TwCommomDialog.getDefault().dismissAllowingStateLoss();
                        }
                    })
                    .show(getActivity().getFragmentManager(), "gzh");

        } catch (Exception e) {
            ToastUtils.toastShow(mContext, "未安装微信或安装的版本不支持");
        }

    }

    /**
     * Opens a QQ group page through the mqqopensdkapi scheme. The inner URL is already
     * percent-encoded and ends with the k parameter, to which the pyq value is appended as it
     * stands. If no app is registered for the scheme, startActivity throws and the not-installed
     * toast shows.
     */
    private void openQmQrScan() {
        if (gameCssBean == null || gameCssBean.getData() == null || getActivity() == null) {
            ToastUtils.toastShow(getActivity(), "数据异常");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri
                    .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                            + gameCssBean.getData().getPyq()));
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.toastShow(getActivity(), "未安装手Q或安装的版本不支持");
        }
    }

    /**
     * Hides the unread badge when a LiveChatEvent arrives. It reads unreadView, which initView
     * assigns, so initView must have run first.
     */
    public void onEventMainThread(LiveChatEvent event) {
        unreadView.setVisibility(View.GONE);
    }
}
