// Stand-in for the old Android support library's android.support.v4.app.Fragment (not served
// here). Nothing in the SDK uses it; Glide 3's with(...) overloads name it, so the compiler needs
// the type to pick with(Activity) / with(Context).
package android.support.v4.app;

/**
 * The support library's fragment, as a bare type.
 */
public class Fragment {
}
