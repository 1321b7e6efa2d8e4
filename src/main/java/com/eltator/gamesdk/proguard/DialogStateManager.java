package com.eltator.gamesdk.proguard;

import android.app.Activity;

/**
 * Keeps the order of the dialogs that follow a login: after a register, the register-success
 * dialog is up while the login goes on, so {@code showing} stays true until that dialog resets it.
 */
public class DialogStateManager {

    /**
     * Set when a login follows a register, whose success dialog is shown over the game.
     */
    public static boolean isAccountLogin;

    /**
     * True while the register-success dialog holds the dialogs that follow the login.
     */
    public static boolean showing;

    /** Called when a login succeeds; a login that follows a register keeps its dialog showing. */
    public static void onLoginSuccess(Activity activity) {
        showing = isAccountLogin;
        isAccountLogin = false;
    }

    /** Called when the register-success dialog closes. */
    public static void reset(Activity activity) {
        showing = false;
        isAccountLogin = false;
    }
}
