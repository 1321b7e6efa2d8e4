/*
 * Register page of the login dialog: when built it asks the server for a generated account and
 * password and fills both fields, which the player may edit. Tapping register checks the fields
 * and the agreement box, then registers. On success it stores auto-login flags and the session id,
 * starts the login with the same credentials and reports the registration; on failure it shows the
 * server's message and reports the error.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.TwControlCenter;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Account register page. It offers an account the server made up, which the player may change;
 * registering logs the new account in and shows its register-success dialog.
 */
public class RegisterView extends BaseLoginView implements View.OnClickListener {

    private EditText accountInput;
    private EditText passwordInput;
    private CheckBox showPasswordCheck;
    private Button registerButton;
    private CheckBox agreementCheck;
    private RelativeLayout agreementLayout;

    public RegisterView(Activity activity) {
        super(activity);
        initViews(activity);
        // Runs after initViews, because the answer writes into the input fields that initViews
        // looks up.
        requestAccount();
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so the ids below are found inside the register layout;
        // layout and ids are resolved from their names through TwUtils.addRInfo.
        View rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_register"), this);
        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_register_ev_account"));
        passwordInput = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_register_ev_pwd"));
        showPasswordCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_register_cb_pwd_hide_show"));
        registerButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_register_btn"));
        registerButton.setOnClickListener(this);
        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        TextView agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.setAgreementText(getContext(), agreementText);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text, unchecked masks it again.
                passwordInput.setTransformationMethod(isChecked ? HideReturnsTransformationMethod.getInstance()
                        : PasswordTransformationMethod.getInstance());
                // Puts the cursor back at the end of the password after the switch.
                passwordInput.setSelection(passwordInput.length());
            }
        });
    }

    /** Fills both fields with an account the server made up. */
    private void requestAccount() {
        AccessRepository.provide().fastRegister(new Contract.OnFastRegisterCallback() {
            @Override
            public void onFastRegisterSuccess(FastRegisterBean result) {
                // A success without data leaves both fields empty, and the player can still type
                // an account.
                if (result.getData() != null) {
                    accountInput.setText(result.getData().getUname());
                    passwordInput.setText(result.getData().getPwd());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // A failed request only shows a toast; the fields stay empty for the player to
                // fill.
                ToastUtils.toastShow(getContext(), msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == registerButton) {
            // The check is on the raw text, so input of only spaces passes here and reaches
            // register as an empty string after the trim below.
            if (TextUtils.isEmpty(accountInput.getText()) || TextUtils.isEmpty(passwordInput.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
            } else if (!agreementCheck.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            } else {
                register(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
            }
        } else if (v == agreementLayout) {
            // A tap anywhere on the agreement row flips the box.
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    private void register(final String account, final String password) {
        // The activity is taken once here, so the callbacks store preferences and start the login
        // on the same one.
        final Activity activity = getActivityReference();
        TwLoadingDialog.showDialogForLoading(activity, "注册中...", false);
        AccessRepository.provide().register(account, password, new Contract.OnRegisterCallback() {
            @Override
            public void onRegisterSuccess(RegisterBean result) {
                TwLoadingDialog.cancelDialogForLoading();
                // The auto-login and save-password flags and the new session id are stored before
                // the login starts.
                SPUtils.put(activity, "isautologin", true);
                SPUtils.put(activity, "savepsd", true);
                SPUtils.put(activity, "sessionid", result.getSessionId());
                // Logs in with the same trimmed account and password that were just registered,
                // not with values from the answer.
                TwControlCenter.getInstance().startLoginCompat(activity, account, password, true, "1");
                // The report uses the name and uid from the server's answer rather than the typed
                // account.
                LogReportUtils.getDefault().onRegisterReport(result.getData().getUname(), result.getData().getUid());
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                // The fields keep their values, so the player can correct them and tap register
                // again.
                TwLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(getContext(), msg);
                LogReportUtils.getDefault().onRegisterErrorReport(code, msg);
            }
        });
    }
}
