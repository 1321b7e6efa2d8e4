/*
 * Gives every IReport callback an empty body, to serve as the base for a concrete reporter. A
 * subclass then overrides only the events it handles and inherits silent no-ops for the rest. A
 * subclass that overrides nothing accepts every event and does nothing. A method added to IReport
 * needs an empty body here for existing subclasses to keep compiling.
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

/**
 * 统计 抽象类 减少冗余代码
 *
 *  @deprecated
 */
@Deprecated
public abstract class AbstractReporter implements IReport {

    /**
     * Shared log tag that subclasses can use for their log lines.
     */
    public static final String TAG_REPORT = "eltator_media_report";

    /**
     * The bodies are empty and this class holds no state, so an override need not call super.
     */
    @Override
    public void initLogReport(Context applicationContext) {

    }

    @Override
    public void onCreateReport(Context applicationContext, Bundle savedInstanceState) {

    }

    @Override
    public void onResumeReport() {

    }

    @Override
    public void onPauseReport() {

    }

    @Override
    public void onStopReport() {

    }

    @Override
    public void onRestartReport() {

    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {

    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {

    }

    @Override
    public void onNewIntentReport(Intent intent) {

    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onDestroyReport() {

    }

    @Override
    public void onRegisterReport(String username, String userId) {

    }

    @Override
    public void onLoginResult(String username, String userId) {

    }

    @Override
    public void onRetainedReport(String username, String userId) {

    }

    @Override
    public void onOrderReport(TWPayParams payParams) {

    }


    /**
     * Receives both successful and failed payments; an override must read is_success to tell them
     * apart.
     */
    @Override
    public void onPayReport(TWPayParams payParams, String payType, boolean is_success) {

    }

    @Override
    public void onRegisterErrorReport(int errorCode, String errorMessage) {

    }

    @Override
    public void submitExtendData(Activity context, TWUserExtraData twUserExtraData) {

    }


    @Override
    public void onLogoutResult() {

    }

    @Override
    public void onExitResult() {

    }

    @Override
    public void simulationReport() {

    }


    /**
     * params may be null, as when LogReportUtils.onIntervalReport(String) is used, so overrides of
     * both generic event methods must handle that.
     */
    @Override
    public void onReport(String type, JSONObject params) {

    }

    @Override
    public void onIntervalReport(String type, JSONObject params) {

    }


    /**
     * Overriding these has no effect for reporters registered through AbstractReportSDK, which
     * does not relay launcher events.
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

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {

    }


}
