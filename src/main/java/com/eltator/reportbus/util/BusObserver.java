/*
 * Fans each server answer out to every registered observer, in registration order.
 */
package com.eltator.reportbus.util;

import com.eltator.reportbus.async.observer.IReportObserver;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers registered on the report bus; each answer is passed to all of them.
 */
public class BusObserver implements IReportObserver {

    /**
     * Copy-on-write: dispatch walks a snapshot, so adding or removing during a callback never
     * throws ConcurrentModificationException and takes effect from the next answer. addIfAbsent
     * keeps an observer from being called twice.
     */
    private final CopyOnWriteArrayList<IReportObserver> observers = new CopyOnWriteArrayList<>();

    public void add(IReportObserver observer) {
        observers.addIfAbsent(observer);
    }

    public void remove(IReportObserver observer) {
        observers.remove(observer);
    }

    /**
     * Removes every observer.
     */
    public void remove() {
        observers.clear();
    }

    @Override
    public void onDataArrived(String result) {
        // An exception from one observer reaches the caller and skips the observers after it.
        for (IReportObserver observer : observers) {
            observer.onDataArrived(result);
        }
    }

    @Override
    public void onHeartArrived(String result) {
        for (IReportObserver observer : observers) {
            observer.onHeartArrived(result);
        }
    }
}
