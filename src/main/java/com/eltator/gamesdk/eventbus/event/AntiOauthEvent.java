package com.eltator.gamesdk.eventbus.event;

/**
 * Result of the real-name authentication; a success closes the anti-addiction notice.
 */
public class AntiOauthEvent {

    private final boolean success;

    public AntiOauthEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
