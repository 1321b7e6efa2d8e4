// Stand-in for the OAID provider com.u2020.sdk.env.Tattoo (library not served here): no OAID
// source is available, so it always answers with an empty OAID.
package com.u2020.sdk.env;

import android.content.Context;
import android.util.Log;

/**
 * Looks up the device's OAID and hands it to {@link O#valid}.
 */
public class Tattoo {

    /** Logs the lookup. */
    public static boolean DEBUG;

    /**
     * Receives the OAID ("" when none is available).
     */
    public interface O {
        void valid(String oaid);
    }

    /**
     * Always calls {@code o.valid}; here with "" as no OAID source exists.
     */
    public static void o(Context context, O o) {
        if (DEBUG) {
            Log.d("Tattoo", "no OAID available");
        }
        o.valid("");
    }
}
