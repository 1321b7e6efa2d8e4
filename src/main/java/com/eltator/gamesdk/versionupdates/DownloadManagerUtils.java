/*
 * Manages APK downloads through the system DownloadManager and installs the result. startDown
 * picks a storage directory and installs at once when a finished copy is recorded. Otherwise it
 * enqueues a request and registers a receiver, whose checkStatus records success in SPUtils,
 * installs and unregisters. The singleton keeps the context, listener, task id, file name and type
 * in fields that all methods share, so startDown must run before checkStatus, installApk or
 * getDownloadPercentPoJo. The task id is saved under DOWNLOADTASKTAG so a later call can find an
 * ongoing or finished download.
 */
package com.eltator.gamesdk.versionupdates;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

import java.io.File;

/**
 * @info APP升级
 */
public class DownloadManagerUtils {

    /**
     * With double-checked locking, volatile makes the finished instance visible to threads that
     * skip the lock.
     */
    private static volatile DownloadManagerUtils sAppUpgradeManager;

    private DownloadManager downloader;
    /**
     * This relative directory name goes to getExternalStoragePublicDirectory when the public
     * location is used.
     */
    public String StoragePublicDirectory = "/TwDownload/";
    public static final String DOWNLOADTASKTAG = "downloadTaskId";
    public static final String DOWNLOADTASKTYPE = "downloadTaskType";
    private Context appContext;

    private DownloadListener downloadListener;
    private String downloadApkPath;
    private long downloadTaskId;
    private String apkName;
    private String downloadType;

    private File targetApkFile;

    /**
     * Records whether mReceiver is registered, so unregisterReceiver unregisters it at most once.
     */
    private boolean downloadReceiverStatus = false;

    public static DownloadManagerUtils getInstance() {

        if (sAppUpgradeManager == null) {
            synchronized (DownloadManagerUtils.class) {
                if (sAppUpgradeManager == null) {
                    sAppUpgradeManager = new DownloadManagerUtils();
                }
            }
        }
        return sAppUpgradeManager;
    }

