/*
 * The fragment registers on EventBus in onCreate and unregisters in onDestroy, so download events
 * reach it only while it exists. The update button has two roles, switched by the downloaded flag.
 * The first tap starts TwDownLoadService with the path and download type and disables the button.
 * Once an event reports DownloadManager.STATUS_SUCCESSFUL, onEventMainThread sets the flag and
 * re-enables the button. From then on a tap installs instead of downloading again.
 */
package com.eltator.gamesdk.proguard;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.mobile.eventbus.DownLoadBean;

import de.greenrobot.event.EventBus;

/**
 * Offers the new version: its tip, "update now" (downloads the APK through
 * {@link TwDownLoadService}, shows the progress it posts, then offers to install) and, unless the
 * update type is "3" (forced), "later".
 * Arguments: UpdateTip, downloadPath, versionName, UpdateType, {@link #ARG_DOWNLOAD_TYPE_KEY}.
 */
public class VersionUpdateDialog extends BaseDialogFragment implements View.OnClickListener {

    /** The download type handed to the download ("1" = download without installing). */
    public static final String ARG_DOWNLOAD_TYPE_KEY = "downloadType";
    /**
     * Compared as a string with the UpdateType argument. Any other value, or none, keeps the later
     * option and lets the dialog be cancelled.
     */
    private static final String UPDATE_TYPE_FORCED = "3";

    private TextView laterView;
    private TextView updateView;
    private ProgressBar progressBar;
    private TextView progressView;
    /**
     * Becomes true only through a successful download event and is never cleared within this
     * dialog.
     */
    private boolean downloaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the view exists, which is why onEventMainThread has to check
        // updateView.
        EventBus.getDefault().register(this);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_version_update";
    }

    @Override
    public void initView(View view) {
        Bundle args = getArguments();
        TextView titleView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_update_title"));
        TextView tipView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_update_tip"));
        laterView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_update_later"));
        updateView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_update_now"));
        progressBar = (ProgressBar) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_update"));
        progressView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_update_progress"));
        // versionName defaults to "", so a missing argument shows just the title prefix.
        titleView.setText("发现新版本 " + args.getString("versionName", ""));
        tipView.setText(args.getString("UpdateTip"));
        if (UPDATE_TYPE_FORCED.equals(args.getString("UpdateType"))) {
            // For a forced update, back and outside taps are ignored and later is hidden, so
            // updating is the only way forward.
            setCancelable(false);
            laterView.setVisibility(View.GONE);
        }
        laterView.setOnClickListener(this);
        updateView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == laterView) {
            dismiss();
        } else if (v == updateView) {
            if (downloaded) {
                DownloadManagerUtils.getInstance().installApk();
                return;
            }
            // With no path the tap does nothing, and the button stays enabled and keeps its text.
            String downloadPath = getArguments().getString("downloadPath");
            if (TextUtils.isEmpty(downloadPath)) {
                return;
            }
            Intent intent = new Intent(getActivity(), TwDownLoadService.class);
            intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTAG, downloadPath);
            intent.putExtra(DownloadManagerUtils.DOWNLOADTASKTYPE, getArguments().getString(ARG_DOWNLOAD_TYPE_KEY));
            getActivity().startService(intent);
            // Disabled so repeated taps cannot start more downloads. Only a successful download
            // event enables it again.
            updateView.setEnabled(false);
            updateView.setText("下载中…");
            progressBar.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress of the download, posted by TwDownLoadService and DownloadManagerUtils.
     */
    public void onEventMainThread(DownLoadBean bean) {
        // Events posted before initView has bound the views are dropped.
        if (updateView == null) {
            return;
        }
        // Made visible here as well, so progress shows even when this dialog's own tap did not
        // start the download.
        progressBar.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressBar.setProgress(bean.getUpdateProgress());
        // For example, a bean with progress 42 sets the bar to 42 and the text to "42%".
        progressView.setText(bean.getUpdateProgress() + "%");
        if (bean.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
            downloaded = true;
            updateView.setEnabled(true);
            updateView.setText("立即安装");
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, so no event handler runs against the views while
        // the fragment is torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
