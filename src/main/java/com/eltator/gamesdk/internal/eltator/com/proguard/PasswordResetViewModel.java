/*
 * Sends a password-reset request through the access repository and reports the outcome to the view
 * held by the base class. On success the view gets the response with a null message; on failure it
 * gets a null response with a message built from the error code and text. Both callbacks call
 * isActive first, so nothing is delivered once the view reference no longer resolves.
 */
package com.eltator.gamesdk.internal.eltator.com.proguard;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PasswordResetView;
import com.eltator.gamesdk.net.model.BaseDataV2;

public class PasswordResetViewModel extends AbsViewModel<PasswordResetView> {

    public interface ResetCallback {
        void showResult(BaseDataV2 dataV2, String msg);
    }

    public PasswordResetViewModel(PasswordResetView passwordResetView) {
        super(passwordResetView);
    }

    public void resetPassword(final String account, final String newPassword, final String phone) {
        // The repository receives the phone first, then the new password. The callback may run
        // after the screen has changed, which is why each branch checks isActive before calling
        // view.get() again.
        AccessRepository.provide().resetPassword( phone, newPassword, new Contract.OnCommonCallback() {
            @Override
            public void onRequestSuccess(BaseDataV2 object) {
                if (isActive()) {
                    view.get().showResult(object, null);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                if (isActive()) {
                    // The message joins the code and the text with two spaces, e.g. code 1001 with
                    // "timeout" gives "错误码：1001  timeout".
                    view.get().showResult(null, "错误码：" + errorCode + "  " + errorMsg);
                }
            }
        });
    }

    @Override
    protected boolean isActive() {
        // Active means the view reference still returns an object; both callbacks depend on this
        // before dereferencing it.
        return view.get() != null;
    }
}
