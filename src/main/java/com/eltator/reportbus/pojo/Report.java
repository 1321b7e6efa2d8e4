/*
 * Holds one stored event as read back from the report table. Every field is final and set only by
 * the constructor, so a Report never changes after the read.
 */
package com.eltator.reportbus.pojo;

/**
 * One queued event, a row of the report table.
 */
public class Report {

    /**
     * Row key; the push collects these to delete exactly the rows the server accepted.
     */
    private final int id;
    private final String userId;
    private final String userName;
    private final String trace;
    private final String clickId;
    private final long clickTime;
    private final String additionalParameters;
    private final boolean rightNow;

    /**
     * @param isRightNow true for an event that was to be sent at once (its send failed)
     */
    public Report(int id, String userId, String userName, String trace, String clickId, long clickTime,
                  String additionalParameters, boolean isRightNow) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.trace = trace;
        this.clickId = clickId;
        this.clickTime = clickTime;
        this.additionalParameters = additionalParameters;
        this.rightNow = isRightNow;
    }

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getTrace() {
        return trace;
    }

    public String getClickId() {
        return clickId;
    }

    /**
     * The push sends this as its decimal string under click_time.
     */
    public long getClickTime() {
        return clickTime;
    }

    public String getAdditionalParameters() {
        return additionalParameters;
    }

    public boolean isRightNow() {
        return rightNow;
    }
}
