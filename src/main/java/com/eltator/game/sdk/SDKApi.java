package com.eltator.game.sdk;

/**
 * Marks the SDK core that the plugins talk to.
 */
public interface SDKApi {
}
