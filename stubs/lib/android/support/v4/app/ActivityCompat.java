// Stand-in for the old Android support library's android.support.v4.app.ActivityCompat
// (not served here): the called members only, on the framework's own API.
package android.support.v4.app;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Helpers for reaching {@link Activity} features; inherits {@code checkSelfPermission}.
 */
public class ActivityCompat extends ContextCompat {

    /**
     * Tells whether a rationale should be shown before asking for the permission again
     * (always false before API 23, where permissions are granted at install).
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return activity.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }
}
