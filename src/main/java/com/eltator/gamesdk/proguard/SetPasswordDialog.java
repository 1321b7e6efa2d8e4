/*
 * Collects a new password twice and posts a getpwd_mobile_reset request for the stored username
 * and session, once both fields are filled and match after trimming. The three-argument
 * constructor puts the username and session id into the fragment arguments, and initView reads
 * them back. On success the optional PasswordResetListener is notified, auto-login is switched off
 * and the dialog closes. On failure the server message is toasted and the dialog stays open.
 */
package com.eltator.gamesdk.proguard;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.proguard.com.PasswordResetListener;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.widget.CustomEditText;

public class SetPasswordDialog extends BaseDialogFragment implements View.OnClickListener {
    private String username;
    private String sessionId;
    /**
     * Held only in this field, not in the arguments, so a dialog the system re-creates has no
     * listener, and a later success skips the callback.
     */
    private PasswordResetListener resultListener;
    private CustomEditText newPsdInput;
    private CustomEditText confirmPsdInput;
    private Button submitButton;
    private ImageView closeView;
    private TextView titleView;


    /**
     * The system re-creates the dialog through this constructor; username and session come back
     * from the arguments.
     */
    public SetPasswordDialog() {
    }

    public SetPasswordDialog(String username, String sessionId, PasswordResetListener resultListener) {
        Bundle args = new Bundle();
        args.putString("username", username);
        args.putString("sessionId", sessionId);
        setArguments(args);
        this.resultListener = resultListener;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_set_psd";
    }

    @Override

    public void initView(View contentView) {
        username = getArguments().getString("username");
        sessionId = getArguments().getString("sessionId");
        titleView = (TextView) contentView
                .findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        newPsdInput = (CustomEditText) contentView.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd"));
        confirmPsdInput = (CustomEditText) contentView.findViewById(TwUtils.addRInfo("id", "eltator_input_newpsd_again"));
        submitButton = (Button) contentView.findViewById(TwUtils.addRInfo("id", "eltator_btn_set_psd"));
        submitButton.setOnClickListener(this);
        closeView = (ImageView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);

        // Same channel rule as ContactCustomerDialog: outside channels "1" and "68", and when not
        // an Eltator channel, the title bar and the submit button both get the fixed blue
        // 0xff3389ec.
        if (!TwBaseInfo.gChannelId.equals("1")
                && !TwBaseInfo.gChannelId.equals("68")
                && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);// title背景颜色
            submitButton.setBackgroundColor(0xff3389ec);// 按钮背景颜色
        }

        newPsdInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure. An empty new password or an empty
        // confirmation toasts that field's hint; after that the trimmed values are compared.
        // Example: "abc1 " and "abc1" match, and resetPassword sends "abc1".
        if (v == submitButton) {
            if (TextUtils.isEmpty(newPsdInput.getText())) {
                Toast.makeText(getActivity(), newPsdInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(confirmPsdInput.getText())) {
                Toast.makeText(getActivity(), confirmPsdInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!newPsdInput.getText().toString().trim().equals(confirmPsdInput.getText().toString().trim())) {
                Toast.makeText(getActivity(), "您两次输入的密码不一致!", Toast.LENGTH_SHORT).show();
                return;
            }
            resetPassword();
        }

        if (v == closeView) {
            dismiss();
        }

    }

    private void resetPassword() {
        // The new password is read again from the field and trimmed here, so the value sent is the
        // one onClick compared.
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true,getActivity())
                .addDo("getpwd_mobile_reset")
                .addParams("uname", username)
                .addParams("newpwd", newPsdInput.getText().toString().trim())
                .addParams("phpsessid", sessionId)
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData baseData) {
                Toast.makeText(getActivity(), "密码重置成功", Toast.LENGTH_SHORT).show();
                // On success the order is: toast, then the optional listener, then isautologin is
                // set to false through SPUtils, then dismiss.
                if (null != resultListener) {
                    resultListener.onPasswordReset();
                }
                SPUtils.put(mContext, "isautologin", false);//修改完毕密码取消自动登录
                dismiss();
            }
            @Override
            protected void onError(int code, String msg) {
                // On error the dialog stays open with the entered passwords, so the user can
                // submit again.
                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
