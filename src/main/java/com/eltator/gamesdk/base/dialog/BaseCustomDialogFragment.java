/*
 * Dialog fragment base that lets the parent inflate the layout, then stretches the dialog window
 * horizontally and centers it.
 */
package com.eltator.gamesdk.base.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * <!-- 自定义弹窗基类 -->
 */
public abstract class BaseCustomDialogFragment extends BaseDialogFragment {


    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // getDialog() is null when the fragment is not shown as a dialog, so the window step is
        // skipped.
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); //  set window size.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.gravity = Gravity.CENTER; //  set center.
                // setLayout just set the height to WRAP_CONTENT, so copying it makes the width
                // wrap too; BaseDialogFragment.onStart later replaces both with screen-based
                // sizes.
                lp.width = lp.height;
                window.setAttributes(lp);
            }
        }
        return view;
    }
}
