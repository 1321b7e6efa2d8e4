/*
 * Keeps the report bus's global state in one lazily made singleton: the Application, the active
 * BusDriver, the RoadWorker and an initialized flag. check() fills these once under a lock and
 * starts the worker. Other classes read them through the getters, and where they guard, they test
 * isIsInitialized first.
 */
package com.eltator.reportbus;

import android.app.Application;
import android.content.Context;

import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

public final class Inspector {

    private volatile static Inspector inspector;

    private volatile boolean isInitialized = false;

    private volatile BusDriver driver;

    private volatile Application application;

    private volatile RoadWorker roadWorker;

    /**
     * Throws if the singleton already exists, so the private constructor can't yield a second
     * instance after getInspector has made one.
     */
    private Inspector() {
        if (inspector != null) {
            throw new RuntimeException("no more Inspector's constructor!");
        }
    }


    public static Inspector getInspector() {
        if (inspector == null) {
            synchronized (Inspector.class) {
                if (inspector == null) {
                    inspector = new Inspector();
                }
            }
        }
        return inspector;
    }


    public void check(Context context, BusDriver driver, ReportBus.InitCallback initCallback) {
        synchronized (this) {
            // A second call is logged and ignored, keeping the first driver and worker; its
            // callback is not invoked.
            if (isInitialized) {
                Logger.e("init twice!");
                return;
            }

            if (context == null || driver == null) {
                Logger.e(new RuntimeException("Params are null!"));
                return;
            }
            // Missing permissions are only logged; initialization goes on either way.
            if (!MilitaryBox.isPermissionGroupRequested(context, MilitaryBox.INTERNET)) {
                Logger.e("internet permission group is required!");
            } else if (!MilitaryBox.isPermissionGroupRequested(context)) {
                Logger.e("PermissionGroup is required!");
            }
            // Holds the application context rather than the given one, so a passed Activity is not
            // retained.
            this.application = (Application) context.getApplicationContext();
            this.driver = driver;
            isInitialized = true;
            Logger.i("init successfully!");


            notifyInitSuccess(initCallback);

            // The worker is built from the driver just stored and is started inside the lock, so a
            // concurrent init can't start a second one.
            roadWorker = new RoadWorker(driver);
            roadWorker.start();

        }
    }


    private void notifyInitSuccess(ReportBus.InitCallback initCallback) {
        if (initCallback != null) {
            initCallback.onSuccess();
        }
    }

    private void notifyInitError(ReportBus.InitCallback initCallback, String error) {
        if (initCallback != null) {
            initCallback.onError(error);
        }
    }

    public boolean isIsInitialized() {
        return isInitialized;
    }

    public BusDriver getDriver() {
        return driver;
    }

    public RoadWorker getRoadWorker() {
        return roadWorker;
    }

    public Application getApplication() {
        return application;
    }
}
