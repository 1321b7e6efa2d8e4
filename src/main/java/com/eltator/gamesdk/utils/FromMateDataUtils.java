/*
 * Reads one raw value from the app's manifest meta-data by key. It returns null when the package
 * lookup throws or when the app has no meta-data bundle, because the NullPointerException from the
 * missing bundle is swallowed too.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FromMateDataUtils {
    /**
     * 获取 manifest 中key值
     */
    public static Object getObjectFromMateData(Context context, String key) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return applicationInfo.metaData.get(key);
        } catch (Exception ignored) {
        }
        return null;
    }
}
