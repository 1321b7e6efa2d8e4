package com.eltator.game.sdk;

/**
 * Flags shared with the plugins.
 */
public class TWConstants {

    /**
     * Set when the account has been changed; the next login result clears it.
     */
    public static boolean ISUPDATA_ACCOUNT = false;
}
