package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Network and package checks, the app's version, and the agent (channel) and site ids the game
 * package carries.
 */
public class CommonFunctionUtils {

    /** Holds the agent id: in the game's assets, with a legacy copy in <ext>/<package>/. */
    private static final String AGENT_FILE = "eltatorGameConfig.ini";
    /** Holds the site id: in the game's assets, with a legacy copy in <ext>/<package>/. */
    private static final String SITE_FILE = "eltatorGamePlace.ini";

    private static String sAgentId;
    private static String sSiteId;

    public static boolean isNetWorkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The app's versionName, "" when unknown. */
    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's versionCode, 0 when unknown. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The agent id: the legacy copy on external storage if there is one, else the assets' one. */
    public static String getAgentId(Context context) {
        if (sAgentId == null) {
            String id = readLegacy(context, AGENT_FILE);
            sAgentId = id.length() > 0 ? id : getAssetsAgentId(context);
        }
        return sAgentId;
    }

    /** The site id: the legacy copy on external storage if there is one, else the assets' one. */
    public static String getSiteId(Context context) {
        if (sSiteId == null) {
            String id = readLegacy(context, SITE_FILE);
            sSiteId = id.length() > 0 ? id : getAssetsSiteId(context);
        }
        return sSiteId;
    }

    /** The agent id in the game's assets, "" when there is none. */
    public static String getAssetsAgentId(Context context) {
        return readAsset(context, AGENT_FILE);
    }

    /** The site id in the game's assets, "" when there is none. */
    public static String getAssetsSiteId(Context context) {
        return readAsset(context, SITE_FILE);
    }

    /** Forgets the read agent and site ids, so the next call reads them again. */
    public static void cleanAgentIdAndSiteId() {
        sAgentId = null;
        sSiteId = null;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAsset(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            return readFirstLine(context.getAssets().open(name));
        } catch (Exception e) {
            return "";
        }
    }

    private static String readLegacy(Context context, String name) {
        if (context == null) {
            return "";
        }
        try {
            File file = new File(Environment.getExternalStorageDirectory(), context.getPackageName() + "/" + name);
            return file.isFile() ? readFirstLine(new FileInputStream(file)) : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static String readFirstLine(InputStream in) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        }
    }
}
