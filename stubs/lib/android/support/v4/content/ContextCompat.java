// Stand-in for the old Android support library's android.support.v4.content.ContextCompat
// (not served here): the called members only, on the framework's own API.
package android.support.v4.content;

import android.content.Context;
import android.os.Process;

/**
 * Helpers for reaching {@link Context} features.
 */
public class ContextCompat {

    /**
     * Tells whether this process holds the given permission.
     *
     * @return {@link android.content.pm.PackageManager#PERMISSION_GRANTED} or
     * {@link android.content.pm.PackageManager#PERMISSION_DENIED}
     */
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
