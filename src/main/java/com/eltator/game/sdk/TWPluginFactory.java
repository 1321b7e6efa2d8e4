package com.eltator.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.LogUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the SDK's config (assets/eltator_sdk_config.properties) and the application meta-data,
 * and builds the plugins the config names.
 */
public class TWPluginFactory {

    private static final String CONFIG_FILE = "eltator_sdk_config.properties";
    private static final String PLUGIN_PREFIX = "plugin.";
    private static volatile TWPluginFactory instance;
    private Properties config;

    public static TWPluginFactory getInstance() {
        if (instance == null) {
            synchronized (TWPluginFactory.class) {
                if (instance == null) {
                    instance = new TWPluginFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The config's parameters; the plugin entries are left out.
     */
    public TWSDKParams getSDKParams(Context context) {
        Map<String, String> params = new HashMap<>();
        for (String key : config(context).stringPropertyNames()) {
            if (!key.startsWith(PLUGIN_PREFIX)) {
                params.put(key, config.getProperty(key));
            }
        }
        return new TWSDKParams(params);
    }

    /**
     * The application's meta-data; empty when it has none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    /**
     * A new plugin of the given type, or null when the config names none or it cannot be built.
     * A plugin with an (Activity) constructor gets the game's Activity.
     */
    public Object initPlugin(int type) {
        String name = config(TWSDK.getInstance().getApplication()).getProperty(PLUGIN_PREFIX + type);
        if (name == null) {
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(name.trim());
            try {
                return pluginClass.getConstructor(Activity.class).newInstance(TwConnectSDK.getInstance().getActivity());
            } catch (NoSuchMethodException e) {
                return pluginClass.newInstance();
            }
        } catch (Exception e) {
            LogUtil.e("plugin " + type + " failed: " + e);
            return null;
        }
    }

    private synchronized Properties config(Context context) {
        if (config == null) {
            config = new Properties();
            try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
                config.load(in);
            } catch (Exception e) {
                LogUtil.e("no " + CONFIG_FILE + ": " + e);
            }
        }
        return config;
    }
}
