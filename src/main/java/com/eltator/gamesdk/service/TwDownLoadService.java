/*
 * Runs a download through DownloadManagerUtils and relays its progress to EventBus subscribers.
 * Each start command reads a task id and type from intent extras, registers a fresh
 * DownloadChangeObserver on the system downloads URI (built with downLoadHandler), and hands the
 * download to DownloadManagerUtils with a listener. When downLoadHandler gets a progress message,
 * it fetches the current DownLoadBean from DownloadManagerUtils and posts it on the default
 * EventBus. At 100 percent, or when the listener reports the finish, the observer is stopped and
 * unregistered and the service stops itself. downloadObserver is the one observer shared by all
 * these paths.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;

import com.eltator.gamesdk.versionupdates.DownloadChangeObserver;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.mobile.eventbus.DownLoadBean;
import de.greenrobot.event.EventBus;

public class TwDownLoadService extends Service {
    /**
     * Holds at most one observer; it is replaced on each start and set to null once unregistered.
     */
    private DownloadChangeObserver downloadObserver;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Done before startDown so that onDownloadProgress already finds an observer to start.
            initDownloadChangeObserver();
            String url = intent.getStringExtra("downloadTaskId");
            String downloadType = intent.getStringExtra("downloadTaskType");
            // Falls back to the service itself if no Application context is available.
            Context context = getApplication();
            if (context == null) {
                context = TwDownLoadService.this;
            }
            DownloadManagerUtils.getInstance().startDown(context, url, downloadType, new DownloadManagerUtils.DownloadListener() {
                @Override
                public void onDownloadFinish() {
                    TwDownLoadService.this.onDownloadFinish();
                }

                @Override
                public void onDownloadProgress() {
                    // The observer can already be cleared by a finish while listener callbacks
                    // still arrive.
                    if (downloadObserver != null) {
                        downloadObserver.startDownloadProgress();
                    }
                }
            });
        }
        // A restart with the default result can deliver a null intent, which the check above
        // skips.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs on the main looper. Only MSG_PROGRESS messages are acted on; all others are ignored.
     */
    public Handler downLoadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == DownloadChangeObserver.MSG_PROGRESS) {
                DownLoadBean downloadPercentPoJo = DownloadManagerUtils.getInstance().getDownloadPercentPoJo();
                if (null == downloadPercentPoJo) {
                    return;
                }
                EventBus.getDefault().post(downloadPercentPoJo);
                if (downloadPercentPoJo.getUpdateProgress() == 100) {
                    // This can also be reached from the listener's finish; a second call finds
                    // downloadObserver null and only repeats stopSelf.
                    onDownloadFinish();
                }
            }
        }
    };

    private void onDownloadFinish() {
        if (null != downloadObserver) {
            downloadObserver.onDownloadFinish();
        }
        unregisterContentObserver();
        stopSelf();
    }

    private void unregisterContentObserver() {
        if (downloadObserver != null) {
            getContentResolver().unregisterContentObserver(downloadObserver);
            // Clearing the field makes a second call a no-op. onDownloadFinish, onDestroy and
            // initDownloadChangeObserver (before a new observer) call this method.
            downloadObserver = null;
        }
    }

    private void initDownloadChangeObserver() {
        // A second start releases the observer of the first: its polling stops, it is unregistered.
        if (null != downloadObserver) {
            downloadObserver.onDownloadFinish();
        }
        unregisterContentObserver();
        downloadObserver = new DownloadChangeObserver(downLoadHandler);
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterContentObserver();
        // Also releases the receiver held by DownloadManagerUtils, which the finish path leaves in
        // place.
        DownloadManagerUtils.getInstance().unregisterReceiver();
    }
}
