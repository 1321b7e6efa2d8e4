package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Watches the download and tells the handler (message what == 1) to read its progress: on each
 * change the downloads provider reports, and once a second until the download is finished.
 * The provider reports a fresh download's changes under its own child Uri, which the exact-Uri
 * registration does not see, so polling starts at once.
 */
public class DownloadChangeObserver extends ContentObserver {

    public static final int MSG_PROGRESS = 1;
    private static final long POLL_INTERVAL_MS = 1000;

    private final Handler handler;
    private boolean polling;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (polling) {
                handler.sendEmptyMessage(MSG_PROGRESS);
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    };

    public DownloadChangeObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        startDownloadProgress();
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.sendEmptyMessage(MSG_PROGRESS);
    }

    /**
     * Starts reading the progress once a second.
     */
    public void startDownloadProgress() {
        if (!polling) {
            polling = true;
            handler.postDelayed(pollTask, POLL_INTERVAL_MS);
        }
    }

    /**
     * Stops the polling.
     */
    public void onDownloadFinish() {
        polling = false;
        handler.removeCallbacks(pollTask);
    }
}
