/*
 * Posts the heartbeat params to the heart URL on whatever thread runs this, logs the answer with
 * the time passed in, then hands the raw answer to the given observer and after it to the bus-wide
 * one. Any exception is logged and dropped; one from the post or from the first observer skips the
 * calls after it.
 */
package com.eltator.reportbus.async.task;

import com.eltator.reportbus.ReportBus;
import com.eltator.reportbus.async.observer.IReportObserver;
import com.eltator.reportbus.util.Logger;

import java.util.HashMap;

/**
 * Sends one heartbeat and gives the answer (with http_code) to the observer, which counts it
 * as acknowledged on ret 1.
 */
public class OnLineTask implements Runnable {

    private final HashMap<String, String> params;
    private final IReportObserver observer;
    private final long now;

    public OnLineTask(HashMap<String, String> params, IReportObserver observer, long now) {
        this.params = params;
        this.observer = observer;
        this.now = now;
    }

    @Override
    public void run() {
        try {
            String result = BusTask.post(BusTask.driver().getUrlConfig().getHeartUrl(), params);
            Logger.d("heart " + now + ": " + result);
            observer.onHeartArrived(result);
            ReportBus.getBusObserver().onHeartArrived(result);
        } catch (Exception e) {
            Logger.e("heart failed", e);
        }
    }
}
