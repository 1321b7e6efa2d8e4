/*
 * Account-and-password login screen. It inflates its layout by resource name, prefills the fields
 * from the most recent saved login, and lets the user pick or delete saved accounts from a
 * dropdown anchored under the input row. Tapping login checks that both fields are filled and the
 * agreement box is ticked, may run a passport verification, then shows a loading dialog and hands
 * the trimmed account and password to the presenter. On success it writes two boolean preferences
 * and opens the login-success dialog. A reset-password tap posts an event on the default EventBus.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.AccountLoginPresenter;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator2.LoginHistoryPopup;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

public class AccountLoginView extends BaseLoginView implements View.OnClickListener {

    private View rootView;
    private ImageView moreButton;
    private CheckBox showPasswordCheck;
    private CustomEditText passwordInput;
    private EditText accountInput;
    private Button loginButton;
    private TextView resetPwdText;

    private CheckBox agreementCheck;
    private TextView agreementText;
    private RelativeLayout agreementLayout;

    /**
     * Saved logins passed in by the creator. The same list instance goes to the dropdown, and the
     * delete callback reads its size and first entry after a deletion.
     */
    private List<LoginInfo> loginInfos;
    /**
     * Set when the fields are prefilled and when an account is chosen from the dropdown.
     */
    private Access lastAccess;

    private PercentRelativeLayout anchorLayout;
    LoginHistoryPopup dropdown;

    private AccountLoginPresenter presenter;

    public AccountLoginView(Activity activity, List<LoginInfo> loginInfos) {
        super(activity);
        this.loginInfos = loginInfos;
        initViews(activity);
    }

    private void initViews(final Context context) {
        // The layout and every view id are resolved at run time from a type string and a name
        // string via TwUtils.addRInfo, not from generated constants.
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_account"), this);
        showPasswordCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_cb_pwd_hide_show"));
        passwordInput = (CustomEditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev_pwd"));
        accountInput = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ev"));
        loginButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn"));
        loginButton.setOnClickListener(this);
        anchorLayout = (PercentRelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_ll_v1"));
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_more"));
        moreButton.setOnClickListener(this);
        resetPwdText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_account_login_tv_reset_pwd"));
        resetPwdText.setOnClickListener(this);

        // The presenter is created before the prefill; login results come back to this view
        // through handleLoginSuccess.
        presenter = new AccountLoginPresenter(this);
        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.setAgreementText(getContext(), agreementText);
        // With a null or empty list the fields stay empty and lastAccess stays null. Otherwise the
        // entry chosen by getLastLoginInfo fills both fields.
        if (loginInfos != null && loginInfos.size() > 0) {
            LoginInfo info = LoginInfoUtils.getLastLoginInfo(TWSDK.getInstance().getApplication(), loginInfos);
            fillAccount(info.getU(), info.getP());

            lastAccess = new Access();
            lastAccess.setPassword(info.getP());
            lastAccess.setUserName(info.getU());
        }

        bindPasswordToggle();
    }

    private void bindPasswordToggle() {
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. The cursor is
                // then put back at the end of the text so typing continues after the last
                // character.
                if (isChecked) {
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(passwordInput.length());
            }
        });
    }

    private void fillAccount(String username, String password) {
        // After setting the text, the cursor goes to the end of each field; for empty strings both
        // selections are 0.
        synchronized (this) {
            accountInput.setText(username);
            passwordInput.setText(password);
            accountInput.setSelection(accountInput.getText().length());
            passwordInput.setSelection(passwordInput.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        if (loginButton == v) {

            // The emptiness check comes before the agreement check. So with an empty field and the
            // box unticked, only the empty-field toast appears.
            if (TextUtils.isEmpty(passwordInput.getText()) || TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
            } else {
                if(!agreementCheck.isChecked()){
                    ToastUtils.toastShow(getContext(),"请先阅读并同意用户及隐私协议");
                }else{
                    attemptLogin();
                }
            }

        } else if (moreButton == v) {
            showAccountDropdown();
        } else if (v == resetPwdText) {
            if (TextUtils.isEmpty(accountInput.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
            } else {
                // The typed account text, untrimmed, is posted with code 16 to subscribers on the
                // default bus.
                LoginEvent loginEvent = new LoginEvent(accountInput.getText().toString(), 16);
                EventBus.getDefault().post(loginEvent);
            }
        } else if(v == agreementLayout){
            // A tap anywhere on the agreement row flips the checkbox, not just a tap on the box
            // itself.
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    protected void showAccountDropdown() {
        // With a null or empty list, tapping the more button does nothing.
        if (loginInfos != null && loginInfos.size() > 0) {
            dropdown = new LoginHistoryPopup(
                    getContext(),
                    loginInfos,
                    new LoginHistoryPopup.AccountActionListener() {
                        @Override
                        public void onAccountSelected(String username, String password) {
                            Log.i(username);
                            dropdown.dismiss();
                            fillAccount(username, password);

                            lastAccess = new Access(username, password);
                        }

                        @Override
                        public void onAccountDeleted(String username) {

                            // After a deletion, an empty list closes the popup and clears both
                            // fields. Otherwise, if the deleted name equals the trimmed account
                            // text, the first remaining entry is filled in; e.g. with "alice"
                            // typed and deleted and "bob" first, the fields switch to bob. Any
                            // other deletion leaves the fields as they are.
                            if (loginInfos.size() == 0) {
                                // 列表为空时，关闭列表，并清空账号框
                                dropdown.dismiss();
                                fillAccount("", "");
                            } else {
                                if (username.equals(accountInput.getText().toString().trim())) {
                                    LoginInfo info = loginInfos.get(0);
                                    fillAccount(info.getU(), info.getP());
                                }
                            }
                        }
                    },
                    accountInput.getText().toString(),
                    anchorLayout.getWidth(),
                    (int) (anchorLayout.getHeight() * 2.5)
            );

            dropdown.showAsDropDown(anchorLayout);
        }
    }

    @Override
    public void handleLoginSuccess(LoginInfoBean loginInfoBean) {
        super.handleLoginSuccess(loginInfoBean);
        // The base handling always runs. If the activity reference is gone, no preference is
        // written and no dialog opens.
        if (getActivityReference() == null) {
            return;
        }
        // Stores true under the keys "isautologin" and "savepsd" before the success dialog is
        // shown.
        SPUtils.put(getActivityReference(), "isautologin", true);
        SPUtils.put(getActivityReference(), "savepsd", true);
        // The name and password shown come from the response data, not from the input fields.
        LoginController.getInstance().showLoginSuccessDialog(getActivityReference(),
                loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true,
                "1",
                loginInfoBean.getData().getCancelResetLogin(),
                loginInfoBean.getData().getCancelResetMsg());


    }

    private void attemptLogin() {
        // Verification runs only when TwConnectSDK reports it is needed. onVerified continues to
        // the real login, while onCancel does nothing, leaving the screen as it was with no
        // loading dialog.
        if (TwConnectSDK.getInstance().isNeedVerification()) {

            PassportVerifier.VerificationCallback verificationCallback = new PassportVerifier.VerificationCallback() {
                @Override
                public void onVerified() {
                    doLogin();
                }

                @Override
                public void onCancel() {

                }
            };

            new PassportVerifier(getActivityReference(), verificationCallback).checkPassport();

        } else {
            doLogin();
        }
    }

    private void doLogin() {
        // The loading dialog is shown before the presenter call.
        TwLoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
        // Values are trimmed only here, while the emptiness check in onClick looks at the raw
        // text; e.g. a password of "  " passes that check and is sent as "".
        presenter.login(accountInput.getText().toString().trim(), passwordInput.getText().toString().trim());
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        // Logs the aggregated visibility after the base class has handled it.
        super.onVisibilityAggregated(isVisible);
        Log.i("onVisibilityAggregated:" + isVisible);
    }
}
