/*
 * Base dialog-fragment controller that builds its view model through provide() during onCreate and
 * tears it down in onDestroy. Subclasses and their view models drive a shared loading dialog
 * through setLoadingIndicator. That dialog opens at most one at a time and closes again on request
 * or on destroy.
 */
package com.eltator.gamesdk.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.statistics.util.ToastUtils;

public abstract class AbsDialogFragmentViewController<T extends AbsViewModel> extends BaseDialogFragment {


    /**
     * Null until onCreate runs provide(), and may stay null if provide() returns null, which
     * onDestroy tolerates.
     */
    protected T viewModel;
    /**
     * Set in onDestroy so that work finishing late can check isDestroyed() before touching the
     * view.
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

        // Skips the dialog when the fragment is detached or its activity is gone or finishing,
        // since no dialog can be shown on such a window; a dialog already showing is kept rather
        // than stacked.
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
            // Cancels while the fragment has its activity, a finishing one too, so its window does
            // not outlive it; otherwise the dialog reference stays set.
            if (getActivity() != null) {
                loadingDialog.cancel();
                loadingDialog = null;
            }
        }
    }

    public void setLoadingIndicator(boolean active) {
        if (active) {

            // Both overloads make the dialog cancelable; this one passes an empty hint.
            showDialogForLoading("", true);
        } else {

            cancelLoadingDialog();
        }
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
    public void onCreate(Bundle savedInstanceState) {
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


        // Closes the dialog before the view model is told, so no loading window outlives the
        // fragment.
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
}
