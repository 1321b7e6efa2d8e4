package com.eltator.gamesdk.net.model;

/**
 * Envelope of the V2 responses: errorCode is 0 on success, errorMessage carries the server's
 * message and sessionId the session the call opened or used.
 */
public class BaseDataV2 {

    private int errorCode;
    private String errorMessage;
    private String sessionId;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
