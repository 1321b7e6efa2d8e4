package com.eltator.gamesdk.utils;

import android.content.Context;

/**
 * Keeps the host's Application for code that has no context of its own.
 */
public class ContextHolder {

    private static Context sContext;

    /** Keeps the application context of the given context. */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The Application given to init, or null before init. */
    public static Context getContext() {
        return sContext;
    }
}
