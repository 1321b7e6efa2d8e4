/*
 * Base dialog fragment that backs itself with a WeakDialog and inflates a layout looked up by name
 * from getLayoutId() through TwUtils.addRInfo, then hands it to initView. In onCreateView the
 * dialog window is made transparent, title-less and full-screen, and onStart then sizes it from
 * the screen metrics. show and dismiss check whether the fragment manager has already saved its
 * state, and switch to state-loss-tolerant commits when it has. Subclasses can register global
 * layout listeners that report one or more actions to LogReportUtils once the view is laid out
 * while visible.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set in onAttach and used by onCreateView to resolve resources, so it is valid from
     * attachment on.
     */
    public Activity mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


        mContext = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        /**
         * 自定义创建
         */
        return new WeakDialog(getActivity(), getTheme());
    }

    @Override
    public @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The window setup and the no-title request below run only when a dialog exists.
        // Requesting the feature here still takes effect because DialogFragment sets the dialog
        // content only later, in onActivityCreated.
        if (getDialog() != null) {
            //  set transparent background.
            Window window = getDialog().getWindow();
            if (window != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From Android 10 on, the window also gets a named animation style resolved
                    // through the activity.
                    window.setWindowAnimations(TwUtils.addRInfo( mContext, "style", "eltator_sec_dialog_animations"));
                }
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                //  remove the title bar and status bar.
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //  Allows the window to extend its content to the display cutout area.
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    WindowManager.LayoutParams lp = window.getAttributes();
                    //  Specifies that windows of this type are allowed to extend into
                    //  the DisplayCutout areas on devices that have them.
                    lp.layoutInDisplayCutoutMode =
                            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    window.setAttributes(lp);
                }
            }

            //  remove the title bar.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // The layout is not attached to container here: the fragment manager adds the returned view.
        View view = inflater.inflate(TwUtils.addRInfo( mContext, "layout", getLayoutId()), container, false);

        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without a dialog the view is used as ordinary fragment content instead of being placed
        // in a dialog window.
        if (getDialog() == null) {
            setShowsDialog(false);
        }

        // The superclass puts the view into the dialog; any exception from it is printed and not
        // rethrown, so the fragment keeps going.
        try {
            super.onActivityCreated(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Sizes come from the shorter screen side. On 1920x1080 landscape, the height of 1080
            // gives 972x756; on 1080x1920 portrait, the width of 1080 gives the same 972x756.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 0.9), (int) (dm.heightPixels * 0.7));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.7));
            }
        }
    }

    public void show(Activity activity, String tag) {
        // A finishing activity gets no dialog; otherwise its fragment manager is used.
        if (!activity.isFinishing()) {
            show(activity.getFragmentManager(), tag);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // After state is saved an ordinary commit throws IllegalStateException, so the fragment is
        // added through commitAllowingStateLoss instead.
        if (isStateSaved(manager)) {
            //  FragmentManager has been saved.
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
        } else {
            super.show(manager, tag);
        }
    }

    @Override
    public void dismiss() {
        // Same check as show: a saved or missing fragment manager leads to
        // dismissAllowingStateLoss.
        if (isStateSaved(getFragmentManager())) {
            //  FragmentManager has been saved.
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    /**
     * Lets the caller choose the dismissal mode directly, without the state check.
     */
    public void dismiss(boolean allowingStateLoss) {
        if (allowingStateLoss) {
            super.dismissAllowingStateLoss();
        } else {
            super.dismiss();
        }
    }

    private boolean isStateSaved(FragmentManager fragmentManager) {
        // Starts true, so a null manager or a failed reflective read is treated as saved and
        // callers take the state-loss path.
        boolean stateSaved = true;
        if (fragmentManager == null) {
            return stateSaved;
        }
        // From Android 8.0 the platform reports this directly; earlier versions expose it only as
        // the private field read below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stateSaved = fragmentManager.isStateSaved();
        } else {
            //  read the private field on older platforms
            try {
                Field stateSavedField = fragmentManager.getClass().getDeclaredField("mStateSaved");
                stateSavedField.setAccessible(true);
                stateSaved = stateSavedField.getBoolean(fragmentManager);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return stateSaved;
    }

    /**
     * Defaults to interval reporting; each action is sent with no parameters once the view is laid
     * out while visible.
     */
    protected void addViewInflateFinishReport(View view, String... action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, action));
    }

    protected void addViewInflateFinishReport(View view, boolean reportNow, String... action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListener(view, reportNow, action));
    }

    /**
     * Reports a single action together with a JSON parameter object, through interval reporting
     * unless reportNow is set.
     */
    protected void addViewInflateFinishReport(View view, String action,JSONObject paramsJsObj) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view, action,paramsJsObj));
    }


    protected void addViewInflateFinishReport(View view, boolean reportNow, String action,JSONObject paramsJsObj) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewGlobalLayoutListenerWithExt(view, reportNow, action,paramsJsObj));
    }

    /**
     * Called from onCreateView with the freshly inflated layout, before the dialog receives it.
     */
    public abstract void initView(View view);

    /**
     * Returns a layout resource name, resolved through TwUtils.addRInfo against mContext.
     */
    public abstract String getLayoutId();

    /**
     * Single-action counterpart of ViewGlobalLayoutListener that forwards a parameter object to
     * LogReportUtils.
     */
    private class ViewGlobalLayoutListenerWithExt implements ViewTreeObserver.OnGlobalLayoutListener {
        boolean mIsReport;

        boolean mReportNow = false;

        JSONObject mParamsJsObj;
        View mView;
        String mAction;
        public ViewGlobalLayoutListenerWithExt(View view,String action,JSONObject paramsJsObj) {
            mView = view;
            mAction = action;
            mParamsJsObj = paramsJsObj;

        }

        public ViewGlobalLayoutListenerWithExt(View view, boolean reportNow,String action,JSONObject paramsJsObj) {
            mView = view;
            mReportNow = reportNow;
            mAction = action;
            mParamsJsObj = paramsJsObj;
        }

        @Override
        public void onGlobalLayout() {
            // Nothing happens while the fragment is hidden; the listener stays and tries again on
            // the next layout pass.
            if(!BaseDialogFragment.this.isVisible()) {
                return;
            }
            // From API 16 the listener removes itself after reporting. Before that,
            // removeOnGlobalLayoutListener is unavailable, so mIsReport limits reporting to the
            // first visible pass.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                //兼容 16 以上版本
                if(mReportNow) {
                    LogReportUtils.getDefault().onReport(mAction,mParamsJsObj);
                }else {
                    LogReportUtils.getDefault().onIntervalReport(mAction,mParamsJsObj);
                }

                if(mView != null) {
                    mView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            } else {
                if(!mIsReport) {
                    //兼容 16 以下版本
                    if(mReportNow) {
                        LogReportUtils.getDefault().onReport(mAction,mParamsJsObj);
                    }else {
                        LogReportUtils.getDefault().onIntervalReport(mAction,mParamsJsObj);
                    }
                }
            }
            mIsReport = true;
        }
    }


    /**
     * Reports every given action on the first layout pass during which the fragment is visible,
     * passing null as the parameter object for immediate reports.
     */
    private class ViewGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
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

            // isVisible() here is the enclosing fragment's; mIsReport is set only inside this
            // branch, so a hidden pass counts for nothing.
            if (isVisible()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
