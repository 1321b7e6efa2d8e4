package com.eltator.reportbus.async.observer;

/**
 * Observer of the device's advertising id (no longer used).
 */
public interface IMdidObserver {
}
