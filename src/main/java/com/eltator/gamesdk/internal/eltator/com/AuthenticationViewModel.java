package com.eltator.gamesdk.internal.eltator.com;

import android.text.TextUtils;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.AuthenticationDialog;
import com.eltator.gamesdk.net.model.FcmBean;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * Sends the logged-in player's real name and ID number to the server and hands the answer to the
 * dialog: the bean and an empty message on success, a message on failure.
 */
public class AuthenticationViewModel extends AbsViewModel<AuthenticationDialog> {

    public AuthenticationViewModel(AuthenticationDialog dialog) {
        super(dialog);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && view.get().isAdded();
    }

    public void authenticate(String realName, String idNumber) {
        view.get().setLoadingIndicator(true);
        AccessRepository.provide().authenticateRealName(TwBaseInfo.gSessionObj.getSessionid(), realName, idNumber,
                new Contract.OnRealNameCallback() {
                    @Override
                    public void onRealNameSuccess(FcmBean result) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            view.get().handleAuthResult(result, "");
                        }
                    }

                    @Override
                    public void onDataNotAvailable(int code, String msg) {
                        if (isActive()) {
                            view.get().setLoadingIndicator(false);
                            // The dialog reads an empty message as success.
                            view.get().handleAuthResult(null, TextUtils.isEmpty(msg) ? "认证失败：" + code : msg);
                        }
                    }
                });
    }
}
