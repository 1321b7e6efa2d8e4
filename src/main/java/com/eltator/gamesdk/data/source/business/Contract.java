package com.eltator.gamesdk.data.source.business;

import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.VersionUpdateBean;

/**
 * Callbacks of {@link BusinessRepository}; each failure comes with the server's code and message.
 */
public interface Contract {

    interface GetInitBeforeDataCallBack {
        void onInitBeforeDataLoad(InitBeforeBean bean);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetDomainDataCallBack {
        void onLoadDomainDataSuccess(BackupDomainUrlBean bean);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetSimulatorCallBack {
        void onReportSuccess(BaseDataV2 result);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetInstallCallBack {
        void onInstallSuccess(BaseDataV2 result);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetUpdateDataCallBack {
        void onUpdateDataSuccess(VersionUpdateBean bean);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetInitCallBack {
        void onInitSuccess(InitBean bean);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetAnnouncementDialogCallback {
        void onAnnouncementDialogSuccess(AnnouncementBean bean);

        void onDataNotAvailable(int ret, String msg);
    }

    interface GetDataCommonCallBack {
        void onSuccess(BaseDataV2 data);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }
}
