/*
 * Reads the CHANNELCONFIGURED metadata value through TWSDK's application and maps it to one of
 * five int codes, which isEltator then compares against; every call looks the value up again and
 * nothing is cached.
 */
package com.eltator.gamesdk.manager;

import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.utils.FromMateDataUtils;

/**
 * 根据不同渠道做一些业务操控
 */

public class ChannelControlManager {

    /**
     * Codes returned by getChannleConfigured; noConfigured also covers any string that matches
     * none of the four names below.
     */
    public static final int noConfigured = 0;
    public static final int isEltator = 1;
    public static final int isEltatorNoLogo = 2;
    public static final int isEltatorForThirdLogin = 3;
    public static final int isOtherChannel = 4;

    /**
     * 是否是自己的渠道
     *
     * @return 配置为字符串tanwan时返回true
     */
    public static boolean isEltator() {
        // True only for the exact string "eltator"; "eltatorNoLogo" and "eltatorForthirdlogin"
        // give other codes and so return false.
        return getChannleConfigured() == isEltator;
    }

    /**
     * 获取当前sdk属于哪个渠道
     */
    public static int getChannleConfigured() {
        // A missing CHANNELCONFIGURED metadata entry (null) yields noConfigured. Matching is exact
        // and case-sensitive, so "Eltator" is also noConfigured.
        if (null != FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED")) {
            // The value is fetched a second time and turned into text by concatenation, so a
            // non-string metadata value such as a number is compared by its text form.
            String channel = FromMateDataUtils.getObjectFromMateData(TWSDK.getInstance().getApplication(), "CHANNELCONFIGURED") + "";
            Log.i("eltator", "CHANNELCONFIGURED=" + channel);
            if (TextUtils.isEmpty(channel)) {
                return noConfigured;
            } else if (channel.equals("eltator")) {
                return isEltator;    //Tanwan渠道
            } else if (channel.equals("eltatorNoLogo")) {
                return isEltatorNoLogo;
            } else if (channel.equals("eltatorForthirdlogin")) {
                return isEltatorForThirdLogin;
            } else if (channel.equals("otherChannel")) {
                return isOtherChannel;
            }
        }
        return noConfigured;
    }
}
