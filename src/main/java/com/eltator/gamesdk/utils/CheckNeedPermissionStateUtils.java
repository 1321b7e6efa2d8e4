/*
 * Checks runtime permission state against fixed permission lists in Constants using
 * ContextCompat.checkSelfPermission, and builds a user-facing message naming the missing ones. The
 * boolean checks stop at the first permission not granted and return true, so true means something
 * is missing and false means all are granted or the list is empty.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class CheckNeedPermissionStateUtils {
    //统一检查父activity需要的权限是否全部授予
    public static boolean checkNeedPermissionState(Activity context) {
        // A true result means at least one entry of Constants.PERMISSIONS is not granted, not that
        // all are granted.
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(context, Constants.PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
    //检查是否有未授予的必要权限
    public static boolean checkNeedCheckPermissionState(Activity context) {
        // Same loop over Constants.PERMISSIONS as checkNeedPermissionState, so both return the
        // same value for the same activity.
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(context, Constants.PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    //检查是否有存储权限
    public static boolean checkNeedStoragePermissionState(Context context) {
        // Accepts any Context and checks Constants.STORAGE_PERMISSIONS instead of the general
        // list.
        for (int i = 0; i < Constants.STORAGE_PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(context, Constants.STORAGE_PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static String getNeedPermissionMsg(Activity activity){
        String msg = "当前游戏缺少以下必要权限:";
        for (int i = 0; i < Constants.PERMISSIONS.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, Constants.PERMISSIONS[i])
                    != PackageManager.PERMISSION_GRANTED) {
                // Each missing permission adds a new line with its label; a permission
                // seletPermissionMsg does not know adds an empty line.
                msg = msg + "\n" +seletPermissionMsg(Constants.PERMISSIONS[i]);
            }
        }
        // The closing prompt is appended even when nothing is missing, so the message then holds
        // only the header and this line.
        msg = msg +("\n请您允许所需要的权限才能正常游戏，请点击【确定】按钮进行权限授权");
       return msg;
    }

    public static String seletPermissionMsg(String permission){
        String msg = "";
        // The string switch matches exact permission names and maps the five listed storage,
        // phone-state and SMS permissions to Chinese labels; anything else returns the empty
        // string.
        switch (permission){
            case  "android.permission.READ_EXTERNAL_STORAGE":
                msg = "读取储存卡权限";
                break;
            case  "android.permission.WRITE_EXTERNAL_STORAGE":
                msg = "写入储存卡权限";
                break;
            case  "android.permission.READ_PHONE_STATE":
                msg = "获取手机信息权限";
                break;
            case  "android.permission.READ_SMS":
                msg = "读取手机短信权限";
                break;
            case  "android.permission.SEND_SMS":
                msg = "发送手机短信权限";
                break;
            default:
                break;
        }
        return msg;
    }
}
