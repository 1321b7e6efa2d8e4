// Stand-in for the crash reporter com.renreria.crash.ZDCrash (library not served here): an
// uncaught-exception handler that calls the configured callback, then the previous handler.
package com.renreria.crash;

import android.content.Context;
import android.util.Log;

/**
 * The crash handler; installed once, later inits only replace its config.
 */
public class ZDCrash implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ZDCrash";

    private static final ZDCrash INSTANCE = new ZDCrash();

    private volatile CrashConfig config;
    private volatile String oaid;
    private Thread.UncaughtExceptionHandler previousHandler;
    private boolean installed;

    private ZDCrash() {
    }

    public static ZDCrash getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the config and installs the handler in front of the current default handler.
     */
    public synchronized void init(Context context, CrashConfig config) {
        this.config = config;
        if (!installed) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            installed = true;
        }
    }

    /** Device id reported with crashes. */
    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashConfig current = config;
        if (current.showLog) {
            Log.e(TAG, "crash in " + thread.getName() + " (platform " + current.platform + ", sdk "
                    + current.sdkVersion + ", oaid " + oaid + ")", throwable);
        }
        if (current.exceptionCallback != null) {
            try {
                current.exceptionCallback.onHandleException(throwable);
            } catch (Throwable t) {
                Log.e(TAG, "crash callback failed", t);
            }
        }
        if (current.sleepSecond > 0) {
            try {
                Thread.sleep(current.sleepSecond * 1000L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
