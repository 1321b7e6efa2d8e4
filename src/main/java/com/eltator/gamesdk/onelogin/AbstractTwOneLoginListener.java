package com.eltator.gamesdk.onelogin;

import com.eltator.gamesdk.log.Log;

/**
 * Hears the steps of a one-key login. Every step has a body that only logs it, so a listener
 * overrides the steps it cares about.
 */
public abstract class AbstractTwOneLoginListener {

    /**
     * The phone's number can be had. requestToken is true when a token request waited for this
     * check and should now be made again.
     */
    public void onPreGetTokenSuccess(String carrier, boolean requestToken) {
        Log.i("onPreGetTokenSuccess " + carrier + " " + requestToken);
    }

    public void onPreGetTokenFail(int code, String msg) {
        Log.i("onPreGetTokenFail " + code + " " + msg);
    }

    /** The carrier's authorisation page is showing. */
    public void onAuthActivityCreate() {
        Log.i("onAuthActivityCreate");
    }

    public void onRequestTokenSuccess(String token, String operationType, String operationName) {
        Log.i("onRequestTokenSuccess " + operationType + " " + operationName);
    }

    public void onRequestTokenFail(int code, String msg) {
        Log.i("onRequestTokenFail " + code + " " + msg);
    }

    /**
     * A button the SDK put on the authorisation page: 1 account login, 2 register, 3 other phone,
     * 4 back, 5 close.
     */
    public void onOperationEvent(int actionType) {
        Log.i("onOperationEvent " + actionType);
    }
}
