/*
 * Implements TWUser with no behaviour at all: isSupportMethod answers false for every name, and
 * every other method returns at once without reading its argument.
 */
package com.eltator.game.sdk.imp;

import com.eltator.game.sdk.TWUser;
import com.eltator.game.sdk.TWUserExtraData;

/**
 * The user plugin used when no channel supplies one: it supports nothing and does nothing.
 */
@Deprecated
public class TWSimpleDefaultUser implements TWUser {
    @Override
    public boolean isSupportMethod(String method) {
        // The argument is never read, so any name, null included, gets false.
        return false;
    }

    @Override
    public void init() {

    }

    @Override
    public void login() {

    }

    @Override
    public void loginCustom(String param) {

    }

    @Override
    public void switchLogin() {

    }

    @Override
    public void showAccountCenter() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void submitExtraData(TWUserExtraData extraData) {

    }

    @Override
    public void exit() {

    }

    @Override
    public void postGiftCode(String giftCode) {

    }

    @Override
    public void startGameCenter(String packageName) {

    }
}
