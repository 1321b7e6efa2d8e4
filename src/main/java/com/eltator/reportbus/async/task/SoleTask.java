package com.eltator.reportbus.async.task;

import com.eltator.reportbus.ReportBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends one event at once; when the server does not take it, it is stored for the next push.
 */
public class SoleTask extends BusTask {

    private final HashMap<String, String> event;

    public SoleTask(AtomicInteger overload, HashMap<String, String> event) {
        super(overload);
        this.event = event;
    }

    @Override
    void work() throws Exception {
        String result = post(driver().getUrlConfig().getEventUrl(), event);
        ReportBus.getBusObserver().onDataArrived(result);
        if (!isAccepted(result)) {
            store(Collections.singletonList(event), true);
        }
    }
}
