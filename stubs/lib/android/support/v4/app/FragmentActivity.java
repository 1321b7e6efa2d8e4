// Stand-in for the old Android support library's android.support.v4.app.FragmentActivity (not
// served here). Nothing in the SDK uses it; Glide 3's with(...) overloads and its
// "instanceof FragmentActivity" test name it, so the type must exist.
package android.support.v4.app;

import android.app.Activity;

/**
 * The support library's activity, as a bare type: no activity of the game or the SDK is one.
 */
public class FragmentActivity extends Activity {
}
