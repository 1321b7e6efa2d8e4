// Stand-in for the old Android support library's android.support.v4.app.FragmentActivity (not
// served here). Glide 3 names it in its with(...) overloads and tests contexts against it; the
// SDK's activities are framework activities, so no member of it is called.
package android.support.v4.app;

import android.app.Activity;

/**
 * The support library's activity type, present so Glide's classes resolve.
 */
public class FragmentActivity extends Activity {
}
