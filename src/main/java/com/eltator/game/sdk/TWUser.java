package com.eltator.game.sdk;

/**
 * A channel's user plugin: login, account centre, logout, role data and exit.
 */
public interface TWUser {

    boolean isSupportMethod(String method);

    void init();

    void login();

    void loginCustom(String param);

    void switchLogin();

    void showAccountCenter();

    void logout();

    void submitExtraData(TWUserExtraData extraData);

    void exit();

    void postGiftCode(String giftCode);

    void startGameCenter(String packageName);
}
