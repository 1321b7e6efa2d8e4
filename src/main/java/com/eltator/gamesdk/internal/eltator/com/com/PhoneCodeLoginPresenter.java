/*
 * Drives SMS-code login for PhoneCodeLoginView in three calls: init asks whether the number has an
 * account, sendCode has the server text a code, and verifyCode logs in with phone, code and the
 * session id from sendCode's answer. Each result goes straight to the view, and only init shows a
 * loading dialog.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneCodeLoginView;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Login with a code sent by SMS: finds the phone bound to the number, sends the code and logs in
 * with it.
 */
public class PhoneCodeLoginPresenter {

    private final PhoneCodeLoginView view;

    public PhoneCodeLoginPresenter(PhoneCodeLoginView view) {
        this.view = view;
    }

    /** Looks up the phone bound to the number, with a loading dialog meanwhile. */
    public void init(Activity activity, String phone) {
        TwLoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().checkAccountHasPhone(phone, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean result) {
                // The loading dialog is closed on both paths before the view hears back, so a
                // failed lookup does not leave it showing.
                TwLoadingDialog.cancelDialogForLoading();
                view.onPhoneCheckResult(result);
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                TwLoadingDialog.cancelDialogForLoading();
                view.onPhoneCheckError(code, msg);
            }
        });
    }

    /** The answer carries the SMS session that verifyCode needs. */
    public void sendCode(String phone) {
        AccessRepository.provide().sendSmsCode(phone, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 result) {
                // An empty message marks success; on failure the bean is null and the server's
                // detail is the message, so the view tells the cases apart by the null bean.
                view.onSendCodeResult(result, "");
            }

            @Override
            public void onDataNotAvailable(int code, String detail) {
                view.onSendCodeResult(null, detail);
            }
        });
    }

    public void verifyCode(String phone, String code, String sessionId) {
        AccessRepository.provide().loginByPhoneCode(phone, code, sessionId, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean result) {
                view.handleLoginSuccess(result);
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String urlParam) {
                // A failed code login goes to the view's error dialog; url and urlParam are
                // dropped.
                view.showLoginErrorDialog(code, msg);
            }
        });
    }
}
