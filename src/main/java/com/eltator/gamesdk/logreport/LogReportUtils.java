/*
 * Facade through which the game side sends reporting events. A process-wide instance from
 * getDefault owns one LogReportSDK, whose reporter list is filled at construction by loading
 * optional reporter classes reflectively. Nearly every method passes its arguments straight to
 * that LogReportSDK, which hands them to each loaded reporter in turn. The reporters loaded at
 * construction are therefore the only ones that ever receive events. onCreateReport also reads
 * crash text when channel meta-data is present, and the launcher callbacks are accepted but end in
 * AbstractReportSDK's empty bodies.
 */
package com.eltator.gamesdk.logreport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TwCrashHandlerInfoUtils;

import org.json.JSONObject;

/**
 * 上报统计
 */
@Deprecated
@Removal
public class LogReportUtils implements IReport {

    /**
     * Each LogReportUtils instance owns its own LogReportSDK, so an instance made with the public
     * constructor does not share reporters with the getDefault instance.
     */
    private final LogReportSDK reportSDK = new LogReportSDK();

    /**
     * Set lazily by getDefault and never reset in this class, so once created it is returned by
     * every later call.
     */
    private static LogReportUtils defaultInstance;

    public static LogReportUtils getDefault(){
        // The first test skips locking once the instance exists; the second test, inside the class
        // lock, stops a thread that also saw null from building a second instance after another
        // thread has already built one.
        if (defaultInstance == null) {
            synchronized (LogReportUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new LogReportUtils();
                }
            }
        }
        return defaultInstance;
    }


    public LogReportUtils() {
        // 通过反射加载可选的上报实现，类不存在时忽略
        String[] reporters = new String[]{"com.eltator.logreport.sdk.MediaChannel","com.eltator.logreport.sdk.BusReporter"};
        for (String reporter : reporters) {
            try {
                // Class.forName loads and initializes the class, and newInstance calls its
                // no-argument constructor. A missing class, a class that is not an IReport, or a
                // constructor that throws all land in the catch, and only that entry is skipped.
                // Errors such as ExceptionInInitializerError are not caught by catch (Exception).
                Class<?> reporterClass = Class.forName(reporter);
                IReport iReporter = (IReport) reporterClass.newInstance();
                reportSDK.addReport(iReporter);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onOrderReport(TWPayParams twPayParams) {
        // The same TWPayParams reference is handed to every loaded reporter in turn.
        if (reportSDK != null) {
            reportSDK.onOrderReport(twPayParams);
        }
    }


    /**
     * 初始化上报
     * @param applicationContext 上下文环境
     * **/
    @Override
    public void initLogReport(Context applicationContext) {
        if (reportSDK != null) {
            reportSDK.initLogReport(applicationContext);
        }
    }

    @Override
    public void onCreateReport(Context applicationContext, Bundle savedInstanceState) {
        Log.i("eltator","LogReportSDK onCreateReport");
        // The channel meta-data key gates the crash-log read; when getObjectFromMateData returns
        // null the crash text is not read at all.
        if(null != TWHttpUtils.getObjectFromMateData(applicationContext, "ELTATOR_CHANNELID")){
            //读取崩溃信息
            String errMsg = TwCrashHandlerInfoUtils.getCrashHandlerInfo(applicationContext);
            // Breaks stack frames onto separate lines: a line "\tat a.B.c(B.java)" becomes "\t
            // \nat a.B.c(B.java)". The contains test is looser than the replaced pattern, so text
            // holding "at" but no tab-prefixed frame passes through unchanged.
            if(!TextUtils.isEmpty(errMsg) && errMsg.contains("at")){
                errMsg = errMsg.replace("\tat ","\t \nat ");
            }
        }
        // Forwarding happens whether or not the meta-data was found.
        if (reportSDK != null) {
            reportSDK.onCreateReport(applicationContext, savedInstanceState);
        }


    }

    @Override
    public void onResumeReport() {
        if (reportSDK != null) {
            reportSDK.onResumeReport();
        }
    }


    @Override
    public void onPauseReport() {
        if (reportSDK != null) {
            reportSDK.onPauseReport();
        }
    }

    @Override
    public void onNewIntentReport(Intent intent) {
        if (reportSDK != null) {
            reportSDK.onNewIntentReport(intent);
        }
    }

    @Override
    public void onActivityResultReport(int requestCode, int resultCode, Intent data) {
        if (reportSDK != null) {
            reportSDK.onActivityResultReport(requestCode, resultCode, data);
        }
    }

    @Override
    public void onStopReport() {
        if (reportSDK != null) {
            reportSDK.onStopReport();
        }
    }

    @Override
    public void onDestroyReport() {
        if (reportSDK != null) {
            reportSDK.onDestroyReport();
        }
    }

    @Override
    public void onRestartReport() {
        if (reportSDK != null) {
            reportSDK.onRestartReport();
        }
    }

    @Override
    public void onConfigurationChangedReport(Configuration newConfig) {
        if (reportSDK != null) {
            reportSDK.onConfigurationChangedReport(newConfig);
        }
    }

    @Override
    public void onSaveInstanceStateReport(Bundle outState) {
        if (reportSDK != null) {
            reportSDK.onSaveInstanceStateReport(outState);
        }
    }

    /**
     * Forwarded, but AbstractReportSDK leaves the launcher callbacks empty, so no loaded reporter
     * receives this or the two launcher calls below.
     */
    @Override
    public void onLauncherCreateReport(Activity activity) {
        if (reportSDK != null) {
            reportSDK.onLauncherCreateReport(activity);
        }
    }

    @Override
    public void onLauncherNewIntentReport(Intent newIntent) {
        if (reportSDK != null) {
            reportSDK.onLauncherNewIntentReport(newIntent);
        }
    }

    @Override
    public void onLauncherResumeReport(Activity activity) {
        if (reportSDK != null) {
            reportSDK.onLauncherResumeReport(activity);
        }
    }

    @Override
    public void onRequestPermissionsResultReport(int requestCode, String[] permissions, int[] grantResults) {
        if (reportSDK != null) {
            reportSDK.onRequestPermissionsResultReport(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onRegisterReport(String username, String userId) {
        if (reportSDK != null) {
            reportSDK.onRegisterReport(username, userId);
        }
    }


    /**
     * 注册出错时调用
     *  @param errorCode    错误码
     * @param errorMsg  错误信息
     * **/
    @Override
    public void onRegisterErrorReport(final int errorCode, String errorMsg) {
        if (reportSDK != null) {
            reportSDK.onRegisterErrorReport(errorCode, errorMsg);
        }
    }

    @Override
    public void onLoginResult(String username, String userId) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onLoginResult(username, userId);
    }

    @Override
    public void onRetainedReport(String username, String userId) {
        if (null == reportSDK) {
            return;
        }
        reportSDK.onRetainedReport(username, userId);
    }



    /**
     * 支付成功或失败时调用
     *  @param payParams twPayParams
     * @param payChannel 支付渠道
     * **/

    @Override
    public void onPayReport(TWPayParams payParams, String payChannel, boolean is_success) {
        // A successful and a failed payment both go through this one call, told apart by
        // is_success; payChannel reaches the reporters as their payType argument.
        if (null == reportSDK) {
            return;
        }
        reportSDK.onPayReport(payParams, payChannel, is_success);
    }

    public void doPayErrorReport(final String orderId, final String payErrorMsg, final String pointNo) {
        if (reportSDK == null) {
            return;
        }
    }

    public void onLoginErrorReport(final int type
            , final int ret
            , final String msg
            , final String url
            , final String mParameters
    ) {
    }

    /**
     * 扩展数据
     *
     * @param activity          activity
     * @param twUserExtraData twUserExtraData
     */
    @Override
    public void submitExtendData(Activity activity, TWUserExtraData twUserExtraData) {
        if (null != reportSDK) {
            reportSDK.submitExtendData(activity, twUserExtraData);
        }
    }

    /**
     * 登出时调用
     */
    @Override
    public void onLogoutResult() {
        if (reportSDK != null) {
            reportSDK.onLogoutResult();
        }
    }

    /**
     * 退出游戏时调用
     */
    @Override
    public void onExitResult() {
        if (reportSDK != null) {
            reportSDK.onExitResult();
        }
    }


    @Override
    public void simulationReport() {
        if (null != reportSDK) {
            reportSDK.simulationReport();
        }
    }

    @Override
    public void onReport(String type, JSONObject paramsJsObj) {
        // The payload object is not copied on the way down, so a reporter that changes it changes
        // what reporters after it see.
        if (null != reportSDK) {
            reportSDK.onReport(type, paramsJsObj);
        }
    }

    @Override
    public void onIntervalReport(String type, JSONObject paramsJsObj) {
        if (null != reportSDK) {
            reportSDK.onIntervalReport(type, paramsJsObj);
        }
    }

    public void onIntervalReport(final String mapId) {
        // Sends the id as the event type with a null payload, so each reporter's onIntervalReport
        // must accept params == null.
        onIntervalReport(mapId, null);
    }
}
