package com.eltator.gamesdk.utils;

import android.Manifest;

/**
 * Shared permission lists and pay-state flags.
 */
public class Constants {

    /** The permissions the SDK asks for at start. */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** The permissions needed for files on external storage. */
    public static String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** True while the pay dialog is showing. */
    public static boolean TWPAYDIALOGSHOWING = false;

    /** True once a pay result has been sent to the game for the current pay dialog. */
    public static boolean ISPAYCALLBACK = false;
}
