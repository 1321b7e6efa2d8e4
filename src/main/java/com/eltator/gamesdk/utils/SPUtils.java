package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences file. TwUtils' preference helpers use the same file.
 */
public class SPUtils {

    /** Name of the one preferences file. */
    static final String FILE_NAME = "eltator_sdk_sp";

    /** Time (ms) of the last permission request round (long). */
    public static final String PERMISSION_INTERVAL_TIME = "permission_interval_time";
    /** State of the storage permission request (int: -100 not asked, -1 denied). */
    public static final String PERMISSION_STORAGE_STATE = "permission_storage_state";
    /** State of the device (phone state) permission request (int: -100 not asked, -1 denied). */
    public static final String PERMISSION_DEVICE_STATE = "permission_device_state";
    /** The media site id (String). */
    public static final String MEDIA_SITE_ID = "media_site_id";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Saves a value; the setter is chosen by the value's type (String, Integer, Boolean, Float,
     * Long; anything else is saved as its text).
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Reads a value; the getter is chosen by the default's type. A value stored under another
     * type gives the default.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        try {
            if (defaultValue instanceof Integer) {
                return sp.getInt(key, (Integer) defaultValue);
            } else if (defaultValue instanceof Boolean) {
                return sp.getBoolean(key, (Boolean) defaultValue);
            } else if (defaultValue instanceof Float) {
                return sp.getFloat(key, (Float) defaultValue);
            } else if (defaultValue instanceof Long) {
                return sp.getLong(key, (Long) defaultValue);
            }
            return sp.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
