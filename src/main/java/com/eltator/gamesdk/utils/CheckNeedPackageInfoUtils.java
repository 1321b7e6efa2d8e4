/*
 * Reports which required app parts are missing by starting from a semicolon-terminated list of
 * required names and deleting each one found in the app's root assets or declared activities.
 * Whatever remains is returned, so an empty string means everything was found. The service and
 * provider checks always return null.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

public class CheckNeedPackageInfoUtils {
    //检查需要的Assets文件是否存在
    public static String checkNeedAssets(Context context){
        String needFiles = "supplierconfig.json;";
        try {
            // Lists only the top level of the assets directory; if listing throws, the full
            // required list is returned unchanged.
            String[] files = context.getAssets().list("");
            if(files!= null){
                for (int i = 0; i < files.length; i++) {
                    String fileName =  files[i];
                    if(needFiles.contains(fileName)){
                        // Removing the name plus ";" keeps the remaining entries separated, e.g.
                        // finding supplierconfig.json turns "supplierconfig.json;" into "".
                        needFiles = needFiles.replace(fileName+";","");
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return needFiles;
    }

    //检查需要的service是否存在
    public static String checkNeedService(Context context){
        return null;
    }

    //检查需要的Provider是否存在
    public static String checkNeedProvider(Context context){
        return null;
    }

    //检查需要的activity是否存在
    public static String checkNeedActivity(Context context){
        String needActivitys = "com.eltator.gamesdk.activity.TwWebReActivity;com.eltator.gamesdk.activity.TwCommonWebActivity;";
        try {
            PackageManager pManager = context.getPackageManager();
            // GET_ACTIVITIES is needed for packinfo.activities to be filled from the manifest; if
            // the package lookup fails, the full list is returned.
            PackageInfo packinfo = pManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            ActivityInfo actities[] = packinfo.activities;

            for(int i = 0; i < actities.length; ++i) {

                ActivityInfo info = actities[i];
                if(needActivitys.contains(info.name)){
                    // Example: if only TwWebReActivity is declared, the result is
                    // "com.eltator.gamesdk.activity.TwCommonWebActivity;".
                    needActivitys = needActivitys.replace(info.name+";","");
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return needActivitys;
    }
}
