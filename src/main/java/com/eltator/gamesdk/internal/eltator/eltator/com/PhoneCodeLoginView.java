/*
 * Logs an account in with an SMS code. After inflation the presenter checks whether the account
 * has a bound phone; either answer masks a number for display and sends a code for the account. A
 * successful send stores the session id and starts the countdown button, and typing the sixth
 * digit sends the account, the code and that session id for verification. Success goes through the
 * base handling, then the success dialog and, when reg is 1, a register report; error dialogs also
 * post a back event.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lkx.library.CodeEditView;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.com.com.PhoneCodeLoginPresenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import de.greenrobot.event.EventBus;

public class PhoneCodeLoginView extends BaseLoginView implements View.OnClickListener {

    private View view;
    private TextView phoneText;
    /**
     * Account name given by the caller; every code request is made for it, whichever phone number
     * is displayed.
     */
    private String account;
    private CodeEditView codeInput;
    private CountDownTimerButton sendCodeButton;
    private PhoneCodeLoginPresenter presenter;
    /**
     * Set by the last successful send; verifying before any code was sent passes null.
     */
    private String sessionId;
    private String phone;

    public PhoneCodeLoginView(Activity activity, String account) {
        super(activity);
        this.account = account;
        initView(activity);
    }

    private void initView(Activity activity) {
        view = inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_login_phone_code"), this);
        sendCodeButton = (CountDownTimerButton) view.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_code_btn_send"));
        sendCodeButton.setOnClickListener(this);
        phoneText = (TextView) view.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_tv"));
        codeInput = (CodeEditView) view.findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_login_ev_code"));
        codeInput.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String s) {

            }

            @Override
            public void afterTextChanged(String s) {
                // Verification fires only when the length is exactly 6, so each time the input
                // reaches six characters one request goes out and a loading dialog opens.
                if (s.length() == 6) {
                    Log.w(s);
                    TwLoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
                    presenter.verifyCode(account, codeInput.getText(), sessionId);
                }
            }
        });

        presenter = new PhoneCodeLoginPresenter(this);
        // Placeholder shown until the phone check answers.
        phoneText.setText("***********");
        presenter.init(activity, account);
    }

    @Override
    public void onClick(View v) {
        if (v == sendCodeButton) {
            presenter.sendCode(account);
        }
    }

    public void onPhoneCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
        if (checkAccountHasPhoneBean.getData() == null || TextUtils.isEmpty(checkAccountHasPhoneBean.getData().getPhone())) {
            this.phone = account;
            // With no bound phone the account itself is shown masked: "13812345678" becomes
            // "138****5678"; a value with no run of 11 digits is shown unchanged.
            phoneText.setText(account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            presenter.sendCode(account);
        } else {
            phone = checkAccountHasPhoneBean.getData().getPhone();
            phoneText.setText(phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            presenter.sendCode(account);
        }
    }

    public void onPhoneCheckError(int code, String msg) {
        LogUtil.e("查询账号是否绑定手机异常 " + code + "  " + msg);
        // A failed check falls back to the account as in the no-phone case, so a code is still
        // sent.
        this.phone = account;
        phoneText.setText(account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        presenter.sendCode(account);
    }

    @Override
    public void showLoginErrorDialog(int code, String msg) {
        super.showLoginErrorDialog(code, msg);
        EventBus.getDefault().post(new LoginEvent("back", 19));
    }

    public void onSendCodeResult(BaseDataV2 body, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toastShow(view.getContext(), errorMsg);
            return;
        }
        // Reached only when errorMsg is empty; a failed send shows a toast and leaves the
        // countdown idle so the user can tap again.
        this.sessionId = body.getSessionId();
        sendCodeButton.start();
    }

    @Override
    public void handleLoginSuccess(LoginInfoBean loginInfoBean) {
        // The base call runs first so the credentials and session are saved before the success
        // dialog opens.
        super.handleLoginSuccess(loginInfoBean);
        if (loginInfoBean.getData() != null) {
            LoginController.getInstance().showLoginSuccessDialog(getActivityReference(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true, "1", loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg());
            // Only reg == 1 adds a register report, with the uid turned into a string.
            if (loginInfoBean.getData().getReg() == 1) {
                LogReportUtils.getDefault().onRegisterReport(loginInfoBean.getData().getUname(), "" + loginInfoBean.getData().getUid());
            }
        }
    }

}
