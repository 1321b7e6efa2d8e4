/*
 * One-tap login with a previously saved account. The chosen account name is shown in a text view,
 * and its credentials are held in selectedAccess. That selection starts as the most recent saved
 * login and changes when the user picks or deletes entries in the history dropdown. The login
 * button requires the agreement box, then possibly a passport check, then shows a loading dialog
 * and hands selectedAccess to the presenter. Other taps post EventBus events, either to switch to
 * phone login or, when the last saved account is deleted, to reopen the login page.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.LoginController;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.FastLoginPresenter;
import com.eltator.gamesdk.model.vo.Access;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.eltator2.LoginHistoryPopup;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

public class FastLoginView extends BaseLoginView implements View.OnClickListener {

    LoginHistoryPopup dropdown;
    private View rootView;
    private ImageView moreButton;
    private TextView selectedAccountText;
    private TextView chooseMoreText;
    private Button fastLoginButton;

    private PercentRelativeLayout anchorLayout;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private RelativeLayout agreementLayout;

    private FastLoginPresenter presenter;

    private List<LoginInfo> loginInfos;
    /**
     * Replaced with a new Access each time the selection changes, rather than being mutated in
     * place.
     */
    private Access selectedAccess;

    /**
     * Set in initViews by casting the context, which every constructor receives as an Activity.
     */
    private Activity activity;

    /**
     * This and the next three constructors leave loginInfos null. The view then starts with no
     * account shown and selectedAccess null, so the login button only logs a warning until an
     * account is chosen.
     */
    public FastLoginView(@NonNull Activity context) {
        super(context);
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public FastLoginView(@NonNull Activity context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The only constructor that stores loginInfos before initViews runs, and so the only one that
     * preselects an account.
     */
    public FastLoginView(Activity activity, List<LoginInfo> loginInfos) {
        super(activity);
        this.loginInfos = loginInfos;
        initViews(activity);
    }

    public void initViews(final Context context) {
        activity = (Activity) context;
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_account_fast_login"), this);
        moreButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_more"));
        fastLoginButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_btn"));
        fastLoginButton.setOnClickListener(this);
        chooseMoreText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_more_choose"));
        chooseMoreText.setOnClickListener(this);
        anchorLayout = (PercentRelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_ll_v1"));
        anchorLayout.setOnClickListener(this);
        selectedAccountText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_fast_login_tv_selected"));

        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        AgreementTextUtils.setAgreementText(getContext(), agreementText);
        presenter = new FastLoginPresenter(this);

        // Preselects the entry getLastLoginInfo returns, showing its name and copying its name and
        // password into a new Access.
        if (loginInfos != null) {
            LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(context, loginInfos);
            selectedAccountText.setText(lastLoginInfo.getU());

            selectedAccess = new Access();
            selectedAccess.setPassword(lastLoginInfo.getP());
            selectedAccess.setUserName(lastLoginInfo.getU());
        }
    }

    @Override
    public void onClick(View v) {
        // The whole anchor row and the arrow icon both open the dropdown.
        if (v == anchorLayout || v == moreButton) {
            showAccountDropdown();
        } else if (v == fastLoginButton) {
            onFastLoginClick();
        } else if (v == chooseMoreText) {
            // Code 11 is posted with a fixed text rather than any account data.
            LoginEvent loginEvent = new LoginEvent("phone login", 11);
            EventBus.getDefault().post(loginEvent);
        } else if (v == agreementLayout) {
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    protected void showAccountDropdown() {
        // Logs the anchor width and 3.5 times its height, truncated to an int.
        Log.i(anchorLayout.getWidth() + "," + (int) (anchorLayout.getHeight() * 3.5));

        dropdown = new LoginHistoryPopup(
                getContext(),
                loginInfos,
                new LoginHistoryPopup.AccountActionListener() {
                    @Override
                    public void onAccountSelected(String username, String password) {
                        Log.i(username);
                        dropdown.dismiss();
                        selectedAccountText.setText(username);

                        selectedAccess = new Access();
                        selectedAccess.setPassword(password);
                        selectedAccess.setUserName(username);
                    }

                    @Override
                    public void onAccountDeleted(String username) {
                        // After a deletion, an empty list closes the popup and posts code 21 to
                        // reopen the login page. Otherwise the selection moves to the first
                        // remaining entry, but only when the deleted name equals the shown name
                        // after trimming.
                        if (loginInfos.size() == 0) {
                            dropdown.dismiss();
                            // 列表为空时，关闭列表并重新打开登录页
                            EventBus.getDefault().post(new LoginEvent("clear stack to reopen", 21));
                        } else {
                            if (username.equals(selectedAccountText.getText().toString().trim())) {
                                LoginInfo info = loginInfos.get(0);
                                selectedAccountText.setText(info.getU());

                                selectedAccess = new Access();
                                selectedAccess.setPassword(info.getP());
                                selectedAccess.setUserName(info.getU());
                            }
                        }
                    }
                },
                selectedAccountText.getText().toString(),
                anchorLayout.getWidth(),
                (int) (anchorLayout.getHeight() * 2.5)
        );

        dropdown.showAsDropDown(anchorLayout);
    }

    @Override
    public void handleLoginSuccess(LoginInfoBean loginInfoBean) {
        super.handleLoginSuccess(loginInfoBean);
        // The base handling always runs first. Unlike the account screen, no preferences are
        // written here; only the success dialog is shown, using the name and password from the
        // response.
        if (getActivityReference() == null) {
            return;
        }
        LoginController.getInstance().showLoginSuccessDialog(getActivityReference(),
                loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true,
                "1",
                loginInfoBean.getData().getCancelResetLogin(),
                loginInfoBean.getData().getCancelResetMsg());
    }

    private void onFastLoginClick() {
        // Without the agreement ticked, a tap only shows a toast; with no selected account, it only
        // writes a log line.
        if (!agreementCheck.isChecked()) {
            ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
        } else if (selectedAccess != null) {

            // Whether to verify is decided by the base view's isPassportCheckEnabled for this
            // context.
            if (isPassportCheckEnabled(getContext())) {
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

        } else {
            Log.w("account info is null");
        }
    }

    private void doLogin() {
        TwLoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
        // The presenter receives the current Access object itself. Later dropdown choices replace
        // the field with a new object, so they never alter the one already sent.
        presenter.login(selectedAccess);
    }
}
