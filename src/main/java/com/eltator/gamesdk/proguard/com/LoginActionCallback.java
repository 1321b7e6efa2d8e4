package com.eltator.gamesdk.proguard.com;

/**
 * What the auto-login popup asks for: log in with the saved account once its countdown ends, or
 * drop the auto-login and show the login dialog when the player taps "switch account".
 */
public interface LoginActionCallback {

    void onAutoLogin();

    void onSwitchAccount();
}
