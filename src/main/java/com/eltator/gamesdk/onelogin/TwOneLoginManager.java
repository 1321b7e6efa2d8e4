package com.eltator.gamesdk.onelogin;

/**
 * Holds the one-key login helper. The helper is there from the start, so callers may use it
 * before or without {@link #init()}; it only works once it has been given an app id.
 */
public class TwOneLoginManager {

    private static final TwOneLoginManager INSTANCE = new TwOneLoginManager();

    private TwOneLoginHelper helper = new TwOneLoginHelper();

    public static TwOneLoginManager getInstance() {
        return INSTANCE;
    }

    /** Starts over with a fresh helper. */
    public void init() {
        helper = new TwOneLoginHelper();
    }

    public TwOneLoginHelper getHelper() {
        return helper;
    }
}
