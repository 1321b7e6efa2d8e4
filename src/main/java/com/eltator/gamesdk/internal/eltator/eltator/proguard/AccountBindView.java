/*
 * Verification step of password recovery: shows the account and its masked phone, sends an SMS
 * code to that phone and checks the entered code with the server. The session id from the send's
 * answer is kept in a field and passed to the check, so a check before any successful send passes
 * null. A successful check posts LoginEvent code 18 with the phone, for the login dialog to move
 * on to the next page.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CountDownTimerButton;

import de.greenrobot.event.EventBus;

/**
 * Second step of "forgot password": proves the player holds the account's phone with a code sent
 * by SMS, then goes on to the new password page (code 18).
 */
public class AccountBindView extends FrameLayout implements View.OnClickListener {

    private final String phone;
    private final EditText codeInput;
    private final CountDownTimerButton sendButton;
    private final Button nextButton;
    /**
     * Null until a send succeeds; each successful send replaces it.
     */
    private String sessionId;

    public AccountBindView(Activity activity, String account, String phone) {
        super(activity);
        this.phone = phone;
        inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_account_bind"), this);
        TextView phoneText = (TextView) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_account_bind_tv_phone"));
        // The pattern masks the middle four of eleven digits, so 13812345678 shows as 138****5678;
        // a number without eleven digits in a row is shown in full.
        phoneText.setText("账号" + account + "绑定的手机：" + phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        codeInput = (EditText) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_account_bind_ev_code"));
        sendButton = (CountDownTimerButton) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_account_bind_btn_send"));
        sendButton.setOnClickListener(this);
        nextButton = (Button) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_account_bind_btn_next"));
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            AccessRepository.provide().sendSmsCode(phone, new Contract.OnCommonCallback() {
                @Override
                public void onRequestSuccess(BaseDataV2 result) {
                    sessionId = result.getSessionId();
                    // The countdown starts only once the server has accepted the send; a failure
                    // just shows its detail.
                    sendButton.start();
                }

                @Override
                public void onDataNotAvailable(int code, String detail) {
                    ToastUtils.toastShow(getContext(), detail);
                }
            });
        } else if (v == nextButton) {
            // An empty code is stopped here with a toast and no request is made.
            if (TextUtils.isEmpty(codeInput.getText())) {
                ToastUtils.toastShow(getContext(), "请输入验证码");
                return;
            }
            // Sends the trimmed code together with the session id of the last successful send.
            AccessRepository.provide().verifySmsCode(phone, codeInput.getText().toString().trim(), sessionId,
                    new Contract.OnCommonCallback() {
                        @Override
                        public void onRequestSuccess(BaseDataV2 result) {
                            // The event carries the phone, not the account, as its message.
                            EventBus.getDefault().post(new LoginEvent(phone, 18));
                        }

                        @Override
                        public void onDataNotAvailable(int code, String detail) {
                            ToastUtils.toastShow(getContext(), detail);
                        }
                    });
        }
    }
}
