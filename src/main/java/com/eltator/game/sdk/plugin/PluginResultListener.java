package com.eltator.game.sdk.plugin;

import com.eltator.game.sdk.TWPayParams;

/**
 * How the UI plugin reports back to the SDK core: agreement, login, logout, account deletion,
 * real-name result, result codes and pay orders to drop or re-check.
 */
public interface PluginResultListener {

    void onAgreementAndPermissionSuccess();

    /**
     * data is the login JSON (openid, sessionid, ...) for the token exchange.
     */
    void onLoginSuccess(String data, String channel);

    void onDeleteAccountSuccess();

    void onLogout();

    void onUpdateLoginInfo();

    void onRealNameSuccess(int groupSwitch, int age);

    void onResult(int code, String msg);

    void deleteDatabaseOrder(TWPayParams payParams);

    /**
     * Queries again the order whose id hashes to orderIdHashCode; paymentInfo is the pay params'
     * JSON with the payment channel.
     */
    void checkOrderResult(int orderIdHashCode, String paymentInfo);
}
