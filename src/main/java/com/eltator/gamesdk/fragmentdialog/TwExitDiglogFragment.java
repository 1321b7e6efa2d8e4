/*
 * Exit confirmation dialog: the confirm button reports "660", passes 100001 to the listener's
 * exitSuccess and dismisses, while the other button reports "650", opens a web address through an
 * ACTION_VIEW intent and dismisses. onStart makes the window transparent and sizes it to 80% of
 * the screen's shorter side, and the first global layout seen while visible reports "640". When
 * built with a listener, the fragment is retained across activity recreation, and onDestroyView
 * stops the old dialog's dismissal from removing it.
 */
package com.eltator.gamesdk.fragmentdialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;

import com.eltator.gamesdk.internal.annotation.Removal;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * function: 退出对话的Fragment
 */
@Deprecated
public class TwExitDiglogFragment extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    private Button mBtnExitSure;
    private Button mBtnExitCancel;

    /**
     * Null when the no-argument constructor was used; confirm then only reports and dismisses.
     */
    private TwExitListener mExitListener;

    /**
     * The framework recreates fragments through this constructor; such an instance has no listener
     * and is not retained.
     */
    public TwExitDiglogFragment() {
        //无参构造函数，内联不要去掉
    }

    public TwExitDiglogFragment(TwExitListener listener) {
        this.mExitListener = listener;
        // Kept when the activity is recreated (e.g. rotated), so the listener stays.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Requested before the content view is added, so the dialog has no title bar.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(TwUtils.addRInfo("layout", "eltator_exit_fragment"), container);
        mBtnExitSure = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_exit_sure"));
        mBtnExitSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("660");
                if (null != mExitListener) {
                    mExitListener.exitSuccess(100001);
                }
                dismiss();
            }
        });
        // The id is resolved by its name as written, "eltator_exit_cencal".
        mBtnExitCancel = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_exit_cencal"));
        mBtnExitCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogReportUtils.getDefault().onIntervalReport("650");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://m.vendor.example/wap/"));
                startActivity(intent);
                dismiss();
            }
        });
        // Removed again in onGlobalLayout, so "640" is reported at most once per created view.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.findViewById(android.R.id.content);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Orientation comes from the display metrics, and the shorter side is used either way;
            // a 1920 × 1080 landscape screen gives w = 1080 and a dialog 864 pixels wide.
            double w = dm.widthPixels > dm.heightPixels ? (int) TwUtils.getScreenHeight(getActivity()) : TwUtils.getScreenWidth(getActivity());
            getDialog().getWindow().setLayout((int) (w * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        // When the activity is recreated, the dialog goes with its old window; that dismissal must
        // not remove this kept fragment.
        if (getDialog() != null && getRetainInstance()) {
            // With a null dismiss message, closing the old dialog no longer posts a dismissal to
            // this fragment.
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onGlobalLayout() {
        // Layout passes before the fragment is visible are skipped, and the listener stays
        // attached until one happens while visible.
        if (isVisible()) {
            LogReportUtils.getDefault().onIntervalReport("640");
            if (null != getView())
                getView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    /**
     * Adds no members to com.eltator.gamesdk.callback.TwExitListener; the constructor accepts only
     * this nested type.
     */
    @Deprecated
    @Removal
    @Keep
    public interface TwExitListener extends com.eltator.gamesdk.callback.TwExitListener {
    }
}
