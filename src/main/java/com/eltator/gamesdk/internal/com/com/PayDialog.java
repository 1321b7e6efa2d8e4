/*
 * Shows a checkout dialog for one purchase, lets the player pay by WeChat or Alipay, and then
 * confirms the outcome. initView binds the views and calls showOrder, which fills the order view
 * from the TWPayParams argument or closes the dialog when there is none. A tap on a pay option
 * saves the order locally, picks a pay type from the channel and the installed apps, and asks
 * PayViewModel for a recharge. onPayResponse then shows a QR code, opens a web payment page, or
 * hands app info to AliPayLauncher. Outcomes arrive as a PayResultEvent on the EventBus, as an
 * activity result, or through the query callbacks onQuerySuccess and onQueryResult; dismiss
 * unregisters from the bus and stops the poll timer.
 */
package com.eltator.gamesdk.internal.com.com;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landebex.boom.Boom;
import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.internal.com.AliPayLauncher;
import com.eltator.gamesdk.internal.com.proguard.PayViewModel;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.model.bo.Intention;
import com.eltator.gamesdk.net.image.ImageLoader;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.Constants;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TitleBar;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.google.gson.Gson;
import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付界面
 */
public class PayDialog extends AbsDialogFragmentViewController implements View.OnClickListener {
    private ImageView closeButton;
    private TextView serviceNameView;
    private TextView gameNameView;
    // 微信支付
    private LinearLayout wxPayLayout;
    // 支付宝支付
    private LinearLayout aliPayLayout;
    private TextView priceView;
    private TextView gameHintView;
    private TextView notifyView;
    private TextView discountPriceView;
    private PercentRelativeLayout normalLayout;
    private PercentRelativeLayout paySelectLayout;
    /**
     * Read from the fragment arguments in showOrder; later methods read it directly, so they
     * depend on showOrder having found it.
     */
    private TWPayParams payParams;
    /**
     * Set to "wx" or "zfb" on a tap before the order is saved, so the stored order and later
     * reports carry the chosen channel.
     */
    private String payChannel = "";
    private LinearLayout notifyLayout;
    private LinearLayout payLayout;
    private ImageView notifyImage;
    private AnimationDrawable notifyAnimation;
    private TwLoadingDialog loadingDialog;
    private TextView qrRoleNameView;

    private LinearLayout qrLayout;
    private ImageView qrImageView;
    private TextView qrSelectView;
    private TextView qrServiceNameView;
    private TextView qrGameHintView;
    private boolean timedOut;  // 二维码是否超时
    /**
     * Created by startPollTimer once a QR code is shown; dismiss cancels it and sets it back to
     * null.
     */
    CountDownTimer countDownTimer;

    /**
     * Set when a web payment page is opened; it is one of the three flags that let queryOrder
     * reach the server.
     */
    private boolean wapStarted = false;

    //查单
    private boolean waitingCallback = false;   //收到支付结果码11后开始查单
    private boolean qrMode = false;           //支付状态变为二维码模式
    private boolean requestSent = false;      //保证支付请求订单只会发送一次，异常重复点击时不会重复请求服务器获取二维码

    @Override
    protected AbsViewModel provide() {
        return createPayViewModel();
    }

    /**
     * requestPayment and queryOrder cast viewModel to PayViewModel, so a subclass overriding this
     * factory keeps that type.
     */
    protected PayViewModel createPayViewModel() {
        return new PayViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_pay_v2";
    }

