/*
 * Shows a modal dialog that either collects a real name and ID number or, when a message arrives
 * in its arguments, shows that message on a refusal panel with an exit button. Which panel is
 * visible is decided once, in initView, from the "msg" argument. Confirm passes the two fields to
 * AuthenticationViewModel.authenticate. handleAuthResult takes the outcome: a non-empty message is
 * shown as a toast and the dialog stays open. Otherwise it marks the session as verified, posts an
 * AntiOauthEvent, stores a per-user flag and closes the dialog.
 */
package com.eltator.gamesdk.internal.eltator;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.AntiOauthEvent;
import com.eltator.gamesdk.internal.eltator.com.AuthenticationViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

/**
 * 实名认证界面、未成年实名结果弹窗
 */
public class AuthenticationDialog extends AbsDialogFragmentViewController implements View.OnClickListener {

    private ImageView closeImage, backImage;

    private LinearLayout infoLayout;
    private EditText nameEditText, idNumberEditText;
    private Button confirmButton, helpButton;

    private LinearLayout refuseLayout;
    private TextView refuseContentText;
    private Button refuseExitButton;

    private String customerServiceUrl;

    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    /**
     * Every factory sets an arguments Bundle, even an empty one, so later getArguments() calls in
     * this class get a non-null Bundle when the dialog is built through them.
     */
    public static AuthenticationDialog newInstance() {
        Bundle args = new Bundle();
        AuthenticationDialog fragment = new AuthenticationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public static AuthenticationDialog newInstanceWithMessage(String message) {
        Bundle args = new Bundle();
        args.putString("msg", message);
        AuthenticationDialog fragment = new AuthenticationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param canClose 当前弹窗可否关闭
     */
    public static AuthenticationDialog newInstanceWithMessageAndClose(String message, boolean canClose) {
        Bundle args = new Bundle();
        args.putString("msg", message);
        args.putBoolean("canClose",canClose);
        AuthenticationDialog fragment = new AuthenticationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    protected AuthenticationViewModel createViewModel() {
        return new AuthenticationViewModel(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_authentication";
    }

    @Override
    public void initView(View contentView) {
        initAuthenticationViews(contentView);
        initRefuseViews(contentView);
        // Back presses and outside touches cannot dismiss the dialog; it closes only through its
        // own buttons and icons or after a completed authentication.
        setCancelable(false);
        // Must run after both view lookups, because it writes to refuseContentText and toggles
        // both layouts.
        updateState();
    }

    private void initAuthenticationViews(View contentView) {
        closeImage = contentView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        backImage = contentView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));

        //设置是否可以显示关闭操作
        closeImage.setOnClickListener(this);
        backImage.setOnClickListener(this);
        // getBoolean returns false for a missing key, so only newInstanceWithMessageAndClose(msg,
        // true) swaps the back icon for the close icon; otherwise both keep their layout
        // visibility.
        if(getArguments().getBoolean("canClose")){
            closeImage.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.INVISIBLE);
        }

        infoLayout = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_info"));
        nameEditText = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_ev_name"));
        idNumberEditText = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_ev_verification_number"));
        confirmButton = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_confirm"));
        confirmButton.setOnClickListener(this);
        helpButton = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_authentication_info_for_help"));
        helpButton.setOnClickListener(this);

        // customerServiceUrl stays null when no init data is cached or it has no data block; the
        // help page then gets a null url.
        String initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initData)) {
            InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
            if (initBean != null && initBean.getData() != null) {
                customerServiceUrl = initBean.getData().getCustomer().getOnkf();
            }
        }
    }

    private void initRefuseViews(View contentView) {
        refuseLayout = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_include_authentication_refuse"));
        refuseExitButton = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_dialog_authentication_refuse_btn_exit"));
        refuseExitButton.setOnClickListener(this);
        refuseContentText = contentView.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_dialog_authentication_refuse_tv_content"));
    }

    private void updateState() {
        // A message that is null or empty, such as newInstanceWithMessage(""), leaves msg empty
        // and shows the form instead of the refusal panel.
        Bundle data = getArguments();
        String msg = "";
        if (data != null) {
            if (data.containsKey("msg")) {
                msg = data.getString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    refuseContentText.setText(msg);
                }
            }
        }
        // Example: "msg" set to a non-empty string hides infoLayout and shows refuseLayout with
        // that text; no "msg" key gives the reverse.
        boolean showForm = TextUtils.isEmpty(msg);

        refuseLayout.setVisibility(showForm ? View.GONE : View.VISIBLE);
        infoLayout.setVisibility(showForm ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // Only checks that both fields are non-empty; any format check of the ID number is
            // left to the view model call.
            if (TextUtils.isEmpty(nameEditText.getText()) || TextUtils.isEmpty(idNumberEditText.getText())) {
                ToastUtils.toastShow(v.getContext(), "实名信息为空~");
                return;
            }
            // The report is sent before the request, so it fires even if authentication later
            // fails.
            LogReportUtils.getDefault().onIntervalReport("360");
            ((AuthenticationViewModel) viewModel).authenticate(nameEditText.getText().toString(), idNumberEditText.getText().toString());
        } else if (v == helpButton) {

            Intent browserIntent = new Intent(getActivity(), TwCommonWebActivity.class);
            browserIntent.putExtra("url", customerServiceUrl);
            startActivity(browserIntent);

        } else if (v == refuseExitButton) {
            // Exit on the refusal panel only notifies the plugin's result listener of a logout,
            // while the back icon below calls TwConnectSDK.sdkLogout directly.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
            dismiss();
        }else if(v == closeImage){
            dismiss();
        }else if(v == backImage){
            TwConnectSDK.getInstance().sdkLogout(getActivity());
            dismiss();
        }
    }

    /**
     * A non-empty msg means failure: it is only toasted and the dialog stays open so the user can
     * retry.
     */
    public void handleAuthResult(FcmBean bean, String msg) {

        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toastShow(getActivity(), msg);
        } else {
            // Session and storage updates need both a live session object and a non-finishing
            // activity; if either is missing they are skipped, but the dialog is still dismissed.
            if (null != TwBaseInfo.gSessionObj && getActivity() != null && !getActivity().isFinishing()) {
                // The age goes to the listener only when the response has a data block; the
                // verified flag is set regardless.
                if (bean.getData() != null) {
                    SDKPlugin.getInstance().getPluginResultListener().onRealNameSuccess(1, bean.getData().getAge());
                }
                TwBaseInfo.gSessionObj.setFcm("1");
                EventBus.getDefault().post(new AntiOauthEvent(true));
                ToastUtils.toastShow(getActivity(), "认证成功");
                // Key is the uid plus "_FCM", e.g. uid "1001" stores 1 under "1001_FCM".
                SPUtils.put(getActivity(), TwBaseInfo.gSessionObj.getUid() + "_FCM", 1);
                LogReportUtils.getDefault().onReport("SDK_HEARD", null);
            }
            dismiss();
        }
    }
}
