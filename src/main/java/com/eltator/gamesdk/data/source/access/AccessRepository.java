package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * The server's account calls: login, session info, token exchange, logout and password reset.
 */
public class AccessRepository {

    private static final AccessRepository instance = new AccessRepository();

    public static AccessRepository provide() {
        return instance;
    }

    /**
     * Exchanges the logged-in session for the game's user and token.
     */
    public void loginConfirm(String uname, String sessionId, Contract.OnLoginConfirmCallback callback) {
        RemoteCall.request(BaseService.LOGIN_CONFIRM, GetTokenResult.class, callback::onLoginSuccess,
                callback::onLoginFail, "uname", uname, "sessionid", sessionId);
    }

    /**
     * Logs in with account and password; a 32-character password is the saved MD5 (type 2).
     */
    public void loginByAccount(String uname, String password, Contract.LoginCallback callback) {
        RemoteCall.request(BaseService.LOGIN_ACCOUNT, LoginInfoBean.class, callback::onLoginSuccess,
                callback::onLoginFail, "uname", uname, "pwd", password, "type", password.length() == 32 ? "2" : "1");
    }

    public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
        RemoteCall.request(BaseService.LOGIN_INFO, LoginInfoBean.class, callback::onLoginSuccess,
                callback::onLoginFail, "sessionid", sessionId);
    }

    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.LOGOUT, BaseDataV2.class, callback::onRequestSuccess,
                (code, msg, url, parameters) -> callback.onDataNotAvailable(code, msg), "sessionid", sessionId);
    }

    /**
     * Asks for the phone bound to an account (or phone number); an empty phone means none.
     */
    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
        RemoteCall.request(BaseService.CHECK_ACCOUNT_PHONE, CheckAccountHasPhoneBean.class, callback::onCheckResult,
                (code, msg, url, parameters) -> callback.onDataNotAvailable(code, msg), "account", account);
    }

    /**
     * Sets a new password on the account bound to the phone.
     */
    public void resetPassword(String phone, String newPassword, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.RESET_PASSWORD, BaseDataV2.class, callback::onRequestSuccess,
                (code, msg, url, parameters) -> callback.onDataNotAvailable(code, msg), "phone", phone, "password", newPassword);
    }
}
