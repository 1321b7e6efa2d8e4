/*
 * Base plain-fragment controller that creates its view model via provide() in onCreate, shows and
 * hides a single loading dialog, and releases both in onDestroy. It can also report that a view
 * finished layout. addViewInflateFinishReport registers a global layout listener for this. On the
 * first layout pass while the fragment is visible, the listener sends each given action to
 * LogReportUtils, either immediately or through its interval reporting.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsFragmentController<T extends AbsViewModel> extends Fragment {

    /**
     * Assigned from provide() in onCreate, so it is null in any code that runs earlier.
     */
    protected T viewModel;

    /**
     * Becomes true in onDestroy; callers can check it before updating the view after asynchronous
     * work.
     */
    private boolean isDestroyed;

    private Dialog loadingDialog;

    /**
     * <!--
     *  Show loading dialog
     *      <!--
     *   显示加载提示加载中...
     *   -->
     * -->
     */
    private void showDialogForLoading(String msg, boolean cancelable) {

        // Only shows while attached to a live, non-finishing activity; if a dialog is already
        // showing, the call leaves it and creates none.
        if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = TwLoadingDialog.showDialogForLoading(getActivity(), msg, cancelable);
            }
        }

    }

    /**
     * <!--
     *  Cancel loading dialog
     *      <!--
     *   取消加载提示
     *   -->
     * -->
     */
    private void cancelLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Cancelled while the fragment has its activity, a finishing one too, so its window
            // does not outlive it; without one the reference is kept.
            if (getActivity() != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {
            // An empty hint is passed, and the dialog is always cancelable from these overloads.
            showDialogForLoading("", true);
        } else {
            cancelLoadingDialog();
        }
    }

    /**
     * Without the reportNow flag the listener defaults to interval reporting, so each action goes
     * to onIntervalReport.
     */
    protected void addViewInflateFinishReport(View view, String... action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, action));
    }

    protected void addViewInflateFinishReport(View view, boolean reportNow, String... action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, reportNow, action));
    }

    public void setLoadingIndicator(boolean active, String hint) {
        if (active) {
            showDialogForLoading(hint, true);
        } else {
            cancelLoadingDialog();
        }
    }

    public void showToast(String message) {
        ToastUtils.toastShow(getActivity(), message);

    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * Initialize viewmode
         * <!--
         *  初始化viewModel
         * -->
         */
        viewModel = provide();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The dialog is closed and the flag set before the view model's onDestroyed hook and the
        // framework teardown run.
        cancelLoadingDialog();
        isDestroyed = true;
        if (viewModel != null) {
            viewModel.onDestroyed();
        }
        super.onDestroy();
    }

    /**
     * <!--
     * 给子类创建相对应viewModel的实现
     * -->
     */
    protected abstract T provide();

    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Guards the pre-16 path, where the listener stays registered and would otherwise report
         * on every layout pass.
         */
        boolean mIsReport;

        boolean mReportNow = false;
        View mView;

        String[] mAction;

        ViewGlobalLayoutListener(View view, boolean reportNow, String... action) {
            mView = view;
            mAction = action;
            mReportNow = reportNow;
        }

        ViewGlobalLayoutListener(View view, String... action) {
            mView = view;
            mAction = action;
        }

        @Override
        public void onGlobalLayout() {

            // isVisible() is the enclosing fragment's; while it is hidden nothing is reported and
            // the listener stays registered for a later layout.
            if (isVisible()) {
                // removeOnGlobalLayoutListener exists only from API 16, so older platforms keep
                // the listener and rely on mIsReport instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Each action is sent with a null parameter object when reported immediately.
                    for (String action : mAction) {
                        if (mReportNow) {
                            LogReportUtils.getDefault().onReport(action, null);
                        } else {
                            LogReportUtils.getDefault().onIntervalReport(action);
                        }
                    }
                    if (mView != null) {
                        mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else {
                    if (!mIsReport) {
                        for (String action : mAction) {
                            if (mReportNow) {
                                LogReportUtils.getDefault().onReport(action, null);
                            } else {
                                LogReportUtils.getDefault().onIntervalReport(action);
                            }
                        }
                    }
                }
                mIsReport = true;
            }

        }
    }
}
