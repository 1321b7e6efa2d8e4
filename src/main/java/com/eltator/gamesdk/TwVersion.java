/*
 * Reports the SDK version as a fixed name string and its matching integer code.
 */
package com.eltator.gamesdk;

/**
 * <!--
 *  版本管理器
 * -->
 * <p/>
 */
public class TwVersion {

    // 获取版本名称
    public static String getVersionName() {
        return "5.0.1";
    }

    // 获取版本
    public static int getVersionCode() {
        return 501;
    }
}
