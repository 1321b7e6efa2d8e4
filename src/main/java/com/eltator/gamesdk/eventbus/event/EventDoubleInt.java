package com.eltator.gamesdk.eventbus.event;

/**
 * A year and month (1 to 12) picked for the pay records.
 */
public class EventDoubleInt {

    private int year;
    private int month;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }
}
