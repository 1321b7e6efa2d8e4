/*
 * Deletes two config files kept in a folder named after the app's package on external storage: one
 * file for the agent id and one for the site id. Each method first gives up on devices above
 * Android Q, on apps targeting Q or higher, or when CheckNeedPermissionStateUtils reports that
 * storage permission is still needed. Only after those checks does it build the path from the
 * external storage root. It deletes the file only if both the folder and the file exist.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * desc : 清除本地保存文件所用工具类
 */
public class FileManagerUtils {

    /**
     * 删除原本保存在 sdcard/packaeName/eltatorGameConfig.ini 文件中的 agentId
     */
    public static void delLocalAgentId(final Context context) {
        // Build.VERSION_CODES.Q is API 29, so devices on API 30 and later return here. On API 29
        // itself, the target-SDK check below still applies.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//系统版本高于29不去操作
            return;
        }
        else if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {//targetSdkVersion大于等于29不去操作
            return;
        }
        //是否有读写权限
        boolean needStoragePermissionState = CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context);
        // A true result from the permission check stops the method before any file access.
        if (needStoragePermissionState){//没有读写权限就不去操作
            return;
        }
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();//可用于获取外部存储路径
        String dirPath = sdCardPath + "/" + context.getPackageName();
        String path = sdCardPath + "/" + context.getPackageName() + "/eltatorGameConfig.ini";
        File dirFile = new File(dirPath);
        File agentFile = new File(path);
        if (dirFile.exists()&&agentFile.exists()) {
            agentFile.delete();
        }
    }

    /**
     * 删除原本保存在 sdcard/packaeName/eltatorGamePlace.ini 文件中的 siteId
     */
    public static void delLocalSiteId(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {//系统版本高于29不去操作
            return;
        }
        else if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {//targetSdkVersion大于等于29不去操作
            return;
        }
        //是否有读写权限
        boolean needStoragePermissionState = CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context);
        if (needStoragePermissionState){//没有读写权限就不去操作
            return;
        }

        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();//可用于获取外部存储路径
        // This is the same folder that delLocalAgentId uses but a different file name, so the two
        // methods remove independent files.
        File siteFile = new File(sdCardPath + "/" + context.getPackageName() + "/eltatorGamePlace.ini");

        String packPath = sdCardPath + "/" + context.getPackageName();
        File dirFile = new File(packPath);
        if (dirFile.exists()&&siteFile.exists()) {
            siteFile.delete();
        }
    }
}
