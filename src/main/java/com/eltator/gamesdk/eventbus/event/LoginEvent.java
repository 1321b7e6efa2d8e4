package com.eltator.gamesdk.eventbus.event;

/**
 * Switches the login dialog's page: code names the page or action, msg carries its payload
 * (a phone number, an account or JSON, depending on the code).
 */
public class LoginEvent {

    private final String msg;
    private final int code;

    public LoginEvent(String msg, int code) {
        this.msg = msg;
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }
}
