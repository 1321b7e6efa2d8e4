/*
 * A PassportVerifier callback hears the player's choice, made in a dialog that shows checkText.
 * setCheckText and setCallback must both be called before the dialog is shown. initView reads
 * checkText when building the view, and onClick calls the callback with no null check.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.eltator.PassportVerifier;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The passport check before a login: shows the server's check text and lets the login go on only
 * once the player confirms it.
 */
public class PassportDialog extends BaseDialogFragment implements View.OnClickListener {

    private PassportVerifier.VerificationCallback callback;
    private String checkText;
    private Button confirmButton;

    public void setCallback(PassportVerifier.VerificationCallback callback) {
        this.callback = callback;
    }

    public void setCheckText(String checkText) {
        this.checkText = checkText;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_passport";
    }

    @Override
    public void initView(View view) {
        // Back and outside taps are ignored, leaving the two buttons as the player's only way out.
        setCancelable(false);
        TextView content = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_passport_content"));
        content.setText(checkText);
        confirmButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_passport_confirm"));
        confirmButton.setOnClickListener(this);
        view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_passport_cancel")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it is already closing when the
        // callback goes on with the login or drops it.
        dismiss();
        if (v == confirmButton) {
            callback.onVerified();
        } else {
            // Any click other than confirm counts as cancel. In practice that is the cancel
            // button, the only other view given this listener.
            callback.onCancel();
        }
    }
}
