package com.eltator.gamesdk.utils;

import android.content.Context;

import com.eltator.game.sdk.utils.TWResourceHelper;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.regex.Pattern;

/**
 * Resource lookup by name, the saved-login preferences, screen size and phone-number check.
 */
public class TwUtils {

    /** Mainland mobile numbers: 11 digits starting with 13-19. */
    private static final Pattern MOBILE_NUMBER = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The id of the resource of that type ("id", "layout", "drawable" ...) and name in the
     * context's package, or 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        return TWResourceHelper.getIdentifier(context, "R." + type + "." + name);
    }

    /**
     * As addRInfo(Context, String, String), with the Application from ContextHolder, or else
     * TwBaseInfo.gContext.
     */
    public static int addRInfo(String type, String name) {
        Context context = ContextHolder.getContext() != null ? ContextHolder.getContext() : TwBaseInfo.gContext;
        return addRInfo(context, type, name);
    }

    /** A String preference, "" when unset. */
    public static String getStringKeyForValue(Context context, String key) {
        return (String) SPUtils.get(context, key, "");
    }

    /** A boolean preference, false when unset. */
    public static Boolean getStringKeyForBoolValue(Context context, String key) {
        return (Boolean) SPUtils.get(context, key, false);
    }

    public static void setSharePreferences(Context context, String key, String value) {
        SPUtils.put(context, key, value);
    }

    public static void setSharePreferences(Context context, String key, boolean value) {
        SPUtils.put(context, key, value);
    }

    /** The current display width in px. */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The current display height in px. */
    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Whether the text is a mainland mobile phone number. */
    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE_NUMBER.matcher(number).matches();
    }
}
