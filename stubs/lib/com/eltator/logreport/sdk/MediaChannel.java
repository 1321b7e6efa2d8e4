// Stand-in for the ad-media reporter com.eltator.logreport.sdk.MediaChannel (the ad platforms'
// SDKs are not served here): it only logs the events an ad platform is told about.
package com.eltator.logreport.sdk;

import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;

/**
 * Logs registrations, logins and pay results under {@link #TAG_REPORT}.
 */
public class MediaChannel extends AbstractReporter {

    @Override
    public void onRegisterReport(String username, String userId) {
        Log.i(TAG_REPORT, "register " + userId);
    }

    @Override
    public void onLoginResult(String username, String userId) {
        Log.i(TAG_REPORT, "login " + userId);
    }

    @Override
    public void onPayReport(TWPayParams payParams, String payType, boolean is_success) {
        Log.i(TAG_REPORT, "pay " + payParams.getOrderID() + " " + payType + " " + is_success);
    }
}
