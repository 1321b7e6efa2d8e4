package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The runtime-environment report (emulator, root, debugging, virtual container), the MAC address
 * and the Cocos2dx resume hook.
 */
public class SafeLibUtil {

    /** The callback interface the asynchronous env proxies; onComplete gets the report. */
    public interface OnEnvListener {
        void onComplete(Object result);
    }

    private static final String[] SU_PATHS = {
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su",
            "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    };

    /**
     * The environment report: {"emulator", "root", "debug", "adb", "virtual"} booleans plus the
     * brand, model and API level.
     */
    public static JSONObject env(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("emulator", isEmulator());
            json.put("root", isRooted());
            json.put("debug", isDebug(context));
            json.put("adb", Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
            json.put("virtual", isVirtual(context));
            json.put("brand", SystemUtil.getDeviceBrand());
            json.put("model", SystemUtil.getSystemModel());
            json.put("sdk", Build.VERSION.SDK_INT);
        } catch (Exception e) {
            LogUtil.e("env: " + e);
        }
        return json;
    }

    /**
     * Builds the report on a background thread, then calls onComplete(report) on an
     * OnEnvListener proxy that the handler serves.
     */
    public static void env(final Context context, InvocationHandler handler, ClassLoader classLoader) {
        ClassLoader loader = classLoader != null ? classLoader : SafeLibUtil.class.getClassLoader();
        final OnEnvListener listener = (OnEnvListener) Proxy.newProxyInstance(loader,
                new Class<?>[]{OnEnvListener.class}, handler);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(env(context));
                } catch (Exception e) {
                    LogUtil.e("env onComplete: " + e);
                }
            }
        }, "eltator-env").start();
    }

    /** The Wi-Fi interface's MAC address as "aa:bb:..", "" when the system hides it. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                    continue;
                }
                byte[] mac = ni.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("getMacAddress: " + e);
        }
        return "";
    }

    /**
     * Resumes a Cocos2dx game's engine (Cocos2dxHelper.onResume) when the context is a
     * Cocos2dxActivity; does nothing otherwise or when Cocos2dx is absent.
     */
    public static void resumeCocos2dx(Context context) {
        if (context == null) {
            return;
        }
        try {
            ClassLoader loader = context.getClassLoader();
            Class<?> activityClass = Class.forName("org.cocos2dx.lib.Cocos2dxActivity", false, loader);
            if (activityClass.isInstance(context)) {
                Class.forName("org.cocos2dx.lib.Cocos2dxHelper", true, loader).getMethod("onResume").invoke(null);
            }
        } catch (ClassNotFoundException e) {
            // not a Cocos2dx game
        } catch (Exception e) {
            LogUtil.e("resumeCocos2dx: " + e);
        }
    }

    private static boolean isEmulator() {
        String all = (Build.FINGERPRINT + "|" + Build.MODEL + "|" + Build.PRODUCT + "|" + Build.HARDWARE
                + "|" + Build.MANUFACTURER).toLowerCase();
        return all.startsWith("generic") || all.contains("emulator") || all.contains("sdk_gphone")
                || all.contains("goldfish") || all.contains("ranchu") || all.contains("vbox")
                || all.contains("genymotion");
    }

    private static boolean isRooted() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                || Debug.isDebuggerConnected();
    }

    /**
     * A multi-open container keeps the app's data inside its own data directory, so the path
     * holds "/data/" twice.
     */
    private static boolean isVirtual(Context context) {
        String filesDir = context.getFilesDir().getAbsolutePath();
        return filesDir.indexOf("/data/") != filesDir.lastIndexOf("/data/");
    }
}
