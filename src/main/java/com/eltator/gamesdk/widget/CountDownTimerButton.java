package com.eltator.gamesdk.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The "send code" button: once a code is sent it stays disabled for 60 s, counting the seconds
 * down on its label, then offers to send again.
 */
public class CountDownTimerButton extends Button {

    private static final long DURATION = 60 * 1000;

    private CountDownTimer timer;

    public CountDownTimerButton(Context context) {
        super(context);
    }

    public CountDownTimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts the countdown; the button can be tapped again when it ends. */
    public void start() {
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        timer = new CountDownTimer(DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished / 1000) + "s后重新发送");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText("重新发送");
            }
        };
        timer.start();
    }
}
