/*
 * Takes the new password typed on this page and asks PasswordResetViewModel to set it for the
 * phone given at construction, with the view itself serving as the model's ResetCallback. An empty
 * field stops at a toast before any request is made. The answer comes back through showResult: a
 * non-empty message is shown as the failure, while no message counts as success, which toasts and
 * posts a LoginEvent so the login flow moves on.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.proguard.PasswordResetViewModel;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

/**
 * Last step of "forgot password": sets a new password on the account of the checked phone, then
 * goes back to account login (code 12) to log in with it.
 */
public class PasswordResetView extends FrameLayout implements PasswordResetViewModel.ResetCallback, View.OnClickListener {

    /**
     * Phone already verified by the earlier steps; it is sent as both the first and third argument
     * of resetPassword.
     */
    private final String phone;
    private final EditText passwordInput;
    private final Button confirmButton;
    private final PasswordResetViewModel viewModel;

    public PasswordResetView(Activity activity, String phone) {
        super(activity);
        this.phone = phone;
        inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_password_reset"), this);
        passwordInput = (EditText) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_password_reset_ev_pwd"));
        confirmButton = (Button) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_password_reset_btn_confirm"));
        confirmButton.setOnClickListener(this);
        viewModel = new PasswordResetViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(passwordInput.getText())) {
            ToastUtils.toastShow(getContext(), "请输入新密码");
            return;
        }
        // The reset goes by the checked phone; this page knows no account name.
        viewModel.resetPassword(phone, passwordInput.getText().toString().trim(), phone);
    }

    @Override
    public void showResult(BaseDataV2 dataV2, String msg) {
        // Any non-empty msg ends here with the toast and no event, so the player stays on this
        // page to try again.
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.toastShow(getContext(), msg);
            return;
        }
        ToastUtils.toastShow(getContext(), "密码已重置，请使用新密码登录");
        EventBus.getDefault().post(new LoginEvent("account login", 12));
    }
}
