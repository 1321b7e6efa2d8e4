/*
 * Shows the new account and password after registration, closes itself after a three-second
 * countdown or a tap on the button, and reports the login when it is destroyed. When the
 * storage-permission check returns false, it saves a screenshot of the dialog once the tips view
 * is first laid out and tells the user; otherwise it hides the tips view. showRegisterSuccess
 * passes all values in as fragment arguments, which initView and onDestroy read back.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 注册成功提示
 */

public class RegisterSuccessDialog extends AbsDialogFragmentViewController implements View.OnClickListener {
    /**
     * Fragment tag used when the dialog is added in `showRegisterSuccess`.
     */
    public static final String TAG = "twRegisterSuccessDialog";

    /**
     * Argument keys shared by showRegisterSuccess, initView and onDestroy.
     */
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_UID = "uid";

    private TextView accountText;
    private TextView passwordText;
    private Button okButton;
    private CountDownTimer countDownTimer;
    private TextView tipsText;

    public static void showRegisterSuccess(Activity activity, String account, String password, String username, String uid) {
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT, account);
        args.putString(KEY_PASSWORD, password);
        args.putString(KEY_USERNAME, username);
        args.putString(KEY_UID, uid);
        RegisterSuccessDialog dialog = new RegisterSuccessDialog();
        dialog.setArguments(args);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(dialog, TAG);
        // Commits even after the activity has saved its state, at the price of losing this dialog
        // if that state is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected AbsViewModel provide() {
        // No view model is needed; all data comes from the arguments.
        return null;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_success";
    }

    @Override
    public void initView(View view) {
        tipsText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_tips"));
        accountText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_account"));
        passwordText = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_password"));
        okButton = (Button) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        okButton.setOnClickListener(this);
        // The back key cannot close the dialog, so it closes only by the button or the countdown.
        setCancelable(false);
        String account = getArguments().getString(KEY_ACCOUNT);
        String password = getArguments().getString(KEY_PASSWORD);
        // htmlEncode escapes the account and password, so characters such as < show as typed
        // instead of being read as markup.
        accountText.setText(Html.fromHtml("账号：<font color='#FFA201'>" + TextUtils.htmlEncode(account) + "</font>"));
        passwordText.setText(Html.fromHtml("密码：<font color='#FFA201'>" + TextUtils.htmlEncode(password) + "</font>"));
        startCountDown();
        if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
            // Waiting for the first global layout means the screenshot captures the drawn dialog;
            // the listener is removed even if saving throws, so the screenshot is taken at most
            // once.
            tipsText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        ScreenshotUtils.copytocustompicturelib(getActivity());
                        ToastUtils.toastShow(getActivity(), "截图已存至相册");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tipsText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            tipsText.setVisibility(View.INVISIBLE);
        }
    }

    private void startCountDown() {
        // Ticks about every second over three seconds; the label shows the remaining whole
        // seconds.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 2980 ms remaining shows as 2s.
                int tick = (int) (millisUntilFinished / 1000);
                okButton.setText("进入游戏（" + tick + "s）");
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        if (v == okButton) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending onFinish from calling dismiss on a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Reports with the SDK user when one is set; otherwise with the username and uid given to
        // showRegisterSuccess.
        if (TWSDK.getInstance().getUser() != null) {
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(getArguments().getString(KEY_USERNAME), getArguments().getString(KEY_UID));
            LogReportUtils.getDefault().onRetainedReport(getArguments().getString(KEY_USERNAME), getArguments().getString(KEY_UID));
        }
    }
}
