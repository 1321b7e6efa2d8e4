package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.GetTokenResult;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Callbacks of {@link AccessRepository}.
 */
public interface Contract {

    interface OnLoginConfirmCallback {
        void onLoginSuccess(GetTokenResult result);

        void onLoginFail(int errorNo, String message, String url, String urlParam);
    }

    interface OnCommonCallback {
        void onRequestSuccess(BaseDataV2 result);

        void onDataNotAvailable(int code, String detail);
    }

    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean result);

        void onLoginFail(int code, String msg, String url, String urlParam);
    }

    interface OnCheckAccountHasPhone {
        void onCheckResult(CheckAccountHasPhoneBean result);

        void onDataNotAvailable(int code, String msg);
    }
}
