// Stand-in for the old Android support library's android.support.v4.app.Fragment (not served
// here). Glide 3 names it in its with(...) overloads and in its support request-manager fragment;
// the SDK's activities are framework activities, so Glide never takes that path and no member is
// called.
package android.support.v4.app;

/**
 * The support library's fragment type, present so Glide's classes resolve.
 */
public class Fragment {
}
