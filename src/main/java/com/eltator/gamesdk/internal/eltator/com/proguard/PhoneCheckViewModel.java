/*
 * Asks the access repository whether an account has a phone bound, and shows a loading dialog
 * while the request runs. Whichever callback fires first cancels that dialog. It then forwards the
 * result bean, or the error code and message, to the view, but only while the view reference is
 * still present.
 */
package com.eltator.gamesdk.internal.eltator.com.proguard;

import android.app.Activity;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PhoneCheckView;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;

public class PhoneCheckViewModel extends AbsViewModel<PhoneCheckView> {

    public PhoneCheckViewModel(PhoneCheckView phoneCheckView) {
        super(phoneCheckView);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null;
    }

    /**
     * 检查账号是否关联了手机
     */
    public void checkPhone(Activity activity, String account) {
        // The dialog is opened before the request starts. Both callbacks cancel it before checking
        // isActive.
        TwLoadingDialog.showDialogForLoading(activity);
        AccessRepository.provide().checkAccountHasPhone(account, new Contract.OnCheckAccountHasPhone() {
            @Override
            public void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
                // Cancelling ahead of the isActive check means the dialog is closed even when the
                // view is gone and nothing else is delivered.
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().handleCheckResult(checkAccountHasPhoneBean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg) {
                TwLoadingDialog.cancelDialogForLoading();
                if (isActive()) {
                    view.get().handleCheckError(errorCode, errorMsg);
                }
            }
        });
    }

}