    // 初始化并启动下载
    public void startDown(
            Context context, String url, String downLoadType, DownloadListener listener) {

        this.appContext = context;
        this.downloadListener = listener;
        this.downloadType = downLoadType;
        // An empty URL, an empty file name or a missing storage directory each end the flow
        // through onDownloadFinish without downloading.
        if (TextUtils.isEmpty(url)) {
            downloadListener.onDownloadFinish();
            return;
        }
        try {
            // The file name is everything after the last '/', so "files/game.apk" gives
            // "game.apk". A URL ending in '/' gives an empty name.
            apkName = url.substring(url.lastIndexOf("/") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(apkName)) {
            downloadListener.onDownloadFinish();
            return;
        }
        if (isFilteredView()) {
            targetApkFile = appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            targetApkFile = Environment.getExternalStoragePublicDirectory(StoragePublicDirectory);
        }
        if (targetApkFile == null) {
            downloadListener.onDownloadFinish();
            return;
        }
        if (!targetApkFile.exists()) {
            targetApkFile.mkdirs();
        }
        // The saved id is 0 when nothing was enqueued before. Success is recorded under the file
        // name plus this id, so "game.apk" and 42 give the key "game.apk42".
        downloadTaskId = (long) SPUtils.get(appContext, DOWNLOADTASKTAG, 0L);
        downloadApkPath = targetApkFile.getPath() + File.separator + apkName;
        boolean downloadTaskStatus = (boolean) SPUtils.get(appContext, apkName + downloadTaskId, false);
        // A same-named file with recorded success is installed right away. Without that flag, the
        // loop falls through and the file is downloaded again.
        File[] file = targetApkFile.listFiles();
        if (null != file) {
            int num = file.length;
            for (int index = 0; index < num; index++) {
                String apkNameTemp = file[index].getName();
                if (apkName.equals(apkNameTemp)) {
                    if (downloadTaskStatus) {
                        installApk();
                        downloadListener.onDownloadFinish();
                        return; // 已经存在先安装
                    }
                    break;
                }
            }
        }
        try {
            // The receiver is registered before the checks below, so it stays registered even when
            // they return early.
            registerDownloadStatus();
            // If the system downloads provider is disabled in any of these three ways, the URL
            // opens in a browser and nothing is enqueued. If that package does not exist, the call
            // throws and the catch below handles it.
            int state = appContext.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                intent2.setData(Uri.parse(url));
                appContext.startActivity(intent2);
                return;
            }
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            // Querying the saved id lets a pending, running or paused task be reported instead of
            // enqueued a second time.
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadTaskId);
            Log.i("eltator", "downloadTask:" + downloadTaskId);
            Cursor cur = downloader.query(query);
            int columnIndex;
            int status;
            if (null != cur && cur.moveToFirst()) {
                columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                status = cur.getInt(columnIndex);
                if (DownloadManager.STATUS_PENDING == status || DownloadManager.STATUS_RUNNING == status || DownloadManager.STATUS_PAUSED == status) {
                    cur.close();
                    downloadListener.onDownloadProgress();
                    Toast.makeText(appContext, "后台正在下载中，无需重复下载", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            cur.close();

            DownloadManager.Request task = new DownloadManager.Request(Uri.parse(url));
            task.setVisibleInDownloadsUi(true);// true则界面会显示下载信息
            task.setMimeType("application/vnd.android.package-archive");
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {// 当系统大于Android
                // 3.0设置显示在界面上=通知栏上显示
                task.setNotificationVisibility(
                        DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            }
            File apkFile;
            // The destination follows the same isFilteredView choice as targetApkFile above.
            if (isFilteredView()) {
                apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
            } else {
                apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            }
            task.setDestinationUri(Uri.fromFile(apkFile));
            // The new id replaces the saved one. Because success flags are keyed by id, an older
            // success record no longer matches.
            downloadTaskId = downloader.enqueue(task);
            SPUtils.put(appContext, DOWNLOADTASKTAG, downloadTaskId);

        } catch (Exception e) {
            com.eltator.gamesdk.log.Log.e(e.getMessage());
            e.printStackTrace();
        }
    }




    /**
     * @description 注册广播监听downloader变化
     */
    private void registerDownloadStatus() {
        if (appContext != null) {
            downloadReceiverStatus = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            appContext.registerReceiver(mReceiver, intentFilter);
        }
    }

    /**
     * 监听DownLoad广播状态
     */
    private final BroadcastReceiver mReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Any download-complete broadcast triggers checkStatus, which checks only the
                    // saved task id, not the id carried in the intent.
                    checkStatus();
                }
            };

    /**
     * Reads the status of the saved task id; downloader must already have been set by startDown.
     */
    private void checkStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        Cursor cursor = downloader.query(query);
        if (null != cursor && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                    Log.i("eltator", "STATUS_PAUSED");
                    break;
                case DownloadManager.STATUS_PENDING:
                    Log.i("eltator", "STATUS_PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Log.i("eltator", "STATUS_RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    // Recording success lets a later startDown install the existing file instead
                    // of downloading it again.
                    SPUtils.put(appContext, apkName + downloadTaskId, true);
                    Log.i("eltator", "STATUS_SUCCESSFUL");
                    // When the name contains ".apk", its last four characters are cut, so
                    // "game.apk" becomes "game". A file under that shorter name is renamed to the
                    // full name in the public directory.
                    if (apkName.contains(".apk")) {
                        String apkFileName = apkName.substring(0, apkName.length() - 4);
                        File apkFile;
                        if (isFilteredView()) {
                            apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkFileName);
                        } else {
                            apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkFileName);
                        }
                        if (apkFile.exists()) {
                            apkFile.renameTo(new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName));
                        }
                    }
                    // installApk looks for the file under its full name in the directory that
                    // isFilteredView chooses.
                    installApk();
                    unregisterReceiver();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
                // On failure the listener hears that the flow is over, but the receiver stays
                // registered.
                case DownloadManager.STATUS_FAILED:
                    Toast.makeText(appContext, "下载失败", Toast.LENGTH_SHORT).show();
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinish();
                    }
                    break;
            }
        }
        if (null != cursor) {
            cursor.close();
        }
    }

    /**
     * @description 反注册监听
     */
    public void unregisterReceiver() {
        if (appContext != null && downloadReceiverStatus) {
            appContext.unregisterReceiver(mReceiver);
            downloadReceiverStatus = false;
        }
    }

    // 安装apk
    public void installApk() {
        try {
            // 下载类型为"1"时不安装
            if (!TextUtils.isEmpty(downloadType) && downloadType.equals("1")) {
                return;
            }
            // downloadApkPath is only checked for emptiness; the file actually opened is rebuilt
            // from apkName and the directory rule.
            if (TextUtils.isEmpty(downloadApkPath)) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            File apkFile;
            if (isFilteredView()) {
                apkFile = new File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
            } else {
                apkFile = new File(Environment.getExternalStoragePublicDirectory(StoragePublicDirectory), apkName);
            }
            boolean isExits = apkFile.exists();
            if (!isExits) {
                Toast.makeText(appContext, "APP安装文件不存在或已损坏", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 授予安装程序读取该Uri的权限
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String pkgName = appContext.getPackageName();
                com.eltator.gamesdk.log.Log.i("app package is: " + pkgName + "");
                Uri contentUri = FileProvider.getUriForFile(appContext, pkgName + ".eltator.FileProvider", apkFile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            }
            appContext.startActivity(intent);
            // After the installer starts, a DownLoadBean with progress 100 and the value 8 is
            // posted on the default EventBus.
            EventBus.getDefault().post(new DownLoadBean("", 100, 8));
        } catch (Exception e) {
            com.eltator.gamesdk.log.Log.e(e.getMessage());
            e.printStackTrace();
            return;
        }
    }

    // 下载过程中获取进度百分比
    public DownLoadBean getDownloadPercentPoJo() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadTaskId);
        DownLoadBean downLoadBean = null;
        try {
            if (downloader == null) {
                downloader = (DownloadManager) appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            }
            Cursor c = downloader.query(query);
            if (null != c && c.moveToFirst()) {
                int downloadBytesIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int totalBytesIdx = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                long totalBytes = c.getLong(totalBytesIdx);
                long downloadBytes = c.getLong(downloadBytesIdx);
                // The percent is computed in long before the cast, so 3,000,000 of 12,000,000
                // bytes gives 25. DownloadManager reports a total of -1 while the size is unknown,
                // which gives a negative value. A total of 0 throws ArithmeticException, which the
                // IllegalArgumentException catch does not handle.
                int updateProgress = (int) ((downloadBytes * 100) / totalBytes);
                Log.i("eltator", "getDownloadPercent: ======>" + updateProgress);
                downLoadBean = new DownLoadBean("", updateProgress, 2, downloadBytes, totalBytes);
                c.close();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("eltator", "getDownloadPercentPoJo:" + e.getMessage());
        }

        // Returns null when there is no row for the saved id or the column lookup fails.
        return downLoadBean;
    }

    /**
     * The public /TwDownload/ directory is used only on Android Q or lower, with a target SDK
     * below Q, and when checkNeedStoragePermissionState returns false. Every other case uses the
     * app's own Downloads directory.
     */
    private boolean isFilteredView() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q
                && appContext.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q
                && !CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(appContext)) {
            return false;
        }
        return true;
    }

    /**
     * onDownloadFinish is called on success, on failure, and on the early exits for a missing URL,
     * file name or directory or an already finished copy. onDownloadProgress is called only when
     * the saved task is pending, running or paused. Opening the browser and enqueuing a task call
     * neither method.
     */
    public interface DownloadListener {
        void onDownloadFinish();

        void onDownloadProgress();
    }
}
