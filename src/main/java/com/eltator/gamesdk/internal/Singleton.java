package com.eltator.gamesdk.internal;

/**
 * Lazily builds one instance: create() calls of() the first time and returns that result after.
 */
public abstract class Singleton<T> {

    private volatile T instance;

    public abstract T of();

    public final T create() {
        if (instance == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = of();
                }
            }
        }
        return instance;
    }
}
