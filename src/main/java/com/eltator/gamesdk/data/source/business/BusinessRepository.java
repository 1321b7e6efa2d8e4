/*
 * Wraps each start-up or report endpoint in one RemoteCall.request. Each method posts its form
 * pairs (none for the init, domain, report and update calls) to the BaseService path and parses
 * the answer into the bean. The bean goes to the callback's success method only when its errorCode
 * is 0. Any other code, and transport or parse errors, go to the callback's onDataNotAvailable,
 * since every callback here extends RemoteCall.OnDataNotAvailable. No method chains one call after
 * another, and each result arrives through its callback rather than as a return value.
 */
package com.eltator.gamesdk.data.source.business;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.AnnouncementBean;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;

/**
 * The server's start-up and report calls: init data, backup domains, reports, update check,
 * announcements and role data.
 */
public class BusinessRepository {

    /**
     * A single shared instance; the class has no fields, so sharing it keeps no per-call data.
     */
    private static final BusinessRepository instance = new BusinessRepository();

    public static BusinessRepository provide() {
        return instance;
    }

    /**
     * The agreement texts and permission groups shown before init.
     */
    public void loadInitBeforeData(Contract.GetInitBeforeDataCallBack callBack) {
        // No key/value pairs are passed, so the form carries only postV2's own parameters.
        RemoteCall.request(BaseService.INIT_BEFORE, InitBeforeBean.class, new RemoteCall.OnAnswer<InitBeforeBean>() {
            @Override
            public void onAnswer(InitBeforeBean bean) {
                callBack.onInitBeforeDataLoad(bean);
            }
        }, callBack);
    }

    /**
     * The answer is parsed into BackupDomainUrlBean; what becomes of its domains is left to
     * onLoadDomainDataSuccess.
     */
    public void loadDomainData(Contract.GetDomainDataCallBack callBack) {
        RemoteCall.request(BaseService.DOMAIN, BackupDomainUrlBean.class, new RemoteCall.OnAnswer<BackupDomainUrlBean>() {
            @Override
            public void onAnswer(BackupDomainUrlBean bean) {
                callBack.onLoadDomainDataSuccess(bean);
            }
        }, callBack);
    }

    /**
     * Reports the device environment (des_data among the common parameters).
     */
    public void reportSimulator(Contract.GetSimulatorCallBack callBack) {
        RemoteCall.request(BaseService.REPORT_SIMULATOR, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callBack.onReportSuccess(bean);
            }
        }, callBack);
    }

    public void reportInstall(Contract.GetInstallCallBack callBack) {
        RemoteCall.request(BaseService.REPORT_INSTALL, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callBack.onInstallSuccess(bean);
            }
        }, callBack);
    }

    /**
     * loadUpdateData and loadInitData send no pairs either; they differ only in path and in the
     * bean class passed to RemoteCall, which decides what the answer is parsed into.
     */
    public void loadUpdateData(Contract.GetUpdateDataCallBack callBack) {
        RemoteCall.request(BaseService.UPDATE, VersionUpdateBean.class, new RemoteCall.OnAnswer<VersionUpdateBean>() {
            @Override
            public void onAnswer(VersionUpdateBean bean) {
                callBack.onUpdateDataSuccess(bean);
            }
        }, callBack);
    }

    public void loadInitData(Contract.GetInitCallBack callBack) {
        RemoteCall.request(BaseService.INIT, InitBean.class, new RemoteCall.OnAnswer<InitBean>() {
            @Override
            public void onAnswer(InitBean bean) {
                callBack.onInitSuccess(bean);
            }
        }, callBack);
    }

    /**
     * The before-login and after-login variants differ only in the path. Both send uname and
     * sessionid and answer through onAnnouncementDialogSuccess, so one callback type serves both.
     */
    public void loadAnnouncementDialog(String uname, String sessionId, Contract.GetAnnouncementDialogCallback callBack) {
        RemoteCall.request(BaseService.ANNOUNCEMENT, AnnouncementBean.class, new RemoteCall.OnAnswer<AnnouncementBean>() {
            @Override
            public void onAnswer(AnnouncementBean bean) {
                callBack.onAnnouncementDialogSuccess(bean);
            }
        }, callBack, "uname", uname, "sessionid", sessionId);
    }

    public void loadAnnouncementDialogAfterLogin(String uname, String sessionId, Contract.GetAnnouncementDialogCallback callBack) {
        RemoteCall.request(BaseService.ANNOUNCEMENT_AFTER_LOGIN, AnnouncementBean.class, new RemoteCall.OnAnswer<AnnouncementBean>() {
            @Override
            public void onAnswer(AnnouncementBean bean) {
                callBack.onAnnouncementDialogSuccess(bean);
            }
        }, callBack, "uname", uname, "sessionid", sessionId);
    }

    /**
     * Reports the game role; the role is sent as the JSON of the extra data.
     */
    public void roleReport(String uid, String username, TWUserExtraData extraData, Contract.GetDataCommonCallBack callBack) {
        // JsonUtils.toJson turns the whole extra data object into the role_data string, while uid
        // and username go as separate fields.
        RemoteCall.request(BaseService.ROLE_REPORT, BaseDataV2.class, new RemoteCall.OnAnswer<BaseDataV2>() {
            @Override
            public void onAnswer(BaseDataV2 bean) {
                callBack.onSuccess(bean);
            }
        }, callBack,
                "uid", uid, "username", username, "role_data", JsonUtils.toJson(extraData));
    }

    /**
     * The user centre's menu rows (personal-centre config).
     */
    public void loadPersonalCenterConfig(String sessionId, Contract.PersonalCenterConfigCallback callBack) {
        // Only sessionid is sent here, unlike the announcement calls, which add uname.
        RemoteCall.request(BaseService.PERSONAL_CONFIG, PersonalCenterConfig.class, new RemoteCall.OnAnswer<PersonalCenterConfig>() {
            @Override
            public void onAnswer(PersonalCenterConfig bean) {
                callBack.onConfigLoaded(bean);
            }
        }, callBack, "sessionid", sessionId);
    }
}
