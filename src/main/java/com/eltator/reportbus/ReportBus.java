/*
 * Static facade that apps call. init hands off to Inspector, the event methods pass the stored
 * IGameParam to Conductor, and the remaining methods edit that object's shared map or the observer
 * list. Because every event starts from a copy of that map, values set through setUserUniqueId,
 * setOaid or setExtraParam appear in every later event until removed.
 */
package com.eltator.reportbus;

import android.content.Context;
import android.support.annotation.AnyThread;

import com.eltator.reportbus.async.observer.IMdidObserver;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.BusObserver;

import org.json.JSONObject;

@AnyThread
public final class ReportBus {

    /**
     * Volatile makes a newly stored reference visible across threads; the map it returns is edited
     * in place by the setters below.
     */
    private volatile static IGameParam gameParam;
    private static DeviceParam deviceParam;
    private static BusObserver busObserver = new BusObserver();


    public interface InitCallback {
        void onError(String msg);

        void onSuccess();
    }

    public static void init(Context context, BusDriver driver) {
        Inspector.getInspector().check(context, driver, null);
    }

    public static void init(Context context, BusDriver driver, InitCallback initCallback) {
        Inspector.getInspector().check(context, driver, initCallback);
    }

    /**
     * The first non-null parameter object is kept as is. Later calls copy their entries into the
     * stored map, so for a key present in both the newer value wins; for example, user_id "a"
     * followed by "b" ends as "b".
     */
    public static void setGameParam(IGameParam parma) {
        if (gameParam == null && parma != null) {
            gameParam = parma;
        } else if (gameParam.getGameParams() != null && parma != null && parma.getGameParams() != null) {
            gameParam.getGameParams().putAll(parma.getGameParams());
        }
    }

    public static IGameParam getGameParam() {
        return gameParam;
    }

    /**
     * Lazily creates an instance, though every DeviceParam method shown is static and can be
     * called on the class directly.
     */
    public static DeviceParam getDeviceParam() {
        if (deviceParam == null) {
            deviceParam = new DeviceParam();
        }
        return deviceParam;
    }

    /**
     * Before setGameParam has supplied a map, these setters silently do nothing.
     */
    public static void setUserUniqueId(String uniqueId, String userNm) {
        if (gameParam != null && gameParam.getGameParams() != null) {
            gameParam.getGameParams().put("user_id", uniqueId);
            gameParam.getGameParams().put("user_name", userNm);
        }
    }


    public static void setOaid(String oaid) {
        if (gameParam != null && gameParam.getGameParams() != null) {
            gameParam.getGameParams().put("oaid", oaid);
        }
    }

    public static void setExtraParam(String key, String value) {
        if (gameParam != null && gameParam.getGameParams() != null) {
            gameParam.getGameParams().put(key, value);
        }
    }

    /**
     * Removing a key affects only events sent afterwards; events already handed off keep their own
     * copy.
     */
    public static void removeExtraParam(String key) {
        if (gameParam != null && gameParam.getGameParams() != null) {
            gameParam.getGameParams().remove(key);
        }
    }

    @Deprecated
    public static void setMdidObserver(final Context context, final IMdidObserver callBack) {
    }

    public static void skipSession(boolean skipFlag) {
        Conductor.skipSession(skipFlag);
    }


    /**
     * @param time ms
     */
    public static void setSessionTime(long time) {
        Conductor.setSessionTime(time);
    }

    /**
     * 点击
     */
    public static void onBus(String action, JSONObject paramsJsObj) {
        Conductor.onBus(gameParam, action, paramsJsObj);
    }

    /**
     * Passes null extras, so no additional_parameters key is added.
     */
    public static void onBus(String action) {
        onBus(action, null);
    }

    /**
     * 持续行为
     */
    public static void onIntervalBus(String action, JSONObject paramsJsObj) {
        Conductor.onIntervalBus(gameParam, action, paramsJsObj);
    }


    public static void onIntervalBus(String action) {
        onIntervalBus(action, null);
    }

    public static void onPurchase(String orderId, JSONObject paramsJsObj) {
        Conductor.onPurchase(gameParam, orderId, paramsJsObj);
    }

    public static void onLine() {
        Conductor.onLine(gameParam);
    }

    public static void offLine() {
        Conductor.offLine();
    }

    /**
     * Observers are kept in the one static BusObserver that getBusObserver returns.
     */
    public static void addBusObserver (IReportObserver callBack){
        busObserver.add(callBack);
    }

    public static void removeBusObserver(IReportObserver callBack){
        busObserver.remove(callBack);
    }

    public static void removeBusObservers(){
        busObserver.remove();
    }

    public static BusObserver getBusObserver(){
        return busObserver;
    }


}
