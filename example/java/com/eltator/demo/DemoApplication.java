/*
 * Hands the three application hooks to the TWSDK singleton, each right after the superclass call:
 * attachBaseContext passes both the application and the base context it received, while onCreate
 * and onConfigurationChanged pass the application.
 */
package com.eltator.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.eltator.game.sdk.TWSDK;

/**
 * The demo game's Application: it hands the SDK the three application hooks.
 */
public class DemoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // super runs first, so the application already has its base context when the SDK receives
        // it.
        TWSDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TWSDK.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TWSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
