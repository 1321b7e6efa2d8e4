/*
 * Reports device facts for the SDK: getNetwordType turns the active connection into a small code,
 * first by connection type and then, for mobile, by radio subtype, while the Build getters pass
 * system values through with null replaced by an empty string.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * The device's system values: network type, brand, model and Android version.
 */
public class SystemUtil {

    /**
     * The current network: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 5G, 6 other (ethernet, unknown
     * mobile type).
     */
    public static int getNetwordType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            // An exception during the lookup gives 0, the same code as a missing manager, no
            // active network or one that is not connected.
            return 0;
        }
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Anything neither Wi-Fi nor mobile, such as ethernet, gets 6 without its subtype being
        // looked at.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 6;
        }
        // Mobile subtypes are grouped by generation: for example, an LTE connection gives 4, and
        // IWLAN is counted as 4 too.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return 4;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 5;
            // Unknown or newer subtypes fall through to 6, the same code as a non-mobile network.
            default:
                return 6;
        }
    }

    /** The brand (Build.BRAND), never null. */
    public static String getDeviceBrand() {
        // The String getters return an empty string instead of null, so callers can concatenate or
        // send the value without a null check.
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /** The model (Build.MODEL). */
    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /** The Android version name, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    /** The API level. */
    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }
}
