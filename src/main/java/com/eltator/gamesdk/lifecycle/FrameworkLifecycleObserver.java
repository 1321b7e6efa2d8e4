package com.eltator.gamesdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Keep;

import com.eltator.gamesdk.model.bo.Intention;

/**
 * An observer of the application, the game activity and the SDK's own steps (init, login,
 * purchase, logout, exit). Channel and media jars implement it and register through Lifecycle.
 */
@Keep
public interface FrameworkLifecycleObserver {

    /**
     * Whether this observer takes part; the proxy skips it when false.
     */
    boolean onSelf();

    void attachBaseContext(Context context);

    void onApp(Application app);

    void onCreate();

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    /**
     * May delay or replace the init; defAction is the SDK's own init step.
     */
    void onInterceptInit(Activity activity, Runnable defAction);

    void onInit(Activity activity);

    void onRequestLogin(Activity activity);

    void onLogin(Intention intention);

    void onRegister(Intention intention);

    void onGameAction(Intention intention);

    void onCheckout(Intention intention);

    void onRequestPurchase(Activity activity, Intention intention);

    void onPurchase(Intention intention);

    void onLogout(Activity activity);

    void onExit(Activity activity);

    void onIntent(Intention intention);
}
