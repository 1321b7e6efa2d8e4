package com.eltator.game.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A proxy application named in the meta-data ELTATOR_APPLICATION_PROXY_NAME; TWSDK creates it
 * through its public no-arg constructor and forwards the application hooks to it.
 */
public interface TWApplicationListener {

    void onTwProxyCreate();

    void onTwProxyAttachBaseContext(Context base);

    void onTwProxyConfigurationChanged(Configuration config);
}
