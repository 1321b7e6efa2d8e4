package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.provider.Settings;

import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.UUID;

/**
 * Device helpers for the request parameters.
 */
public class Util {

    private static final String DEVICE_UUID = "device_uuid";

    /**
     * The device's uuid: the Android id when there is one, otherwise a random one kept in the
     * preferences, so it stays the same across starts.
     */
    public static String getDeviceParams(Context context) {
        if (context == null) {
            return "";
        }
        String uuid = (String) SPUtils.get(context, DEVICE_UUID, "");
        if (uuid.isEmpty()) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            uuid = androidId == null || androidId.isEmpty() ? UUID.randomUUID().toString() : androidId;
            SPUtils.put(context, DEVICE_UUID, uuid);
        }
        return uuid;
    }

    public static boolean isNetworkConnected(Context context) {
        return CommonFunctionUtils.isNetWorkAvailable(context);
    }
}
