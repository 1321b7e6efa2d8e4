/*
 * Shown after a new account is registered, this dialog displays the account and password, counts
 * down and closes itself. showRegisterSuccess keeps the host activity in a static field and passes
 * the values as arguments. After the first layout it saves a screenshot when
 * checkNeedStoragePermissionState returns false. Both buttons and the countdown end in a
 * dismissal. onDismiss then cancels the shared Timer, resets DialogStateManager for the stored
 * activity, and reports login and retention. The report uses the SDK's current user when one
 * exists, or else the username and uid passed in.
 */
package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.ScreenshotUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterSuccessDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String DIALOG_TAG = "twRegisterSuccessDialog";
    private static final String ACCOUNT_KEY = "account";
    private static final String PSD_KEY = "psd";
    private static final String USERNAME_KEY = "username";
    private static final String UID_KEY = "uid";
    private TextView notifyView;
    private TextView bindPhoneView;
    private Button enterGameButton;
    /**
     * One Timer serves the countdown and is cancelled by both buttons and onDismiss. A cancelled
     * Timer takes no new tasks.
     */
    private final Timer timer = new Timer();
    /**
     * Seconds shown on the button. It is decremented once per tick on the UI thread.
     */
    private int countdown = 3;
    private TextView accountHintView;
    private TextView psdHintView;
    private ImageView closeView;
    private String account, psd;
    /**
     * Static, so the activity given to showRegisterSuccess is still reachable in onDismiss. It is
     * cleared there after DialogStateManager.reset uses it.
     */
    private static Activity hostActivity;
    private TextView titleView;
    private String username;
    private String uid;

    public static void showRegisterSuccess(Activity context, String account, String psd, String username, String uid) {
        hostActivity = context;
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_KEY, account);
        bundle.putString(PSD_KEY, psd);
        bundle.putString(USERNAME_KEY, username);
        bundle.putString(UID_KEY, uid);
        RegisterSuccessDialog register = new RegisterSuccessDialog();
        register.setArguments(bundle);
        FragmentTransaction ts = context.getFragmentManager().beginTransaction();
        ts.add(register, DIALOG_TAG);
        // Commits even when the activity has already saved its state.
        ts.commitAllowingStateLoss();
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_register_quick";
    }

    @Override
    public void initView(View rootView) {
        account = getArguments().getString(ACCOUNT_KEY);
        psd = getArguments().getString(PSD_KEY);
        username = getArguments().getString(USERNAME_KEY);
        uid = getArguments().getString(UID_KEY);
        notifyView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_regqucik_notify"));
        bindPhoneView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_bindphone_afterregsuc"));
        bindPhoneView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        bindPhoneView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (timer != null)
                    timer.cancel();
                // The countdown is stopped first, and the phone binding dialog is opened on the
                // same FragmentManager before this dialog closes.
                new BindPhoneDialog().show(getFragmentManager(), "twBindingPhoneDialog");
                dismissAllowingStateLoss();
            }
        });
        enterGameButton = (Button) rootView.findViewById(TwUtils.addRInfo("id", "eltator_btn_entergame_afterregsuc"));
        enterGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (timer != null)
                    timer.cancel();
                dismissAllowingStateLoss();
            }
        });
        //倒计时
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the text change and dismissal are
                // posted to the button's UI thread.
                enterGameButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // The first tick runs at once. Ticks show (3), (2), (1) and (0); after the
                        // fourth, countdown reaches -1, is reset to 3 and the dialog closes about
                        // three seconds in.
                        enterGameButton.setText("进入游戏" + "(" + countdown + ")");
                        countdown--;
                        if (countdown < 0) {
                            countdown = 3;
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }, 0, 1000);

        accountHintView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_account_hint"));
        accountHintView.setText(account);
        psdHintView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_psd_hint"));
        psdHintView.setText(psd);
        closeView = (ImageView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        //延迟截图
        closeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The screenshot is taken only when no storage permission is needed. Any failure
                // is printed and swallowed, so the dialog stays open.
                if (!CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
                    try {
                        ScreenshotUtils.copytocustompicturelib(getActivity());
                        ToastUtils.toastShow(getActivity(), "截图已存至相册");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Removed after the first call so only one screenshot is saved.
                closeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        titleView = (TextView) rootView.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Builds that are not Eltator drop the title's drawable and use flat blue for the title and
        // the button.
        if (!TwConnectSDK.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
            enterGameButton.setBackgroundColor(0xff3389ec);
        }
        // The notice is hidden in the same case where the screenshot above is skipped.
        if (CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(getActivity())) {
            notifyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (timer != null) {
            timer.cancel();
        }
        DialogStateManager.showing = false;
        DialogStateManager.reset(hostActivity);
        hostActivity = null;
        if (TWSDK.getInstance().getUser() != null) {
            // A logged-in SDK user takes precedence over the username and uid stored from the
            // arguments.
            LogReportUtils.getDefault().onLoginResult(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
            LogReportUtils.getDefault().onRetainedReport(TWSDK.getInstance().getUser().getUsername(), TWSDK.getInstance().getUser().getUserID() + "");
        } else {
            LogReportUtils.getDefault().onLoginResult(username, uid);
            LogReportUtils.getDefault().onRetainedReport(username, uid);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon uses this listener.
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Sized from the shorter screen edge. For example, 1080 px gives 864x756 in landscape.
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.8), (int) (metrics.heightPixels * 0.7));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.8), (int) (metrics.widthPixels * 0.7));
            }
        }
        // Touching outside does not close the dialog, so it closes only through the buttons, the
        // close icon or the countdown.
        getDialog().setCanceledOnTouchOutside(false);
    }
}
