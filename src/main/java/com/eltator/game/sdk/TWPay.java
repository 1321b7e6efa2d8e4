package com.eltator.game.sdk;

/**
 * A channel's payment plugin.
 */
public interface TWPay {

    boolean isSupportMethod(String method);

    void pay(TWPayParams data);
}
