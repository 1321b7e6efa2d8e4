/*
 * Reads typed values from the app's manifest meta-data, each method doing its own package lookup
 * with GET_META_DATA. Each method has its own fallback values, and they differ between a missing
 * bundle, a missing key and a failed lookup, as noted on each method.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TWHttpUtils {
    /**
     * Returns -1 when the app has no meta-data bundle, 0 when the key is absent or does not hold
     * an int, and 1000 when the lookup throws.
     */
    public static int getIntFromMateData(Context context, String key) {
        int value = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                value = metaData.getInt(key, 0);
            }
        } catch (Exception ignored) {
            value = 1000;
        }
        return value;
    }

    /**
     * 获取 manifest 中key值
     */
    public static String getStringFromMateData(Context context, String key) {
        // Any stored type is turned into text with String.valueOf, so an integer meta-data value 5
        // comes back as "5". A missing bundle or key gives "", and a failed lookup gives "1000".
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                Object metaValue = metaData.get(key);
                if (metaValue != null) {
                    value = String.valueOf(metaValue);
                }
            }
        } catch (Exception ignored) {
            value = "1000";
        }
        return value;
    }

    /**
     * false is returned in every fallback case: a missing bundle, a missing or non-boolean key,
     * and a failed lookup.
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        boolean value = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                value = metaData.getBoolean(key, false);
            }
        } catch (Exception ignored) {
        }
        return value;
    }

    /**
     * A missing bundle or a failed lookup returns Boolean false here, unlike the null from
     * FromMateDataUtils. An absent key still returns null from Bundle.get.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                return metaData.get(key);
            }
        } catch (Exception ignored) {
        }
        return false;
    }


}
