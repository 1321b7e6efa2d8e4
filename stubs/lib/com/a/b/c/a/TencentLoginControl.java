// Stand-in for the QQ/WeChat sign-in control com.a.b.c.a.TencentLoginControl (library not served
// here): QQ and WeChat sign-in are not available, so it only logs that.
package com.a.b.c.a;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * QQ/WeChat sign-in; unavailable in this build.
 */
public class TencentLoginControl {

    private static final String TAG = "TencentLoginControl";

    private static final TencentLoginControl INSTANCE = new TencentLoginControl();

    public static TencentLoginControl getInstance() {
        return INSTANCE;
    }

    public void initQqAndQxLogin(Activity activity) {
        Log.i(TAG, "QQ/WeChat sign-in is not available");
    }

    public void onQQActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "QQ/WeChat sign-in is not available, result " + requestCode + "/" + resultCode + " ignored");
    }
}
