package com.eltator.reportbus.async.observer;

/**
 * Told the server's answer (JSON with http_code added) to each report and each heartbeat.
 */
public interface IReportObserver {

    void onDataArrived(String result);

    void onHeartArrived(String result);
}
