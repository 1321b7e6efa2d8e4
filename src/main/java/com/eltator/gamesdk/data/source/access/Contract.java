/*
 * Groups the callback interfaces that AccessRepository hands its results to. Those extending
 * RemoteCall.OnDataNotAvailable are passed straight to RemoteCall as the failure receiver, so
 * their failures bring only a code and message. OnLoginConfirmCallback and LoginCallback do not
 * extend it, so AccessRepository wraps them in an OnFail and their failures also carry the request
 * URL and form parameters.
 */
package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.data.source.RemoteCall;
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

/**
 * Callbacks of {@link AccessRepository}.
 */
public interface Contract {

    /**
     * loginConfirm calls onLoginSuccess only when the answer's errorCode is 0; any other code, and
     * any transport or parse error, reaches onLoginFail.
     */
    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        void onLoginFail(int errorNo, String message, String url, String urlParam);
    }

    interface OnCommonCallback extends RemoteCall.OnDataNotAvailable {
        void onRequestSuccess(BaseDataV2 result);
    }

    /**
     * Shared by the account, session-info, phone-code and one-key logins through
     * AccessRepository's loginAnswer and loginFail.
     */
    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean result);

        void onLoginFail(int code, String msg, String url, String urlParam);
    }

    interface OnCheckAccountHasPhone extends RemoteCall.OnDataNotAvailable {
        void onCheckResult(CheckAccountHasPhoneBean result);
    }

    interface VipInfoCallback extends RemoteCall.OnDataNotAvailable {
        void onVipInfoLoaded(VipInfoBean result);
    }

    interface VipRightsCallback extends RemoteCall.OnDataNotAvailable {
        void onVipRightsLoaded(VipRightsBean result);
    }

    interface OnCheckAccountsCallback extends RemoteCall.OnDataNotAvailable {
        void onCheckResult(LoginInfoListBean result);
    }

    interface OnFastRegisterCallback extends RemoteCall.OnDataNotAvailable {
        void onFastRegisterSuccess(FastRegisterBean result);
    }

    interface OnRegisterCallback extends RemoteCall.OnDataNotAvailable {
        void onRegisterSuccess(RegisterBean result);
    }

    interface OnRealNameCallback extends RemoteCall.OnDataNotAvailable {
        void onRealNameSuccess(FcmBean result);
    }
}
