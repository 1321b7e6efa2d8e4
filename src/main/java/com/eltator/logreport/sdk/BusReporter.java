package com.eltator.logreport.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.logreport.impl.AbstractReporter;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.statistics.util.Util;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.CommonFunctionUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.reportbus.BusDriver;
import com.eltator.reportbus.IGameParam;
import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.util.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Sends the SDK's reports to the report server through the report bus: actions and results at
 * once, interval reports in batches, pay results as purchases, and a heartbeat while a player
 * is logged in and the game is in front.
 */
public class BusReporter extends AbstractReporter {

    /**
     * Starts the report bus on the game server (the server setting), with the device and game ids
     * every event carries.
     */
    @Override
    public void initLogReport(Context applicationContext) {
        UrlConfig urlConfig = new UrlConfig().setHost(BaseService.getServerUrl());
        ReportBus.init(applicationContext, new BusDriver.Builder()
                .setDebug(LogUtil.DEBUG)
                .setUrlConfig(urlConfig)
                .build());
        final HashMap<String, String> params = new HashMap<>();
        params.put("uuid", Util.getDeviceParams(applicationContext));
        params.put("oaid", TwBaseInfo.gOAId);
        params.put("appid", String.valueOf(TWHttpUtils.getIntFromMateData(applicationContext, "ELTATOR_GAME_ID")));
        params.put("agent_id", CommonFunctionUtils.getAgentId(applicationContext));
        params.put("site_id", CommonFunctionUtils.getSiteId(applicationContext));
        params.put("os", "android");
        params.put("sdk_version", TwVersion.getVersionName());
        ReportBus.setGameParam(new IGameParam() {
            @Override
            public HashMap<String, String> getGameParams() {
                return params;
            }
        });
    }

    /**
     * The SDK is initialised; the oaid is known from here on.
     */
    @Override
    public void onCreateReport(Context applicationContext, Bundle savedInstanceState) {
        ReportBus.setOaid(TwBaseInfo.gOAId);
        ReportBus.onBus("SDK_CREATE");
    }

    @Override
    public void onResumeReport() {
        ReportBus.skipSession(false);
    }

    /**
     * No heartbeat counts while the game is in the background.
     */
    @Override
    public void onPauseReport() {
        ReportBus.skipSession(true);
    }

    /**
     * Called with the player's name and id.
     */
    @Override
    public void onRegisterReport(String username, String userId) {
        ReportBus.onBus("SDK_REGISTER", json("user_name", username, "user_id", userId));
    }

    /**
     * Called with the player's name and id: later events carry them, and the heartbeat starts.
     */
    @Override
    public void onLoginResult(String username, String userId) {
        ReportBus.setUserUniqueId(userId, username);
        ReportBus.onBus("SDK_LOGIN");
        ReportBus.onLine();
    }

    @Override
    public void onRetainedReport(String username, String userId) {
        ReportBus.onBus("SDK_RETAINED");
    }

    @Override
    public void onOrderReport(TWPayParams payParams) {
        ReportBus.onBus("SDK_ORDER", json("order_id", payParams.getOrderID(),
                "price", payParams.getPrice(), "product_name", payParams.getProductName()));
    }

    @Override
    public void onPayReport(TWPayParams payParams, String payType, boolean is_success) {
        ReportBus.onPurchase(payParams.getOrderID(), json("price", payParams.getPrice(),
                "product_name", payParams.getProductName(), "pay_channel", payType, "is_success", is_success));
    }

    @Override
    public void onRegisterErrorReport(int errorCode, String errorMessage) {
        ReportBus.onBus("SDK_REGISTER_ERROR", json("code", errorCode, "msg", errorMessage));
    }

    @Override
    public void submitExtendData(Activity context, TWUserExtraData twUserExtraData) {
        try {
            ReportBus.onBus("SDK_ROLE", new JSONObject(JsonUtils.toJson(twUserExtraData)));
        } catch (JSONException e) {
            LogUtil.e("role not reported: " + e);
        }
    }

    /**
     * The player left: the heartbeat stops and later events carry no user.
     */
    @Override
    public void onLogoutResult() {
        ReportBus.onBus("SDK_LOGOUT");
        ReportBus.offLine();
    }

    @Override
    public void onExitResult() {
        ReportBus.onBus("SDK_EXIT");
    }

    @Override
    public void simulationReport() {
        ReportBus.onBus("SDK_SIMULATION");
    }

    @Override
    public void onReport(String type, JSONObject params) {
        ReportBus.onBus(type, params);
    }

    @Override
    public void onIntervalReport(String type, JSONObject params) {
        ReportBus.onIntervalBus(type, params);
    }

    /**
     * A JSON object of the given key, value pairs.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                json.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogUtil.e("report field dropped: " + e);
        }
        return json;
    }
}
