package com.eltator.reportbus.pojo;

/**
 * The online session the heartbeats belong to: its token, start, the last acknowledged beat,
 * the current beat and the beat interval (seconds).
 */
public class Heart {

    private String heartToken;
    private long startTime;
    private long heartTimeLast;
    private long heartTime;
    private long heartSec;

    public void setHeartToken(String heartToken) {
        this.heartToken = heartToken;
    }

    public String geHeartToken() {
        return heartToken;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getHeartTimeLast() {
        return heartTimeLast;
    }

    public void setHeartTimeLast(long heartTimeLast) {
        this.heartTimeLast = heartTimeLast;
    }

    public void setHeartTime(long heartTime) {
        this.heartTime = heartTime;
    }

    public long getHeartime() {
        return heartTime;
    }

    public void setHeartSec(long heartSec) {
        this.heartSec = heartSec;
    }

    public long getHeartSec() {
        return heartSec;
    }
}
