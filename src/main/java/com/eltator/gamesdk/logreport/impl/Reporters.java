/*
 * Fan-out list that turns one IReport call into the same call on each registered reporter, in the
 * order they were added. Its constructor is package-private, so code outside the impl package
 * cannot create one directly. AbstractReportSDK owns an instance and feeds every call into it.
 * Each method is a plain loop with no try/catch, so an exception thrown by one reporter escapes
 * the loop and reporters later in the list miss that event. With an empty list every call returns
 * at once.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 多个上报类实现的高度封装 设计模式  【遍历式】
 */
@Deprecated
public class Reporters implements IReport {

    /**
     * Plain ArrayList walked with its iterator: a reporter that adds another reporter from inside
     * a callback makes the next loop step throw ConcurrentModificationException.
     */
    private final ArrayList<IReport> reports;

    /**
     * 构造函数
     */
    Reporters() {
        reports = new ArrayList<>();
    }

    /**
     * Appends the reporter. Duplicates and null are not rejected.
     */
    public void addReport(IReport report) {
        // A stored null fails later, with a NullPointerException in the first loop that reaches
        // it, and that cuts off every reporter after it for that event.
        reports.add(report);
    }

    @Override
    public void initLogReport(Context applicationContext) {
        // Every loop passes the same argument references to each reporter, so a reporter that
        // mutates a Context-held object, Bundle, Intent or JSONObject changes what later reporters
        // receive.
        for (IReport report : reports) {
            report.initLogReport(applicationContext);
        }
    }

    @Override
    public void onCreateReport(Context applicationContext, Bundle savedInstanceState) {
        for (IReport report : reports) {
            report.onCreateReport(applicationContext, savedInstanceState);
        }
    }

    @Override
    public void onResumeReport() {
        for (IReport report : reports) {
            report.onResumeReport();
        }
    }

    @Override
    public void onPauseReport() {
        for (IReport report : reports) {
            report.onPauseReport();
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        for (IReport report : reports) {
            report.onNewIntentReport(intent);
        }
    }

    @Override
    public void onStopReport() {
        for (IReport report : reports) {
            report.onStopReport();
        }
    }

    @Override
    public void onRestartReport() {
        for (IReport report : reports) {
            report.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        for (IReport report : reports) {
            report.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        for (IReport report : reports) {
            report.onSaveInstanceStateReport(outState);
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        for (IReport report : reports) {
            report.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    /**
     * Reporters itself relays launcher events; they are dropped one layer up, in
     * AbstractReportSDK.
     */
    @Override
    public void onLauncherCreateReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherCreateReport(activity);
        }
    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {
        for (IReport report : reports) {
            report.onLauncherNewIntentReport(newIntent);
        }
    }

    @Override
    public void onLauncherResumeReport(Activity activity) {
        for (IReport report : reports) {
            report.onLauncherResumeReport(activity);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        for (IReport report : reports) {
            report.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onDestroyReport() {
        for (IReport report : reports) {
            report.onDestroyReport();
        }
    }

    @Override
    public void onRegisterReport(String username, String userId) {
        for (IReport report : reports) {
            report.onRegisterReport(username, userId);
        }
    }

    @Override
    public void onLoginResult(String username, String userId) {
        for (IReport report : reports) {
            report.onLoginResult(username, userId);
        }
    }

    @Override
    public void onOrderReport(TWPayParams payParams) {
        for (IReport report : reports) {
            report.onOrderReport(payParams);
        }
    }

    @Override
    public void onPayReport(TWPayParams payParams, String payType, boolean is_success) {
        // With reporters [A, B], A.onPayReport runs and then B.onPayReport; if A throws, B is
        // skipped and the exception reaches the caller.
        for (IReport report : reports) {
            report.onPayReport(payParams, payType, is_success);
        }
    }

    @Override
    public void onLogoutResult() {
        for (IReport report : reports) {
            report.onLogoutResult();
        }
    }

    @Override
    public void onExitResult() {
        for (IReport report : reports) {
            report.onExitResult();
        }
    }

    @Override
    public void onRetainedReport(String username, String userId) {
        for (IReport report : reports) {
            report.onRetainedReport(username, userId);
        }
    }

    @Override
    public void onRegisterErrorReport(int errorCode, String errorMessage) {
        for (IReport report : reports) {
            report.onRegisterErrorReport(errorCode, errorMessage);
        }
    }


    @Override
    public void submitExtendData(Activity context, TWUserExtraData twUserExtraData) {
        for (IReport report : reports) {
            report.submitExtendData(context, twUserExtraData);
        }
    }

    @Override
    public void simulationReport() {
        for (IReport report : reports) {
            report.simulationReport();
        }
    }

    @Override
    public void onReport(String type, JSONObject params) {
        for (IReport report : reports) {
            report.onReport(type, params);
        }
    }

    @Override
    public void onIntervalReport(String type, JSONObject params) {
        // A null params, as sent by LogReportUtils.onIntervalReport(String), reaches every
        // reporter as null.
        for (IReport report : reports) {
            report.onIntervalReport(type, params);
        }
    }
}
