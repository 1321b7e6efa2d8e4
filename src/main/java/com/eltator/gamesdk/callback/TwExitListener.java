package com.eltator.gamesdk.callback;

/**
 * Told when the user has confirmed the exit dialog.
 */
public interface TwExitListener {

    void exitSuccess(int code);
}
