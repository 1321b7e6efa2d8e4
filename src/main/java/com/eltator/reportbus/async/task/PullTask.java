package com.eltator.reportbus.async.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Takes interval events (one, or all waiting in the memory queue) into the report table; the
 * push sends them in batches.
 */
public class PullTask extends BusTask {

    private HashMap<String, String> event;
    private ConcurrentLinkedQueue<HashMap<String, String>> queue;

    public PullTask(AtomicInteger overload, HashMap<String, String> event) {
        super(overload);
        this.event = event;
    }

    /**
     * The queue is shared with the road worker; the events are taken out of it.
     */
    public PullTask(AtomicInteger overload, ConcurrentLinkedQueue<HashMap<String, String>> queue) {
        super(overload);
        this.queue = queue;
    }

    @Override
    void work() {
        List<HashMap<String, String>> events;
        if (queue == null) {
            events = Collections.singletonList(event);
        } else {
            events = new ArrayList<>();
            HashMap<String, String> next;
            while ((next = queue.poll()) != null) {
                events.add(next);
            }
        }
        store(events, false);
    }
}
