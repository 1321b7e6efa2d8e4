/*
 * Holds a session and a code for a phone login; both are set once in the constructor and have no
 * setters.
 */
package com.eltator.gamesdk.model.dto;

import com.eltator.gamesdk.model.vo.Session;

public class LoginPhoneParam {

    private Session session;
    private String code;

    public LoginPhoneParam(Session session, String code) {
        this.session = session;
        this.code = code;
    }

    public Session getSession() {
        return session;
    }

    public String getCode() {
        return code;
    }
}
