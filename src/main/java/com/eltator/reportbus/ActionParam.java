package com.eltator.reportbus;

/**
 * Values put into each event map.
 */
public class ActionParam {

    public static class Value {

        /** Trace of an ordinary action (click or stay). */
        public static final String USUALLY_TRACE = "usually";

        /** Trace of a purchase. */
        public static final String PAY_TRACE = "pay";

        /**
         * The current time in seconds.
         */
        public static long getCurrentTime() {
            return System.currentTimeMillis() / 1000;
        }
    }
}
