/*
 * Declares the callback contract shared by every layer of the deprecated reporting chain: the
 * facade, the forwarding base, the fan-out list and each pluggable reporter all implement it. The
 * methods mirror host Activity lifecycle events, launcher-activity events, permission results,
 * account events (register, login, retention, logout, exit), order and payment outcomes, and
 * free-form events keyed by a type string with a JSONObject payload. Every method returns void, so
 * nothing flows back to the caller and each call is fire-and-forget.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;

import org.json.JSONObject;

@Deprecated
public interface IReport {
    void initLogReport(Context context);

    void onCreateReport(Context context, Bundle savedInstanceStatem);

    void onResumeReport();

    void onPauseReport();

    void onStopReport();

    void onRestartReport();

    void onConfigurationChangedReport(Configuration newConfig);

    void onSaveInstanceStateReport(Bundle outState);

    void onNewIntentReport(Intent intent);

    void onActivityResultReport(int requestCode, int resultCode, Intent data);

    void onDestroyReport();

    void onRegisterReport(String username, String userId);

    void onLoginResult(String username, String userId);

    void onRetainedReport(String username, String userId);

    void onOrderReport(TWPayParams payParams);

    void onPayReport(TWPayParams payParams, String payChannelType, boolean is_success);

    void onRegisterErrorReport(int errorCode, String errorMsg);

    void submitExtendData(Activity context, TWUserExtraData userExtraData);

    void onLogoutResult();

    void onExitResult();

    void simulationReport();

    void onReport(String type, JSONObject params);

    void onIntervalReport(String type, JSONObject params);

    void onLauncherCreateReport(Activity activity);

    void onLauncherNewIntentReport(Intent newIntent);

    void onLauncherResumeReport(Activity activity);

    void onRequestPermissionsResultReport(int requestCode, String permissions[], int[] grantResults);
}
