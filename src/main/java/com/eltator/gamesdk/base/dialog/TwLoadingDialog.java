/*
 * Shows a loading dialog built from an inflated layout whose message view gets the given text. The
 * static methods keep one dialog in mLoadingDialog across all callers, and cancelDialogForLoading
 * cancels and clears it. The instance methods keep a separate dialog for each TwLoadingDialog
 * object, cancelled by cancelCustomDialogForLoading. Each show method builds no dialog when the
 * activity is null or finishing.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.utils.TwUtils;

@Deprecated
public class TwLoadingDialog {

	private static WeakDialog mLoadingDialog;

	/**
	 * Returns null for a null or finishing activity; otherwise returns the new dialog, which is
	 * also stored as the shared one.
	 */
	public static Dialog showDialogForLoading(Activity activity, String message, boolean cancelable) {

		if (activity == null || activity.isFinishing()) {
			return null;
		}

		View loadingView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_loading"), null);
		TextView loadingText = (TextView) loadingView.findViewById(TwUtils.addRInfo(activity, "id", "tv_loadview_msg"));
		loadingText.setText(message);
		// A shared dialog that is still showing is cancelled and cleared before the new one
		// replaces it; one that is not showing is simply overwritten.
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			cancelDialogForLoading();
		}
		mLoadingDialog = new WeakDialog(activity, TwUtils.addRInfo(activity, "style", "tw_CustomDialog"));
		// cancelable governs the back key, while touches outside the dialog never cancel it.
		mLoadingDialog.setCancelable(cancelable);
		mLoadingDialog.setCanceledOnTouchOutside(false);

		mLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		Window dialogWindow = mLoadingDialog.getWindow();
		// Window animations are set only in this overload; the one-argument form sets none.
		if (dialogWindow != null) {
			dialogWindow.setWindowAnimations(TwUtils.addRInfo(activity, "style", "eltator_sec_dialog_animations"));
		}
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	/**
	 * Works like the three-argument form with a fixed message and cancelable set to true, but it
	 * assigns the shared field without cancelling a dialog already stored there.
	 */
	public static Dialog showDialogForLoading(Activity activity) {
		if (activity == null || activity.isFinishing()) {
			return null;
		}
		View loadingView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_loading"), null);
		TextView loadingText = (TextView) loadingView.findViewById(TwUtils.addRInfo(activity, "id", "tv_loadview_msg"));
		loadingText.setText("加载中...");
		mLoadingDialog = new WeakDialog(activity, TwUtils.addRInfo(activity, "style", "tw_CustomDialog"));
		mLoadingDialog.setCancelable(true);
		mLoadingDialog.setCanceledOnTouchOutside(false);
		mLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mLoadingDialog.show();
		return mLoadingDialog;
	}

	public static void cancelDialogForLoading() {
		// cancel runs any cancel listener and dismisses the dialog; clearing the field makes a
		// second call do nothing.
		if (mLoadingDialog != null) {
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	/**
	 * Held per instance, so dialogs from separate TwLoadingDialog objects are independent of each
	 * other and of the static one.
	 */
	private WeakDialog mCustomLoadingDialog;

	// 正在加载，可点击取消dialog
	public Dialog showCustomDialogForLoading(Activity activity) {
		initCustomDiaLoading(activity, "加载中...");
		return mCustomLoadingDialog;
	}

	/**
	 * When the activity is null or finishing, nothing is built, and this returns the dialog the
	 * instance held before, or null if it never built one.
	 */
	public Dialog showCustomDialogForLoading(Activity activity, String loadingText) {
		initCustomDiaLoading(activity, loadingText);
		return mCustomLoadingDialog;
	}

	private void initCustomDiaLoading(Activity activity, String loadingText) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A dialog this instance still shows is cancelled before it is replaced.
		cancelCustomDialogForLoading();
		View loadingView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_dialog_loading"), null);
		TextView tv = (TextView) loadingView.findViewById(TwUtils.addRInfo(activity, "id", "tv_loadview_msg"));
		tv.setText(loadingText);
		mCustomLoadingDialog = new WeakDialog(activity, TwUtils.addRInfo(activity, "style", "tw_CustomDialog"));
		mCustomLoadingDialog.setCancelable(true);
		mCustomLoadingDialog.setCanceledOnTouchOutside(false);
		mCustomLoadingDialog.setContentView(loadingView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mCustomLoadingDialog.show();
	}

	public void cancelCustomDialogForLoading() {
		if (mCustomLoadingDialog != null) {
			// The field is not cleared, so it keeps referring to the cancelled dialog until the
			// next show replaces it.
			mCustomLoadingDialog.cancel();
		}
	}

}
