package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.FastRegisterBean;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.model.LoginInfoListBean;
import com.eltator.gamesdk.net.model.RegisterBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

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
        RemoteCall.request(BaseService.LOGIN_CONFIRM, GetTokenResult.class, new RemoteCall.OnAnswer<GetTokenResult>() {
            @Override
            public void onAnswer(GetTokenResult bean) {
                callback.onLoginSuccess(bean);
            }
        }, new RemoteCall.OnFail() {
            @Override
            public void onFail(int code, String msg, String url, String parameters) {
                callback.onLoginFail(code, msg, url, parameters);
            }
        }, "uname", uname, "sessionid", sessionId);
    }

    /**
     * Logs in with account and password; a 32-character password is the saved MD5 (type 2).
     */
    public void loginByAccount(String uname, String password, Contract.LoginCallback callback) {
        RemoteCall.request(BaseService.LOGIN_ACCOUNT, LoginInfoBean.class, loginAnswer(callback), loginFail(callback),
                "uname", uname, "pwd", password, "type", password.length() == 32 ? "2" : "1");
    }

    public void loadLoginInfoData(String sessionId, Contract.LoginCallback callback) {
        RemoteCall.request(BaseService.LOGIN_INFO, LoginInfoBean.class, loginAnswer(callback), loginFail(callback),
                "sessionid", sessionId);
    }

    public void sdkLogout(String sessionId, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.LOGOUT, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }
        }, callback, "sessionid", sessionId);
    }

    /**
     * Asks for the phone bound to an account (or phone number); an empty phone means none.
     */
    public void checkAccountHasPhone(String account, Contract.OnCheckAccountHasPhone callback) {
        RemoteCall.request(BaseService.CHECK_ACCOUNT_PHONE, CheckAccountHasPhoneBean.class, new RemoteCall.OnAnswer<CheckAccountHasPhoneBean>() {
            @Override
            public void onAnswer(CheckAccountHasPhoneBean bean) {
                callback.onCheckResult(bean);
            }
        }, callback, "account", account);
    }

    /**
     * Sets a new password on the account bound to the phone.
     */
    public void resetPassword(String phone, String newPassword, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.RESET_PASSWORD, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }
        }, callback, "phone", phone, "password", newPassword);
    }

    /**
     * Deletes the logged-in account; it can no longer log in afterwards.
     */
    public void deleteAccount(String sessionId, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.ACCOUNT_DELETE, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }
        }, callback, "sessionid", sessionId);
    }

    /**
     * The VIP level of the logged-in account.
     */
    public void loadVipInfo(String sessionId, Contract.VipInfoCallback callback) {
        RemoteCall.request(BaseService.VIP_INFO, VipInfoBean.class, new RemoteCall.OnAnswer<VipInfoBean>() {
            @Override
            public void onAnswer(VipInfoBean bean) {
                callback.onVipInfoLoaded(bean);
            }
        }, callback, "sessionid", sessionId);
    }

    /**
     * The VIP rights and which of them the logged-in account has unlocked.
     */
    public void loadVipRights(String sessionId, Contract.VipRightsCallback callback) {
        RemoteCall.request(BaseService.VIP_RIGHTS, VipRightsBean.class, new RemoteCall.OnAnswer<VipRightsBean>() {
            @Override
            public void onAnswer(VipRightsBean bean) {
                callback.onVipRightsLoaded(bean);
            }
        }, callback, "sessionid", sessionId);
    }

    /**
     * Asks which of the saved accounts, given as JSON {@code [{"uname":"a","pwd":""}]}, the server
     * still knows.
     */
    public void checkAccounts(String accounts, Contract.OnCheckAccountsCallback callback) {
        RemoteCall.request(BaseService.CHECK_ACCOUNTS, LoginInfoListBean.class, new RemoteCall.OnAnswer<LoginInfoListBean>() {
            @Override
            public void onAnswer(LoginInfoListBean bean) {
                callback.onCheckResult(bean);
            }
        }, callback, "accounts", accounts);
    }

    /**
     * Sends a code by SMS to the phone; the answer's sessionId names the code for its check.
     */
    public void sendSmsCode(String phone, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.SMS_SEND, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }
        }, callback, "phone", phone);
    }

    /**
     * Checks a code sent to the phone, which may then reset the password of its account.
     */
    public void verifySmsCode(String phone, String smsCode, String sessionId, Contract.OnCommonCallback callback) {
        RemoteCall.request(BaseService.SMS_VERIFY, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callback.onRequestSuccess(bean);
            }
        }, callback,
                "phone", phone, "code", smsCode, "sessionid", sessionId);
    }

    /**
     * Logs in with a code sent to the phone; a phone new to the server gets an account (reg 1).
     */
    public void loginByPhoneCode(String phone, String smsCode, String sessionId, Contract.LoginCallback callback) {
        RemoteCall.request(BaseService.LOGIN_PHONE, LoginInfoBean.class, loginAnswer(callback), loginFail(callback),
                "phone", phone, "code", smsCode, "sessionid", sessionId);
    }

    /**
     * Logs in with the carrier's one-key token.
     */
    public void loginByOneKeyToken(String token, String operationType, String operationName, Contract.LoginCallback callback) {
        RemoteCall.request(BaseService.LOGIN_ONE_KEY, LoginInfoBean.class, loginAnswer(callback), loginFail(callback),
                "token", token, "operation_type", operationType, "operation_name", operationName);
    }

    /**
     * An account name and password the server makes up for a new player ({@code do=fastreg}).
     */
    public void fastRegister(Contract.OnFastRegisterCallback callback) {
        RemoteCall.execute(TwHttpUtils.getInstance().postBASE_URL()
                .addDo("fastreg")
                .addParams("appid", TwBaseInfo.gAppId)
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build(), FastRegisterBean.class, new RemoteCall.OnAnswer<FastRegisterBean>() {
            @Override
            public void onAnswer(FastRegisterBean bean) {
                callback.onFastRegisterSuccess(bean);
            }
        }, callback);
    }

    /**
     * Registers an account with its password ({@code do=reg}).
     */
    public void register(String uname, String password, Contract.OnRegisterCallback callback) {
        RemoteCall.execute(TwHttpUtils.getInstance().postBASE_URL()
                .addDo("reg")
                .addParams("uname", uname)
                .addParams("pwd", password)
                .addParams("cplaceid", "")
                .addParams("adid", "")
                .addParams("server_id", "1")
                .addParams("reg_type", "1")
                .build(), RegisterBean.class, new RemoteCall.OnAnswer<RegisterBean>() {
            @Override
            public void onAnswer(RegisterBean bean) {
                callback.onRegisterSuccess(bean);
            }
        }, callback);
    }

    /**
     * Checks the logged-in player's real name and ID number; the answer gives age and adulthood.
     */
    public void authenticateRealName(String sessionId, String realName, String idNumber, Contract.OnRealNameCallback callback) {
        RemoteCall.request(BaseService.REAL_NAME, FcmBean.class, new RemoteCall.OnAnswer<FcmBean>() {
            @Override
            public void onAnswer(FcmBean bean) {
                callback.onRealNameSuccess(bean);
            }
        }, callback,
                "sessionid", sessionId, "realname", realName, "idcard", idNumber);
    }

    private static RemoteCall.OnAnswer<LoginInfoBean> loginAnswer(final Contract.LoginCallback callback) {
        return new RemoteCall.OnAnswer<LoginInfoBean>() {
            @Override
            public void onAnswer(LoginInfoBean bean) {
                callback.onLoginSuccess(bean);
            }
        };
    }

    /**
     * Hands a login call's failure to the callback with the request's URL and parameters.
     */
    private static RemoteCall.OnFail loginFail(final Contract.LoginCallback callback) {
        return new RemoteCall.OnFail() {
            @Override
            public void onFail(int code, String msg, String url, String parameters) {
                callback.onLoginFail(code, msg, url, parameters);
            }
        };
    }
}
