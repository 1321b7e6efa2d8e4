/*
 * Acts on a version-update response. Update type "1" starts TwDownLoadService, while types "2" and
 * "3" show the plugin's update view. A session value from the config is reported through
 * LogReportUtils. After starting the service, startDownLoad checks the directory
 * DownloadManagerUtils would use, and if the APK is already there it switches the bean to type "2"
 * and shows the update view.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.VersionUpdateBean;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;

import java.io.File;

import org.json.JSONObject;

/** APP版本更新器 */
public class VersionUpdateManager {
    private static VersionUpdateManager defaultInstance;
    private Activity context;
    private File targetApkFile;

    public static final String StoragePublicDirectory = "/TwDownload/";

    public static VersionUpdateManager getDefault() {
        if (defaultInstance == null) {
            synchronized (VersionUpdateManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new VersionUpdateManager();
                }
            }
        }
        return defaultInstance;
    }

    public void checkVersion(VersionUpdateBean bean) {

        try {
            // Only isUpdate 1 triggers an update, and types other than "1", "2" and "3" do
            // nothing. A null data object or update type throws, and the catch prints it and skips
            // the session report.
            if (bean.getData().getIsUpdate() == 1) {
                if (bean.getData().getUpdateType().equals("2")
                        || bean.getData().getUpdateType().equals("3")) {
                    showUpdateView(bean);
                } else if (bean.getData().getUpdateType().equals("1")) {
                    startDownLoad(bean);
                }
            }
            if (bean.getData().getConfig() != null) {
                JSONObject js = new JSONObject();
                // The config value is multiplied by 1000 as a long, so 30 becomes 30000, before it
                // is reported under SDK_SESSION.
                js.put("SDK_SESSION", bean.getData().getConfig().getgSec() * 1000L);
                LogReportUtils.getDefault().onReport("SDK_SESSION", js);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @description 启动服务下载
     */
    private void startDownLoad(VersionUpdateBean bean) {
        // The activity comes from TwConnectSDK at call time and is kept in the field for the
        // directory checks below.
        context = TwConnectSDK.getInstance().getActivity();
        Intent intent = new Intent(context, TwDownLoadService.class);
        // The download URL travels under DOWNLOADTASKTAG and the update type under
        // DOWNLOADTASKTYPE, the keys DownloadManagerUtils defines.
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, bean.getData().getDownloadPath());
        intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, bean.getData().getUpdateType());
        context.startService(intent);
        // The service has already been started, so this check runs even though a download was just
        // requested.
        if (!TextUtils.isEmpty(bean.getData().getDownloadPath())) {
            String apkName = null;
            try {
                apkName =
                        bean.getData()
                                .getDownloadPath()
                                .substring(bean.getData().getDownloadPath().lastIndexOf("/") + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(apkName)) {
                // This is DownloadManagerUtils.isFilteredView written in negated form, so both
                // classes look in the same directory.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                        || context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                        || CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(context)) {
                    targetApkFile = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                } else {
                    targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
                }
                if (targetApkFile != null) {
                    if (!targetApkFile.exists()) {
                        targetApkFile.mkdirs();
                    }
                    File[] file = targetApkFile.listFiles();
                    if (null != file) {
                        int num = file.length;
                        for (int index = 0; index < num; index++) {
                            String apkNameTemp = file[index].getName();
                            if (apkName.equals(apkNameTemp)) {
                                // The file is matched by name only, without checking the recorded
                                // success flag, and the match switches the flow to the prompt with
                                // type "2".
                                bean.getData().setUpdateType("2");
                                showUpdateView(bean);
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @description 显示提示更新界面
     */
    private void showUpdateView(VersionUpdateBean bean) {

        SDKPlugin.getInstance().showUpdate(TwConnectSDK.getInstance().getActivity(), bean);
    }
}
