/*
 * Flips a hidden flag when the device is turned face down and back up within three seconds, then
 * reports the new value to a callback and vibrates for 500 ms. One shared instance holds all the
 * state. isSupportSensor must run first to store the context and find the accelerometer.
 * registerSensor then attaches the listener and a screen on/off receiver, and unRegisterSensor
 * removes both. The listener reads the z axis: a value at or below -9.8 starts a flip and records
 * the time, and a later value at or above 9.8 ends it. Flips that end while the screen is reported
 * off do not change the flag.
 */
package com.eltator.gamesdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.util.Log;

/**
 * 反转隐藏悬浮球
 */
public class TurnHideSensorUtils {

    private static final String TAG = "xinxin";

    /**
     * Maximum number of milliseconds allowed between face down and face up for a flip to count.
     */
    private static final long TIME_REVERSE_MAX = 3000;
    /**
     * 9.8 is about standard gravity in m/s², so both limits need the z axis nearly lined up with
     * gravity, pointing one way or the other.
     */
    private static final float CRITICAL_UP_ANGLE = 9.8f;
    private static final float CRITICAL_DOWN_ANGLE = -9.8f;

    public SensorCallback mSensorCallback;
    private Context mContext;

    public volatile boolean isScreenOn = true;
    /**
     * -1 means waiting for face down; 0 means face down was seen and the code is waiting for face
     * up.
     */
    public int mReverseDownFlg = -1;
    public long timeStartReverse = 0L;

    private SensorManager mSensorManager;
    private Sensor mGsensor;
    private boolean isHide;
    private static final TurnHideSensorUtils instance = new TurnHideSensorUtils();
    private ScreenOnReceiver mScreenOnReceiver;

    private final SensorEventListener mGsensorListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Because of the flag check, repeated face-down readings do not move the start time;
            // only the first one after a reset counts.
            if (event.values[2] <= CRITICAL_DOWN_ANGLE && mReverseDownFlg < 0) {
                Log.d(TAG, "Received onSensorChanged Message:" + event.values[2]);
                mReverseDownFlg = 0;
                timeStartReverse = System.currentTimeMillis();
            } else if (event.values[2] >= CRITICAL_UP_ANGLE && mReverseDownFlg == 0) {
                mReverseDownFlg = -1;

                long time = System.currentTimeMillis();
                // Example: face down at 10000 ms and face up at 12500 ms gives 2500, which toggles
                // the flag. Face up at 13500 ms gives 3500 and only logs. In both cases the flag
                // is already back to -1, so a new flip must start from face down.
                if (time - timeStartReverse > TIME_REVERSE_MAX) {
                    //大于3s没有用户操作，直接将该次记录计入结束
                    Log.i(TAG, "Reverse time more than 3s.");
                } else {
                    Log.i(TAG, "mSensorCallback onSensorChanged");
                    if (mSensorCallback != null && isScreenOn) {
                        // 改变isHide
                        isHide = !isHide;
                        mSensorCallback.onReverseUp(isHide);
                        Log.i(TAG, "mSensorCallback onReverseUp");
                        Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                        vibrator.vibrate(500); // 让设备振动500毫秒
                    }
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    public interface SensorCallback {
        void onReverseUp(boolean isHide);
    }

    public static TurnHideSensorUtils getInstance() {
        return instance;
    }

    /**
     * Besides reporting support, this call stores the context and looks up the sensor manager and
     * accelerometer once. registerSensor and unRegisterSensor return early without registering or
     * removing anything until this call has found a sensor.
     */
    public boolean isSupportSensor(Context context) {
        if (context == null) {
            return false;
        }
        mContext = context;

        if (mGsensor == null) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                mGsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            }
        }

        Log.i(TAG, "isSupportSensor:" + (mGsensor != null));
        return mGsensor != null;
    }

    public void registerSensor(SensorCallback callback) {
        Log.i(TAG, "registerSensor");
        try {
            // When a callback is already set, a second registration only swaps the callback, so
            // the listener and receiver are registered once. After unRegisterSensor clears the
            // callback, a full registration happens again.
            if (mSensorCallback != null) {
                mSensorCallback = callback;
                return;
            }

            // Without a successful isSupportSensor call these fields are null and nothing is
            // registered.
            if (mSensorManager == null || mGsensor == null) {
                return;
            }

            mSensorManager.registerListener(mGsensorListener, mGsensor, SensorManager.SENSOR_DELAY_GAME);
            mSensorCallback = callback;
            registerScreenOnOffReceiver();
        } catch (Exception e) {
            Log.w(TAG, "registerSensor meet exception");
        }
    }

    public void unRegisterSensor() {
        Log.i(TAG, "unRegisterSensor");
        if (mSensorManager == null || mGsensor == null) {
            return;
        }

        mSensorCallback = null;
        mSensorManager.unregisterListener(mGsensorListener, mGsensor);
        unRegisterScreenOnReceiver();
    }

    private void registerScreenOnOffReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // A new receiver is made on each full registration and kept in the field, so
        // unRegisterScreenOnReceiver can remove that exact instance.
        mScreenOnReceiver = new ScreenOnReceiver();
        if (mContext != null) {
            mContext.registerReceiver(mScreenOnReceiver, intentFilter);
        } else {
            Log.w(TAG, "registerScreenOnReceiver failed, mContext is null");
        }
    }

    public void setHideValue(boolean isHide) {
        this.isHide = isHide;
    }

    private class ScreenOnReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "ScreenOnReceiver");
            if (intent != null) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    // Other actions leave the flag unchanged. It starts as true, so flips count
                    // until a screen-off broadcast arrives.
                    isScreenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    isScreenOn = false;
                }
            }
        }
    }

    private void unRegisterScreenOnReceiver() {
        if (mScreenOnReceiver != null && mContext != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered; in that case the
                // catch leaves the field set.
                mContext.unregisterReceiver(mScreenOnReceiver);
                mScreenOnReceiver = null;
            } catch (Exception e) {
                Log.w(TAG, "mScreenOnReceiver not register, unregister failed");
            }
        }
    }
}
