package com.eltator.gamesdk.data.source.access;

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

    interface VipInfoCallback {
        void onVipInfoLoaded(VipInfoBean result);

        void onDataNotAvailable(int code, String msg);
    }

    interface VipRightsCallback {
        void onVipRightsLoaded(VipRightsBean result);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnCheckAccountsCallback {
        void onCheckResult(LoginInfoListBean result);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnFastRegisterCallback {
        void onFastRegisterSuccess(FastRegisterBean result);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnRegisterCallback {
        void onRegisterSuccess(RegisterBean result);

        void onDataNotAvailable(int code, String msg);
    }

    interface OnRealNameCallback {
        void onRealNameSuccess(FcmBean result);

        void onDataNotAvailable(int code, String msg);
    }
}
