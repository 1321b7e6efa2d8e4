/*
 * Static helpers for the report bus: manifest permission checks for network and external storage,
 * a duration-to-milliseconds validator, and device identifiers read from the system, with an empty
 * string when unavailable. The rest are thin pass-throughs to the SDK's device, version and MD5
 * utilities. These methods keep no state of their own, so every call asks the system or the
 * utility again.
 */
package com.eltator.reportbus.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.SystemUtil;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The report bus's toolbox: permission checks, duration checks, MD5 and the device's values
 * (these come from the SDK's own device utilities).
 */
public class MilitaryBox {

    /** Permissions the reports need to reach the server. */
    public static final String[] INTERNET = {Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE};

    /** Permissions a database on external storage needs. */
    public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Whether the app's manifest requests every permission of the group; with no group given,
     * every permission the report bus uses.
     */
    public static boolean isPermissionGroupRequested(Context context, String... group) {
        // With no group, both predefined groups must be requested; each recursive call passes a
        // non-empty group, so this never recurses twice.
        if (group.length == 0) {
            return isPermissionGroupRequested(context, INTERNET)
                    && isPermissionGroupRequested(context, STORAGE);
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Reads the permissions the manifest declares, not the ones granted; an app declaring
            // none has a null array and gets false.
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).containsAll(Arrays.asList(group));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The duration in milliseconds; negative, too large or rounded-to-zero values are refused.
     */
    public static long checkDuration(String name, long duration, TimeUnit unit) {
        // Negative values fail before the unit is checked, so a negative duration with a null unit
        // reports the range error.
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        long millis = unit.toMillis(duration);
        // Millisecond values must fit an int: 25 days is 2,160,000,000 ms and fails, while 24 days
        // is 2,073,600,000 ms and passes.
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        // Only a positive duration that truncates to zero fails, such as 500 microseconds. Zero
        // itself returns 0, and 1500 microseconds returns 1.
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return millis;
    }

    /**
     * The phone's device id, "" when the system keeps it back.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getDeviceId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or a null id gives "", and so does any exception, such as the one
            // thrown when the phone-state permission is not granted.
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure may return null; callers get "" instead.
        return id == null ? "" : id;
    }

    /**
     * These delegate unchanged to the SDK utilities, so null and error handling is left to them.
     */
    public static int getNetWordType(Context context) {
        return SystemUtil.getNetwordType(context);
    }

    public static String getAppVersionName(Context context) {
        return CommonFunctionUtils.getVersion(context);
    }

    public static int getAppVersionCode(Context context) {
        return CommonFunctionUtils.getVersionCode(context);
    }

    public static String getRamTotalMemory() {
        return MobileInfoUtil.getRamTotalMemory();
    }

    public static String getRamAvailableMemory(Context context) {
        return MobileInfoUtil.getRamAvailableMemory(context);
    }

    public static String getCpuHardWare() {
        return MobileInfoUtil.getCpuHardWare();
    }

    public static int getCpuCores() {
        return MobileInfoUtil.getCpuCores();
    }

    public static String getCpuMaxFrep() {
        return MobileInfoUtil.getCpuMaxFrep();
    }

    public static String getRomTotalMemory() {
        return MobileInfoUtil.getRomTotalMemory();
    }

    public static String getRomAvailableMemory() {
        return MobileInfoUtil.getRomAvailableMemory();
    }

    public static String getScreenResolution(Context context) {
        return MobileInfoUtil.getScreenResolution(context);
    }

    public static String getMD5String(String text) {
        return MD5.getMD5String(text);
    }
}
