package com.eltator.game.sdk;

/**
 * Told when the user has accepted the agreement and the permission requests are done.
 */
public interface TwSDKAgreementCallBack {

    void onAccept();
}
