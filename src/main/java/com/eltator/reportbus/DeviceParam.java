/*
 * Exposes device and app details as static getters, most read from Android Build fields or through
 * MilitaryBox helpers. Getters whose helpers need a Context take the Application stored by
 * Inspector, so they throw a RuntimeException until ReportBus.init has run; the others work at any
 * time.
 */
package com.eltator.reportbus;

import android.os.Build;

import com.eltator.reportbus.util.MilitaryBox;

public class DeviceParam {

    //deviceid

    public static String getDeviceId() {
        // Fails fast with an exception instead of passing a null Application on to MilitaryBox.
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        return MilitaryBox.getDeviceId(Inspector.getInspector().getApplication());
    }


    public static String getAndroidId() {
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        return MilitaryBox.getAndroid(Inspector.getInspector().getApplication());
    }

    /**
     * Joins the two ids with a hyphen, giving "<androidId>-<deviceId>", and throws before
     * initialization just as both getters do.
     */
    public static String getUUID(){
        return getAndroidId() + "-" +getDeviceId();
    }
    //get device brand

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //获取设备型号
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    //系统名
    public static String getOs() {
        // A fixed value; nothing on the device is queried.
        return "android";
    }

    //系统版本号
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    //网络类型
    public static String getNetWordType() {
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        // Appending "" turns the helper's result into a String, whatever its type.
        return MilitaryBox.getNetWordType(Inspector.getInspector().getApplication()) + "";
    }

    //app版本号 versionName
    public static String getAppVersionName() {
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        return MilitaryBox.getAppVersionName(Inspector.getInspector().getApplication());
    }

    //app版本编号 versionCode
    public static String getAppVersionCode() {
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        // Same string conversion as getNetWordType.
        return MilitaryBox.getAppVersionCode(Inspector.getInspector().getApplication()) + "";
    }


    //获取总内存
    public static String getMemoy() {
        // No Context is passed, so this getter needs no initialization check.
        return MilitaryBox.getRamTotalMemory();
    }

    //获取剩余分配内存
    public static String getRemainMemory() {
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        return MilitaryBox.getRamAvailableMemory(Inspector.getInspector().getApplication());
    }

    //CPU型号
    public static String getCpuHardWare() {
        return MilitaryBox.getCpuHardWare();
    }

    //核数
    public static int getCpuCount() {
        // The only getter here that returns an int rather than a String.
        return MilitaryBox.getCpuCores();
    }

    //CPU最高频率
    public static String getCpuMaxFrequency() {
        return MilitaryBox.getCpuMaxFrep();
    }

    //获取总磁盘
    public static String getDiskSize() {
        return MilitaryBox.getRomTotalMemory();
    }

    //获取剩余磁盘
    public static String getRemainDiskSize() {
        return MilitaryBox.getRomAvailableMemory();
    }

    /**
     * Needs the Application context, so it has the same initialization check.
     */
    public static String getResolution() {
        if (!Inspector.getInspector().isIsInitialized()) {
            throw new RuntimeException("it's not Initialized");
        }
        return MilitaryBox.getScreenResolution(Inspector.getInspector().getApplication());
    }

}
