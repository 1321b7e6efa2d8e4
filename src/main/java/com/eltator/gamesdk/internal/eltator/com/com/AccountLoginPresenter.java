/*
 * Sends an account-and-password login to AccessRepository and passes the outcome straight to the
 * given login page: the bean on success, the code and message on failure.
 */
package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.com.BaseLoginView;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * Logs in with account and password and hands the answer to the page.
 */
public class AccountLoginPresenter {

    private final BaseLoginView view;

    public AccountLoginPresenter(BaseLoginView view) {
        this.view = view;
    }

    public void login(String account, String password) {
        AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean result) {
                view.handleLoginSuccess(result);
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String urlParam) {
                // The url and urlParam that a failure carries are dropped; the page gets only code
                // and message.
                view.handleLoginError(code, msg);
            }
        });
    }
}
