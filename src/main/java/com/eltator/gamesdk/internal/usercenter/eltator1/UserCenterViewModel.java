package com.eltator.gamesdk.internal.usercenter.eltator1;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.data.source.business.Contract;
import com.eltator.gamesdk.internal.usercenter.proguard.HomeMenuDialog;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.status.TwBaseInfo;

/**
 * View model of the user centre: asks the server for the personal-centre config (the menu rows)
 * and hands it, or the error, to the dialog.
 */
public class UserCenterViewModel extends AbsViewModel<HomeMenuDialog> {

    public UserCenterViewModel(HomeMenuDialog homeMenuDialog) {
        super(homeMenuDialog);
    }

    @Override
    protected boolean isActive() {
        // A closed dialog drops the answer.
        return view.get() != null && !view.get().isDestroyed();
    }

    public void loadPersonalCenterConfig() {
        BusinessRepository.provide().loadPersonalCenterConfig(TwBaseInfo.gSessionObj.getSessionid(), new Contract.PersonalCenterConfigCallback() {
            @Override
            public void onConfigLoaded(PersonalCenterConfig config) {
                if (isActive()) {
                    view.get().onConfigLoaded(config);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String msg) {
                if (isActive()) {
                    view.get().onError(code, msg);
                }
            }
        });
    }
}
