package com.eltator.gamesdk.internal.eltator.com.com;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.LoginDialog;
import com.eltator.gamesdk.net.model.LoginInfoListBean;

/**
 * Asks the server which of the saved accounts are still valid and hands the answer to the login
 * dialog.
 */
public class LoginViewModel extends AbsViewModel<LoginDialog> {

    public LoginViewModel(LoginDialog loginDialog) {
        super(loginDialog);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && view.get().isAdded();
    }

    /**
     * The dialog hears back either way, with null when the check failed, so it never stays on its
     * spinner.
     */
    public void checkLocalAccounts(String accounts) {
        AccessRepository.provide().checkAccounts(accounts, new Contract.OnCheckAccountsCallback() {
            @Override
            public void onCheckResult(LoginInfoListBean result) {
                if (isActive()) {
                    view.get().refreshAccountList(result.getData());
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().refreshAccountList(null);
                }
            }
        });
    }
}
