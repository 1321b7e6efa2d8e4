/*
 * Lists one callback per BusinessRepository call, each with a single success method taking that
 * call's bean. All of them extend RemoteCall.OnDataNotAvailable, so BusinessRepository passes them
 * directly as RemoteCall's failure receiver, which adapts them and drops the request URL and
 * parameters.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * Callbacks of {@link BusinessRepository}; each failure comes with the server's code and message.
 */
public interface Contract {

    interface GetInitBeforeDataCallBack extends RemoteCall.OnDataNotAvailable {
        void onInitBeforeDataLoad(InitBeforeBean bean);
    }

    interface GetDomainDataCallBack extends RemoteCall.OnDataNotAvailable {
        void onLoadDomainDataSuccess(BackupDomainUrlBean bean);
    }

    /**
     * GetSimulatorCallBack and GetInstallCallBack both receive a plain BaseDataV2.
     */
    interface GetSimulatorCallBack extends RemoteCall.OnDataNotAvailable {
        void onReportSuccess(BaseDataV2 result);
    }

    interface GetInstallCallBack extends RemoteCall.OnDataNotAvailable {
        void onInstallSuccess(BaseDataV2 result);
    }

    interface GetUpdateDataCallBack extends RemoteCall.OnDataNotAvailable {
        void onUpdateDataSuccess(VersionUpdateBean bean);
    }

    interface GetInitCallBack extends RemoteCall.OnDataNotAvailable {
        void onInitSuccess(InitBean bean);
    }

    /**
     * Used by both the before-login and the after-login announcement calls.
     */
    interface GetAnnouncementDialogCallback extends RemoteCall.OnDataNotAvailable {
        void onAnnouncementDialogSuccess(AnnouncementBean bean);
    }

    /**
     * The role report's answer is parsed as a plain BaseDataV2, so onSuccess sees only its base
     * fields.
     */
    interface GetDataCommonCallBack extends RemoteCall.OnDataNotAvailable {
        void onSuccess(BaseDataV2 data);
    }

    interface PersonalCenterConfigCallback extends RemoteCall.OnDataNotAvailable {
        void onConfigLoaded(PersonalCenterConfig config);
    }
}
