package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class TWHttpUtils {
    public static int getIntFromMateData(Context context, String key) {
        int douId = -1;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                douId = metaData.getInt(key, 0);
            }
        } catch (Exception ignored) {
            douId = 1000;
        }
        return douId;
    }

    /**
     * 获取 manifest 中key值
     */
    public static String getStringFromMateData(Context context, String key) {
        String douId = "";
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                Object douIds = metaData.get(key);
                if (douIds != null) {
                    douId = String.valueOf(douIds);
                }
            }
        } catch (Exception ignored) {
            douId = "1000";
        }
        return douId;
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        boolean douId = false;
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                douId = metaData.getBoolean(key, false);
            }
        } catch (Exception ignored) {
        }
        return douId;
    }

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