    @Override
    public void initView(View view) {
        new TitleBar(view)
                .showBack(false)
                .setTitle("确认订单")
                .showTitle(true)
                .showClose(false);

        Constants.ISPAYCALLBACK = false;

        // Back reports code 33 "pay cancel" to the plugin listener and closes the dialog. Menu is
        // consumed and ignored, and other keys are left to default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {           //表示按返回键
                    LogUtil.i("onkeydown");
                    SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                    PayDialog.this.dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_MENU) {            //表示按menu键
                    return true;
                } else {
                    return false;
                }
            }
        });

        // Unregistered in both dismiss and onDestroyView, so events stop reaching
        // onEventMainThread once the dialog closes.
        EventBus.getDefault().register(this);
        getDialog().setCanceledOnTouchOutside(false);//屏蔽弹框外
        // Each view id is looked up by its resource name through TwUtils.addRInfo and not through
        // a generated R field.
        notifyLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_notify"));
        notifyLayout.setVisibility(View.GONE);

        closeButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_close"));
        closeButton.setOnClickListener(this);
        serviceNameView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_service_name"));
        gameNameView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_name"));
        wxPayLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_wxpay"));
        wxPayLayout.setOnClickListener(this);
        aliPayLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_zfbpay"));
        aliPayLayout.setOnClickListener(this);
        priceView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price"));
        gameHintView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_game_hint"));
        notifyView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_notify"));
        discountPriceView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_tv_price_discount"));
        normalLayout = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_pll_normal"));

        paySelectLayout = (PercentRelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay_select"));
        payLayout = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_pay"));
        notifyImage = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_img_notify"));

        qrRoleNameView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_role_name"));
        bindQrViews(view);

        notifyAnimation = (AnimationDrawable) getResources().getDrawable(TwUtils.addRInfo(getActivity(), "drawable", "eltator_pay_notify_anim"));

        // Runs last because it writes into the views bound just above.
        showOrder(view);
    }

    private void bindQrViews(View rootView) {
        qrLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_ll_qr"));
        qrImageView = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_img"));
        qrSelectView = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_select"));
        qrServiceNameView = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_service_name"));
        qrGameHintView = (TextView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_dialog_pay_qr_tv_game_hint"));
    }

    /**
     * 显示订单信息，获取支付方式
     */
    private void showOrder(View rootView) {
        if (!TextUtils.isEmpty(TwBaseInfo.gSessionObj.getSessionid())) {
            ensureSession();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The caller passes the params under the key "TWPayParams". If the bundle or the value
            // is missing, control falls through to the dismissal below.
            payParams = (TWPayParams) bundle.getSerializable("TWPayParams");
            if (payParams != null) {
                LogReportUtils.getDefault().onOrderReport(payParams);
                FrameworkLifecycleProxy.of().onCheckout(Intention.of().setObj(payParams));

                serviceNameView.setText("[" + payParams.getServerName() + "]");
                gameNameView.setText(payParams.getRoleName());
                // The price gets "元" appended, so a price of 6 shows as "6元".
                priceView.setText(payParams.getPrice() + "元");
                gameHintView.setText(payParams.getProductName());

                payLayout.setVisibility(View.VISIBLE);

                // Purchase step "12" with the order number is reported once the view has finished
                // inflating.
                JSONObject json = new JSONObject();
                try {
                    json.put("SDK_PURCHASE_ID", "12");
                    json.put("ornum", payParams.getOrderID());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                addViewInflateFinishReport(rootView, true, "SDK_PURCHASE", json);
                return;
            }
        }

        // dismissAllowingStateLoss closes the dialog even after the host's state has been saved,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss();

        Boom.endEvent("pay", false, "TWPayParams is null");
    }


    private void ensureSession() {
    }


    @Override
    public void onClick(View view) {
        // Set on every click. The close branch's dismiss sets it back to false right away.
        Constants.TWPAYDIALOGSHOWING = true;
        if (view == closeButton) {
            dismiss();
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
            Boom.endEvent("pay");
        } else if (view == wxPayLayout) {
            payChannel = "wx";
            startWechatPay();
            reportRoleChoose("rolet");
        } else if (view == aliPayLayout) {
            payChannel = "zfb";
            startAliPay();
            reportRoleChoose("roleo");
        }
    }

    private void startWechatPay() {
        // Taps inside the 300 ms window of IsFastClickUtils are dropped before any order is saved.
        if (IsFastClickUtils.isFastClick(300L)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        saveOrder();
        // Without WeChat installed the player gets a QR code. qrMode is set before the request so
        // that polling can run and onQueryResult waits for the timeout.
        if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.tencent.mm")) {
            qrMode = true;
            requestPayment("wxQr");
        } else {
            requestPayment("wxWap");
        }
    }

    /**
     * 执行支付宝支付请求下单
     */
    private void startAliPay() {
        // Alipay uses a 5000 ms window under the tag "AliPayTag". The same tag is passed to
        // setFastClickTrue after the no-Alipay toast and in onActivityResult.
        if (IsFastClickUtils.isFastClick(5000L, "AliPayTag")) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        saveOrder();
        // Channels "1" and "68", or ChannelControlManager.isEltator(), use app pay or a QR code.
        // For example, channel "68" without Alipay installed gets "aliQr". Other channels use the
        // web page, so channel "5" with Alipay installed gets "aliWap", and without it only a
        // toast is shown.
        if (TwBaseInfo.gChannelId.equals("1") || TwBaseInfo.gChannelId.equals("68") || ChannelControlManager.isEltator()) {
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                qrMode = true;
                requestPayment("aliQr");
            } else {
                requestPayment("aliApp");
            }
        } else {
            if (!CommonFunctionUtils.isAppInstalled(getActivity(), "com.eg.android.AlipayGphone")) {
                ToastUtils.toastShow(getActivity(), "您的手机没有安装支付宝");
                IsFastClickUtils.setFastClickTrue("AliPayTag");
            } else {
                requestPayment("aliWap");
            }
        }
    }

    /**
     * The pay type string sent here is the one onPayResponse branches on.
     */
    private void requestPayment(String payType) {
        ((PayViewModel) viewModel).requestRecharge(TwBaseInfo.gSessionObj.getUid(), TwBaseInfo.gSessionObj.getUname(), payType, payParams);
    }


    /**
     * Acts on the recharge answer by pay type. QR types show the code. Web types set wapStarted
     * and open TwWebReActivity with request code 123, and its result comes back through
     * onActivityResult. "aliApp" hands the app info to AliPayLauncher.
     */
    public void onPayResponse(String payType, RechargeWebJavaBean recharge) {
        // Only one response in this dialog's life is acted on: requestSent is cleared again only
        // when a response brings an empty QR code. Later responses only show a toast, so a
        // repeated tap cannot open a second QR code or payment page.
        if (requestSent) {
            ToastUtils.toastShow(getActivity(), "禁止重复发起支付，可重新进行下单");
            return;
        }
        requestSent = true;

        if ("wxQr".equals(payType)) {
            showQrCode(payType, recharge.getData().getQrCode());
        } else if ("aliQr".equals(payType)) {
            showQrCode(payType, recharge.getData().getQrCode());
        } else if ("wxWap".equals(payType)) {
            wapStarted = true;
            Intent intent = new Intent(getActivity(),
                    TwWebReActivity.class);// 接收返回参数
            intent.putExtra("bg", "wei");
            intent.putExtra("pay_url", recharge.getData().getPayUrl());
            startActivityForResult(intent, 123);
        } else if ("aliWap".equals(payType)) {
            wapStarted = true;
            Intent intent = new Intent(getActivity(),
                    TwWebReActivity.class);// 接收返回参数
            intent.putExtra("bg", "alipay");
            intent.putExtra("pay_url", recharge.getData().getPayUrl());
            startActivityForResult(intent, 123);
        } else if ("aliApp".equals(payType)) {
            new AliPayLauncher(getActivity()).pay(recharge.getData().getAppInfo());
        }
    }

    private void saveOrder() {
        // Serialises payParams and adds the channel, so a "wx" payment stores
        // "paymentChannel":"wx". If the JSON cannot be parsed, the plain serialised params are
        // stored. The order is keyed by payParams' order ID.
        String json = JsonUtils.toJson(payParams);
        if (TextUtils.isEmpty(json)) {
            Log.w("payParams is null");
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("paymentChannel", payChannel);
                json = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Order order = new Order();
            order.setOrderId(payParams.getOrderID());
            order.setPayParams(json);
            OrderDbUtils.getDefault().saveOrderInfo(getActivity(), order);
        }
    }

    /**
     * 显示支付二维码
     */
    private void showQrCode(String payType, String qrInfo) {

        // Copies the texts already shown in the order view, so the QR view shows the same server,
        // product and role.
        qrServiceNameView.setText(serviceNameView.getText().toString());
        qrGameHintView.setText(gameHintView.getText().toString());
        qrRoleNameView.setText(gameNameView.getText().toString());

        // On an empty code the order view stays visible, no poll timer is started, and the retry
        // the toast asks for is let through.
        if (TextUtils.isEmpty(qrInfo)) {
            requestSent = false;
            ToastUtils.toastShow(getActivity(), "获取二维码失败，请重试");
        } else {

            //设置提示语
            String hint;
            // Builds coloured HTML for Html.fromHtml. With a price of 6, WeChat reads "使用 微信 扫码，支付
            // 6 元". Any type other than "wxQr" gets the Alipay wording.
            if (payType.equals("wxQr")) {
                hint = "使用<font color='#00d600'> " + "微信" + " </font>" +
                        "扫码，支付 <font color='#FFA201'>" + payParams.getPrice() + "</font> " + "元";

            } else {
                hint = "使用<font color='#00a1f1'> " + "支付宝" + " </font>" +
                        "扫码，支付 <font color='#FFA201'>" + payParams.getPrice() + "</font> " + "元";
            }
            qrSelectView.setText(Html.fromHtml(hint));

            // Hides the order and pay-selection layouts and shows only the QR layout.
            normalLayout.setVisibility(View.GONE);
            paySelectLayout.setVisibility(View.GONE);
            qrLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);

            ImageLoader.getInstance(3, ImageLoader.Type.LIFO)
                    .loadImage(qrInfo, qrImageView, true);

            // Cleared so that onQueryResult ignores failed queries until this new timer has
            // finished.
            timedOut = false;
            startPollTimer();
        }
    }

    /**
     * 启动定时查询是否支付成功的定时器
     */
    private void startPollTimer() {
        // Runs for 120 s with a 5 s interval, and each tick sends an unforced query. onFinish sets
        // timedOut first, so its final query is the one whose failure onQueryResult acts on in QR
        // mode.
        countDownTimer = new CountDownTimer(120000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                queryOrder(false);
            }

            @Override
            public void onFinish() {
                timedOut = true;//二维码超时
                queryOrder(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * Closes the loading dialog, shows the error code and message, reports code 11 "pay fail" and
     * closes this dialog.
     */
    public void onPayFailed(int error, String errorStr) {
        TwLoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getActivity(), "支付失败，错误码：" + error + "  " + errorStr);
        SDKPlugin.getInstance().getPluginResultListener().onResult(11, "pay fail");
        PayDialog.this.dismiss();
    }

    /**
     * Code 10 reports the payment, deletes the stored order and ends the "pay" event, then falls
     * through to the "支付成功" toast. Code 11 switches to a forced query and returns without a toast.
     * Code 33 shows "支付取消", and 10033 shows the event's own message. Any other code shows an empty
     * toast. Every code except 11 closes the dialog.
     */
    public void onEventMainThread(PayResultEvent event) {
        LogUtil.i("onEventMainThread - PayResultEvent=" + event.getPayCode());
        String toastMsg = "";
        Boom.put("pay", "PayResultEvent", new Gson().toJson(event));
        if (event.getPayCode() == 10) {
            toastMsg = "支付成功";
            LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
            SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
            dismiss();
            Boom.endEvent("pay");
        } else if(event.getPayCode() == 11) {   // 支付结果未确定，转为查单
            // Lets queryOrder pass its gate even when no web page or QR code was used.
            waitingCallback = true;
            queryOrder(true);
            return;
        }else if(event.getPayCode() == 33){
            toastMsg = "支付取消";
        }
        if(event.getPayCode() == 10033){
            toastMsg = event.getMsg();
        }
        ToastUtils.toastShow(getActivity(), toastMsg);
        dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.e("网页支付回调 = " + requestCode + " " + resultCode);
        // Runs for any request code. It clears the Alipay tap gate and forces a query, which
        // queryOrder lets through because wapStarted is set.
        IsFastClickUtils.setFastClickTrue("AliPayTag");
        queryOrder(true);
    }

    /**
     * queryForce is true for the activity result and for code 11, and false for the timer's polls.
     */
    private void queryOrder(boolean queryForce) {
        // Queries run only after a web payment page was opened, a QR code was shown, or result code
        // 11 arrived. Otherwise the timer ticks and the activity result do nothing.
        if (waitingCallback || wapStarted || qrMode) {
            ((PayViewModel) viewModel).queryOrder(payParams.getOrderID(), queryForce);
        }
    }

    /**
     * Shows the server's message and reports code 10 "pay success" to the plugin listener. It then
     * reports the purchase with its channel, deletes the stored order and closes, which also stops
     * the poll timer.
     */
    public void onQuerySuccess(QueryOrderResultBean bean) {
        ToastUtils.toastShow(getActivity(), bean.getErrorMessage());
        SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
        FrameworkLifecycleProxy.of().onPurchase(Intention.of().setExt(payChannel).setObj(payParams));
        LogReportUtils.getDefault().onPayReport(payParams, payChannel, true);
        SDKPlugin.getInstance().getPluginResultListener().deleteDatabaseOrder(payParams);
        dismiss();
    }

    public void onQueryResult(int error, String errorStr, String orderId) {

        // 二维码模式下只在轮询超时后才按失败处理
        if (timedOut || !qrMode) {

            // Outside QR mode the first failed result ends the payment. In QR mode earlier
            // failures are dropped so that polling continues.
            LogUtil.e("Payquery ret:" + error + ":" + errorStr);
            String json = JsonUtils.toJson(payParams);
            try {
                JSONObject jsonObject = new JSONObject(json);
                jsonObject.put("paymentChannel", payChannel);
                json = jsonObject.toString();
            } catch (JSONException e) {
            }
            // Passes the hash of the order ID together with the params JSON, which includes the
            // channel. onPayFailed then reports code 11 and closes.
            SDKPlugin.getInstance().getPluginResultListener().checkOrderResult(orderId.hashCode(), json);
            onPayFailed(error, errorStr);
        }
    }

    /**
     * Reports purchase step "13". The choice is "rolet" for a WeChat tap and "roleo" for an Alipay
     * tap.
     */
    private void reportRoleChoose(String choose) {
        JSONObject json = new JSONObject();
        try {
            json.put("SDK_PURCHASE_ID", "13");
            json.put("ornum", payParams.getOrderID());
            json.put("gameroleid", choose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogReportUtils.getDefault().onReport("SDK_PURCHASE", json);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        EventBus.getDefault().unregister(this);
        Constants.TWPAYDIALOGSHOWING = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

}
