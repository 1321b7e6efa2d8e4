package com.eltator.gamesdk.eventbus.event;

/**
 * Outcome of a payment for the pay dialog: 10 paid, 11 unknown (query the order), 33 cancelled,
 * anything else failed with msg.
 */
public class PayResultEvent {

    private final int payCode;
    private final String msg;

    public PayResultEvent(int payCode, String msg) {
        this.payCode = payCode;
        this.msg = msg;
    }

    public int getPayCode() {
        return payCode;
    }

    public String getMsg() {
        return msg;
    }
}
