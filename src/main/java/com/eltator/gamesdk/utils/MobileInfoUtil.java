package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * The device's hardware values: memory, CPU, storage and screen. Sizes are in bytes.
 */
public class MobileInfoUtil {

    /** Total RAM in bytes (MemTotal of /proc/meminfo), "" when unreadable. */
    public static String getRamTotalMemory() {
        String line = findLine("/proc/meminfo", "MemTotal");
        if (line == null) {
            return "";
        }
        String kb = line.replaceAll("\\D+", "");
        return kb.length() == 0 ? "" : String.valueOf(Long.parseLong(kb) * 1024);
    }

    /** Available RAM in bytes. */
    public static String getRamAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return String.valueOf(info.availMem);
    }

    /** The CPU's name (the Hardware line of /proc/cpuinfo, else Build.HARDWARE). */
    public static String getCpuHardWare() {
        String line = findLine("/proc/cpuinfo", "Hardware");
        if (line != null && line.indexOf(':') >= 0) {
            return line.substring(line.indexOf(':') + 1).trim();
        }
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    /** The CPU's maximum frequency in kHz, "" when unreadable. */
    public static String getCpuMaxFrep() {
        String line = findLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq", "");
        return line == null ? "" : line.trim();
    }

    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /** Total internal storage in bytes. */
    public static String getRomTotalMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getBlockCountLong() * stat.getBlockSizeLong());
    }

    /** Free internal storage in bytes. */
    public static String getRomAvailableMemory() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return String.valueOf(stat.getAvailableBlocksLong() * stat.getBlockSizeLong());
    }

    /** The full screen size in px as "width*height". */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** Whether the activity's window has a display cutout (notch); false before API 28. */
    public static boolean isBangScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        WindowInsets insets = decor.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** The first line of the file that starts with the prefix, or null. */
    private static String findLine(String path, String prefix) {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith(prefix)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // unreadable: null
        }
        return null;
    }
}
