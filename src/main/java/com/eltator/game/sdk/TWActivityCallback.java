/*
 * Declares the activity lifecycle hooks a plugin implements, each with the same name and arguments
 * as the Activity method it mirrors, so a caller can pass every call on unchanged.
 */
package com.eltator.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * A plugin's hooks into the game activity's lifecycle, forwarded by TWSDK.
 */
public interface TWActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * OpenAPI's forwards have no counterpart to this or to onCreate.
     */
    void onBackPressed();

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onNewIntent(Intent intent);

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);
}
