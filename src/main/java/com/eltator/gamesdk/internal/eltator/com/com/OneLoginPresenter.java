/*
 * Sends a one-key login token, with its operation type and name, to AccessRepository and reports
 * the outcome to OneLoginView.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneLoginView;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Logs in with the carrier's one-key token, which the server checks.
 */
public class OneLoginPresenter {

    private final OneLoginView view;

    public OneLoginPresenter(OneLoginView view) {
        this.view = view;
    }

    public void loginWithToken(final String token, final String operationType, final String operationName) {
        AccessRepository.provide().loginByOneKeyToken(token, operationType, operationName, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean result) {
                view.onLoginSuccess(result);
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String urlParam) {
                // The failure callback does not carry the operation type and name, so the captured
                // arguments are passed back with the code and message; url and urlParam are
                // dropped.
                view.onLoginFail(code, msg, operationType, operationName);
            }
        });
    }
}
