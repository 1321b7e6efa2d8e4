/*
 * Entry screen for phone login. It inflates the layout, fills in the agreement text and hides the
 * register link when the cached init config sets regHidden to 1. Tapping next checks the number
 * format and the agreement box, then either runs a passport verification or directly posts a
 * LoginEvent carrying the typed number with code 15. The account-login and register links post
 * codes 12 and 13 instead. The view only posts events and does not switch screens itself.
 */
package com.eltator.gamesdk.internal.eltator.eltator.com;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.internal.eltator.com.com.PhoneLoginPresenter;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.AgreementTextUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {

    /**
     * Weak reference to the host; verifyAndLogin reads it at click time.
     */
    private WeakReference<Activity> activityRef;
    private View rootView;
    private EditText phoneInput;
    private Button nextButton;
    private PhoneLoginPresenter presenter;
    private LinearLayout accountLoginLayout;
    private LinearLayout registerLayout;
    private Context context;
    private CheckBox agreementCheck;
    private TextView agreementText;
    private RelativeLayout agreementLayout;

    public PhoneLoginView(@NonNull Activity activity) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        initView(activityRef.get());
    }

    private void initView(Context context) {
        this.context = context;
        presenter = new PhoneLoginPresenter(this);
        rootView = inflate(context, TwUtils.addRInfo(context.getApplicationContext(), "layout", "eltator_view_login_phone"), this);
        phoneInput = (EditText) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_ev_phone"));
        // The phone input and the checkbox also send their clicks to onClick, where no branch
        // matches them, so they keep their default behaviour.
        phoneInput.setOnClickListener(this);
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        agreementCheck.setOnClickListener(this);
        nextButton = (Button) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_phone_login_btn_next"));
        nextButton.setOnClickListener(this);
        accountLoginLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_ll_account_login"));
        accountLoginLayout.setOnClickListener(this);
        registerLayout = (LinearLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "tanwna_ll_register"));
        registerLayout.setOnClickListener(this);
        agreementLayout = (RelativeLayout) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        agreementLayout.setOnClickListener(this);
        agreementText = (TextView) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_tv_agreement_text"));
        agreementCheck = (CheckBox) rootView.findViewById(TwUtils.addRInfo(context.getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        AgreementTextUtils.setAgreementText(getContext(), agreementText);
        // The register entry stays visible unless every level down to uiConfig is present and
        // regHidden is exactly 1.
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(context, "INITLOGINDATA", ""), InitBean.class);
        if (initBean != null && initBean.getData() != null) {
            if (null != initBean.getData().getUiConfig() && initBean.getData().getUiConfig().getRegHidden() == 1) {
                //隐藏注册功能入口
                registerLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == nextButton) {
            // Checks run in order: number format first, then the agreement box, so a bad number is
            // reported even when the box is unchecked.
            if (!TwUtils.isMobileNumber(phoneInput.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入正确手机号码");
            } else if (!agreementCheck.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
            } else {
                // When the SDK requires verification, the event is held back until
                // PassportVerifier calls back.
                if (TwConnectSDK.getInstance().isNeedVerification()) {
                    verifyAndLogin();
                } else {
                    // Code 15 carries the raw typed text, which has already passed the format
                    // check above.
                    EventBus.getDefault().post(new LoginEvent(phoneInput.getText().toString(), 15));
                }
            }
        } else if (v == accountLoginLayout) {
            EventBus.getDefault().post(new LoginEvent("account login", 12));
        } else if (v == registerLayout) {
            EventBus.getDefault().post(new LoginEvent("register", 13));
        } else if (v == agreementLayout) {
            // The whole agreement row flips the box, so tapping the row twice leaves it as it was.
            agreementCheck.setChecked(!agreementCheck.isChecked());
        }
    }

    private void verifyAndLogin() {
        Activity activity = activityRef.get();
        PassportVerifier.VerificationCallback verificationCallback = new PassportVerifier.VerificationCallback() {
            @Override
            public void onVerified() {
                // The number is read when verification succeeds, not when next was tapped, so
                // edits made in the meantime are what gets sent.
                EventBus.getDefault().post(new LoginEvent(phoneInput.getText().toString(), 15));
            }

            @Override
            public void onCancel() {

            }
        };
        PassportVerifier passportVerifier = new PassportVerifier(activity, verificationCallback);
        passportVerifier.checkPassport();
    }

}
