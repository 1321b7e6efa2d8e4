/*
 * Forwarding base that owns one Reporters list and relays each IReport call to it unchanged, so a
 * subclass becomes a dispatcher without overriding anything. Reporters join through addReport and
 * only receive events sent after they were added; nothing already relayed is replayed. The three
 * launcher callbacks are the exception: their bodies are empty and nothing reaches the registered
 * reporters. The reporters field is final and set in the constructor, so every forwarding method
 * works on the same list for the object's lifetime.
 */
package com.eltator.gamesdk.logreport.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.logreport.IReport;

import org.json.JSONObject;

@Deprecated
public abstract class AbstractReportSDK implements IReport {

    /**
     * Created once in the constructor and read by every forwarding method below.
     */
    private final Reporters reporters;

    /**
     * 构造函数
     */
    public AbstractReportSDK() {
        reporters = new Reporters();
    }

    /**
     * Nothing is checked here: the order of addReport calls fixes the order in which reporters are
     * invoked for each event, and whatever is passed goes straight into the list.
     */
    public void addReport(IReport report) {
        if (reporters != null) {
            reporters.addReport(report);
        }
    }

    @Override
    public void initLogReport(Context applicationContext) {
        if (reporters != null) {
            reporters.initLogReport(applicationContext);
        }
    }

    @Override
    public void onCreateReport(Context applicationContext, Bundle savedInstanceState) {
        if (reporters != null) {
            reporters.onCreateReport(applicationContext, savedInstanceState);
        }
    }

    /**
     * Launcher events stop here: unlike the other callbacks, these three do not call reporters, so
     * a reporter's onLauncher overrides never run through this class or its subclasses unless a
     * subclass overrides these to forward.
     */
    @Override
    public void onLauncherCreateReport(Activity activity) {

    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {

    }

    @Override
    public void onLauncherResumeReport(Activity activity) {

    }

    /**
     * Lifecycle callbacks are relayed one-to-one; this class adds no ordering of its own, so
     * reporters see resume, pause and stop in whatever order the host calls them.
     */
    @Override
    public void onResumeReport() {
        if (reporters != null) {
            reporters.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        if (reporters != null) {
            reporters.onPauseReport();
        }
    }

    @Override
    public void onStopReport() {
        if (reporters != null) {
            reporters.onStopReport();
        }
    }

    @Override
    public void onRestartReport() {
        if (reporters != null) {
            reporters.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reporters != null) {
            reporters.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reporters != null) {
            reporters.onSaveInstanceStateReport(outState);
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reporters != null) {
            reporters.onNewIntentReport(intent);
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reporters != null) {
            reporters.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reporters != null) {
            reporters.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyReport() {
        if (reporters != null) {
            reporters.onDestroyReport();
        }
    }

    @Override
    public void onRegisterReport(String username, String userId) {
        if (reporters != null) {
            reporters.onRegisterReport(username, userId);
        }
    }

    @Override
    public void onLoginResult(String username, String userId) {
        if (reporters != null) {
            reporters.onLoginResult(username, userId);
        }
    }

    @Override
    public void onRetainedReport(String username, String userId) {
        if (reporters != null) {
            reporters.onRetainedReport(username, userId);
        }
    }

    @Override
    public void onOrderReport(TWPayParams payParams) {
        if (reporters != null) {
            reporters.onOrderReport(payParams);
        }
    }

    @Override
    public void onPayReport(TWPayParams twPayParams, String payType, boolean is_success) {
        if (reporters != null) {
            // The payment channel string arrives here as payType and is relayed with the outcome
            // flag, both unchanged.
            reporters.onPayReport(twPayParams, payType,is_success);
        }
    }

    @Override
    public void onRegisterErrorReport(int errorCode, String errorMessage) {
        if (reporters != null) {
            reporters.onRegisterErrorReport(errorCode, errorMessage);
        }
    }

    @Override
    public void submitExtendData(Activity context, TWUserExtraData twUserExtraData) {
        if (reporters != null) {
            reporters.submitExtendData(context, twUserExtraData);
        }
    }


    @Override
    public void onLogoutResult() {
        if (reporters != null) {
            reporters.onLogoutResult();
        }
    }

    @Override
    public void onExitResult() {
        if (reporters != null) {
            reporters.onExitResult();
        }
    }

    @Override
    public void simulationReport() {
        if (reporters != null) {
            reporters.simulationReport();
        }
    }

    /**
     * Both generic event paths share the same type-plus-payload shape and differ only in which
     * reporter method they reach.
     */
    @Override
    public void onReport(String type, JSONObject params) {
        if (reporters != null) {
            reporters.onReport(type, params);
        }
    }

    @Override
    public void onIntervalReport(String type, JSONObject params) {
        if (reporters != null) {
            reporters.onIntervalReport(type, params);
        }
    }
}
