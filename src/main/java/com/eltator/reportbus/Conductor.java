/*
 * Turns reporting calls into message maps and hands them to the RoadWorker owned by Inspector,
 * which exists only after ReportBus.init has run. Each event method copies the shared game
 * parameters, adds the event id, a trace value and a timestamp, attaches any extra JSON as a
 * string, and picks a message code that sets how the worker treats it. The session methods instead
 * change the live BusDriver.
 */
package com.eltator.reportbus;

import android.content.Context;

import com.eltator.reportbus.async.RoadWorker;
import com.eltator.reportbus.async.observer.IMdidObserver;
import com.eltator.reportbus.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class Conductor {


    /**
     * A null gameParam, or a null map from it, logs an error and drops the event instead of
     * sending anything.
     */
    public static void onBus(final IGameParam gameParam, final String action, final JSONObject paramsJsObj) {
        HashMap<String, String> params = gameParam != null ? gameParam.getGameParams() : null;
        if (params == null) {
            Logger.e("GameParams are null");
            return;
        }
        // The shallow clone keeps click_id, trace and the other per-event keys out of the shared
        // map that later events start from.
        HashMap<String, String> gameParams = (HashMap<String, String>) params.clone();
        gameParams.put("click_id", action);
        gameParams.put("trace", ActionParam.Value.USUALLY_TRACE);
        // Stored as a decimal string because every value in the map is a String.
        gameParams.put("click_time", String.valueOf(ActionParam.Value.getCurrentTime()));
        if (paramsJsObj != null) {
            // The whole JSON object is serialized into one value rather than merged key by key, so
            // its keys never overwrite the game parameters.
            gameParams.put("additional_parameters", paramsJsObj.toString());
        }
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_RIGHT_NOW, gameParams);
    }


    /**
     * Builds the same map as onBus but is sent with MSG_INTERVAL instead of MSG_RIGHT_NOW.
     */
    public static void onIntervalBus(final IGameParam gameParam, final String action, final JSONObject paramsJsObj) {
        HashMap<String, String> params = gameParam != null ? gameParam.getGameParams() : null;
        if (params == null) {
            Logger.e("GameParams are null");
            return;
        }
        HashMap<String, String> gameParams = (HashMap<String, String>) params.clone();
        gameParams.put("click_id", action);
        gameParams.put("trace", ActionParam.Value.USUALLY_TRACE);
        gameParams.put("click_time", String.valueOf(ActionParam.Value.getCurrentTime()));
        if (paramsJsObj != null) {
            gameParams.put("additional_parameters", paramsJsObj.toString());
        }
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_INTERVAL, gameParams);
    }

    /**
     * The order id goes in click_id and the trace is PAY_TRACE. It is sent with the same code MSG_RIGHT_NOW
     * as onBus.
     */
    public static void onPurchase(final IGameParam gameParam, final String orderId, final JSONObject paramsJsObj) {
        HashMap<String, String> params = gameParam != null ? gameParam.getGameParams() : null;
        if (params == null) {
            Logger.e("GameParams are null");
            return;
        }
        HashMap<String, String> gameParams = (HashMap<String, String>) params.clone();
        gameParams.put("click_id", orderId);
        gameParams.put("trace", ActionParam.Value.PAY_TRACE);
        gameParams.put("click_time", String.valueOf(ActionParam.Value.getCurrentTime()));
        //附加事件
        if (paramsJsObj != null) {
            gameParams.put("additional_parameters", paramsJsObj.toString());
        }
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_RIGHT_NOW, gameParams);
    }


    /**
     * Sends only a copy of the game parameters, with no click_id, trace or time added here.
     */
    public static void onLine(final IGameParam gameParam) {
        HashMap<String, String> params = gameParam != null ? gameParam.getGameParams() : null;
        if (params == null) {
            Logger.e("GameParams are null");
            return;
        }
        HashMap<String, String> gameParams = (HashMap<String, String>) params.clone();
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_ONLINE, gameParams);
    }

    public static void offLine() {
        // Going offline needs no map, so null is passed as the payload.
        Inspector.getInspector().getRoadWorker().deliverMessage(RoadWorker.RenderHorn.MSG_OFFLINE, null);
    }

    /**
     * Kept as an empty method; calling it has no effect.
     */
    @Deprecated
    public static void setMdidObserver(final Context context, final IMdidObserver callBack) {
    }

    /**
     * Before initialization there is no driver to change, so the call is logged and ignored rather
     * than applied later.
     */
    public static void skipSession(boolean skipFlag) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        Inspector.getInspector().getDriver().setSkipSession(skipFlag);
    }

    public static void setSessionTime(long time) {
        if (!Inspector.getInspector().isIsInitialized()) {
            Logger.i("it's not Initialized!");
            return;
        }
        Inspector.getInspector().getDriver().setSessionTime(time);
    }

}
