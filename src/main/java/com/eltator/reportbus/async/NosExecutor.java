package com.eltator.reportbus.async;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The one background thread the report tasks run on, one after another, so the sends and the
 * report table never race.
 */
public final class NosExecutor {

    private static final ExecutorService NOS_EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NosExecutor");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static Executor getNOSExecutor() {
        return NOS_EXECUTOR;
    }
}
