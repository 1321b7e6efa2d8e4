/*
 * In onClick the close icon is handled before any check, so an empty or wrong phone field never
 * blocks closing. The send and bind buttons first need a valid mobile number, and bind also needs
 * a non-empty code. Each request is a V1 do= call on the base URL. It carries the session id from
 * TwBaseInfo and shows a progress dialog while it runs. The dialog stays open after a code is
 * sent, and closes only when a bind succeeds or the player closes it.
 */
package com.eltator.gamesdk.proguard;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.eltator.BindPhoneSwitchManager;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseData;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Binds a phone number to the logged-in account: sends a code to the phone, then binds it with
 * that code. Once bound, the bind-phone prompts are fetched again (reset).
 */
public class BindPhoneDialog extends BaseDialogFragment implements View.OnClickListener {
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendCodeButton;
    private Button bindButton;
    private ImageView closeView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_bind_phone";
    }

    @Override
    public void initView(View contentView) {
        phoneInput = (EditText) contentView.findViewById(TwUtils.addRInfo("id", "eltator_et_bind_phone"));
        codeInput = (EditText) contentView.findViewById(TwUtils.addRInfo("id", "eltator_et_bind_code"));
        sendCodeButton = (Button) contentView.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_send_code"));
        sendCodeButton.setOnClickListener(this);
        bindButton = (Button) contentView.findViewById(TwUtils.addRInfo("id", "eltator_btn_bind_phone"));
        bindButton.setOnClickListener(this);
        closeView = (ImageView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        // Checked before either request, so a wrong number stops both sending a code and binding.
        // The toast is shown and nothing is posted.
        if (!TwUtils.isMobileNumber(phone)) {
            Toast.makeText(getActivity(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (v == sendCodeButton) {
            sendCode(phone);
        } else if (v == bindButton) {
            String code = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                // The code field's hint doubles as the message, so changing that hint in the
                // layout also changes this toast.
                Toast.makeText(getActivity(), codeInput.getHint(), Toast.LENGTH_SHORT).show();
                return;
            }
            bindPhone(phone, code);
        }
    }

    private void sendCode(String phone) {
        // Posted to the V1 dispatcher as do=bindphone_sendcode. Only the phone and session id are
        // sent; the code field is not read.
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("bindphone_sendcode")
                .addParams("phone", phone)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData baseData) {
                Toast.makeText(mContext, "验证码已发送", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onError(int code, String msg) {
                // The failure's message is shown as it is. The inputs stay filled so the player
                // can try again.
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void bindPhone(String phone, String code) {
        // Posted as do=bindphone with the same phone and session id as the send, plus the code the
        // player typed.
        TwHttpUtils.getInstance().postBASE_URL()
                .isShowprogressDia(true, getActivity())
                .addDo("bindphone")
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("phpsessid", TwBaseInfo.gSessionObj.getSessionid())
                .build().execute(new Callback<BaseData>(BaseData.class) {
            @Override
            protected void onNext(BaseData baseData) {
                Toast.makeText(mContext, "绑定成功", Toast.LENGTH_SHORT).show();
                // TYPE_RESET has the bind-phone switches fetched again, so prompts that depend on
                // whether a phone is bound reflect the new binding.
                BindPhoneSwitchManager.getInstance().fetchSwitch(mContext, BindPhoneSwitchManager.TYPE_RESET);
                // Dismissed only on success. After an error the dialog stays open with its inputs
                // for another try.
                dismiss();
            }

            @Override
            protected void onError(int code, String msg) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
