package com.eltator.gamesdk.eventbus.event;

/**
 * The position picked in the date drop-down.
 */
public class EventInt {

    private final int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
