/*
 * Loads the saved crash report back as one string, picking the directory by API level, target SDK
 * and a permission check, and gives an empty string when storage is not mounted, the directory or
 * file is missing, or reading fails.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads the crash report TwCrashHandler.saveCrashInfo keeps in crash_log.ini.
 */
public class TwCrashHandlerInfoUtils {

    private static final String FILE_NAME = "crash_log.ini";

    /** The saved crash report, "" when there is none. Looks where saveCrashInfo writes it. */
    public static String getCrashHandlerInfo(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir;
        // The app's own Documents folder is used above Android 10, when the app targets 10 or
        // later, or when the permission check says so; otherwise a package-named folder at the
        // storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                || context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                || CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            dir = new File(Environment.getExternalStorageDirectory(), context.getPackageName());
        }
        // getExternalFilesDir can return null when shared storage is unavailable, so a null
        // directory reads as no report.
        File file = dir == null ? null : new File(dir, FILE_NAME);
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // saveCrashInfo writes with the platform charset.
            return out.toString();
        } catch (Exception e) {
            LogUtil.e("getCrashHandlerInfo: " + e);
            return "";
        }
    }
}
