package com.eltator.gamesdk.proguard.com;

/**
 * Told by SetPasswordDialog once the server has set the new password.
 */
public interface PasswordResetListener {

    void onPasswordReset();
}
