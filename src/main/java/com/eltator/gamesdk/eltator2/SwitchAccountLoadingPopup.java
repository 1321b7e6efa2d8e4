/*
 * Shows a full-screen, non-focusable popup near the top of the activity with a "logging in" line
 * for the account name. It runs a one-second Timer whose ticks go through a main-looper Handler.
 * The Handler counts remainingMillis down; once it drops below zero, the Handler stops the timer,
 * dismisses the popup and calls onAutoLogin. Pressing the switch button instead stops the timer,
 * calls onSwitchAccount and dismisses. The callback should be set before show, since both paths
 * skip a null callback.
 */
package com.eltator.gamesdk.eltator2;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.proguard.com.LoginActionCallback;
import com.eltator.gamesdk.utils.DisplayUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述 : 登录中提示，倒计时结束后自动关闭并回调
 */
public class SwitchAccountLoadingPopup extends PopupWindow implements View.OnClickListener {
    private final Activity activity;
    private final boolean autoDismiss = true;
    private View contentView;
    private Button switchButton;
    private TextView loadingText;
    private String accountName = "";
    private LoginActionCallback callback;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Starts at 2000, and each tick subtracts 1000: ticks at 0, 1000 and 2000 ms leave 1000, 0 and
     * -1000, so the third tick ends the wait about two seconds after show.
     */
    private long remainingMillis = 1000 * 2;

    public SwitchAccountLoadingPopup(Activity context) {
        super(context);
        activity = context;
        initView();
    }

    public void setCallback(LoginActionCallback callback) {
        this.callback = callback;
    }

    /**
     * Cancels and nulls both the task and the timer so that startTimer can build fresh ones; the
     * catch only logs.
     */
    private void stopTimer() {
        try {
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("eltator", "stopTimer:" + e.getMessage());
        }
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity,"layout", "eltator_pop_swiaccountloading"), null, false);
        // The name text is looked up by TwUtils under the key eltator_account.
        accountName = TwUtils.getStringKeyForValue(activity, "eltator_account");
        switchButton = (Button) contentView.findViewById(TwUtils.addRInfo(activity,"id", "eltator_btn_swi_account"));

        switchButton.setVisibility(View.VISIBLE);
        switchButton.setOnClickListener(this);

        loadingText = (TextView) contentView.findViewById(TwUtils.addRInfo(activity,"id", "eltator_tv_loading_text"));
        loadingText.setText("亲爱的" + accountName + "，登陆中");

        // Not focusable and not outside-touchable, so taps outside do not dismiss it; only the
        // timer or the button closes it.
        setFocusable(false);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(contentView);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // The isShowing guard stops a second show from starting another timer.
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, DisplayUtil.dip2px(activity, 10.0F));
            startTimer();
        }
    }

    /**
     * The Timer runs on a background thread, so its ticks are handed to this main-looper Handler,
     * which touches the popup and the callback.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            remainingMillis -= 1000;
            Log.i("startTimer", "startTimer" + remainingMillis);
            if (remainingMillis < 0) {
                stopTimer();

                // Dismisses only if the popup is still showing.
                if (null != activity && isShowing()) {
                    dismiss();
                }
                if (null != callback) {
                    callback.onAutoLogin();
                }
            }
        }
    };

    public void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };

        // The first tick fires at once, then one every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The timer is stopped before the callback so that later ticks do not go on to onAutoLogin.
     */
    @Override
    public void onClick(View v) {
        stopTimer();
        if (null != callback) {
            callback.onSwitchAccount();
        }
        dismiss();
    }
}
