/*
 * Debounces clicks by comparing the current time with the time of the previous call. The previous
 * time is kept either in one shared timestamp or in a map keyed by tag. Each check records the new
 * time even when it reports a fast click, so steady repeated taps keep counting as fast. The reset
 * methods clear a stored time so the next check passes.
 */
package com.eltator.gamesdk.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 快速点击
 */
public class IsFastClickUtils {
    private static long lastClickTime;
    private static Map<String, Long> map;

    /**
     * 点击时间毫秒，防止重复点击不能快速连续点击
     */
    public static boolean isFastClick(long time) {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // Example with time 500: calls at 1000 ms and 1300 ms are 300 ms apart, so the second call
        // returns true. lastClickTime starts at 0, so the very first call returns false.
        if ((curClickTime - lastClickTime) < time) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }


    public static void setFastClickTrue() {
        lastClickTime = 0;
    }

    /**
     * 点击时间毫秒，防止重复点击不能快速连续点击
     * 整个应用，多功能场景使用
     */
    public static boolean isFastClick(long time, String tagName) {
        if (TextUtils.isEmpty(tagName)) {
            return false;
        }
        if (map == null) {
            map = new HashMap<>();
        }
        long lastTime = 0;
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if (map.containsKey(tagName)) {
            lastTime = map.get(tagName);
        }
        // A tag that has never been seen gives lastTime 0, so its first check passes.
        if ((curClickTime - lastTime) < time) {
            flag = true;
        }
        map.put(tagName, curClickTime);
        return flag;
    }

    public static void setFastClickTrue(String tagName) {
        if (null == map || TextUtils.isEmpty(tagName))
            return;
        map.remove(tagName);
    }
}
