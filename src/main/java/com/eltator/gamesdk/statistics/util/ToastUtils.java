/*
 * Shows a short toast from any thread. On the main thread it is shown at once; on any other thread
 * it is posted to the main looper.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eltator.gamesdk.utils.ContextHolder;

/**
 * Shows a short toast on the main thread, whichever thread asks.
 */
public class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void toastShow(Context context, final String msg) {
        // Uses the application context, or ContextHolder's when none is given; if neither exists
        // or msg is null, nothing is shown.
        final Context ctx = context != null ? context.getApplicationContext() : ContextHolder.getContext();
        if (ctx == null || msg == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
