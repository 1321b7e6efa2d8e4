/*
 * Builds a two-button message dialog fragment. Its title, content, button labels, click listeners
 * and button visibility are set through chained setters on the shared instance from getDefault,
 * and initView applies them to the views. onStart sizes the window from the display metrics and
 * the display type each time the dialog starts. show adds the fragment with a commit that allows
 * state loss; if the views already exist, it first re-runs initView so settings changed since the
 * last show reach them. onDestroyView releases the shared instance, so the next getDefault call
 * starts from default settings.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.FragmentManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

public class TwCommomDialog extends BaseCustomDialogFragment {

    /**
     * Content text size in dip. -1 means the layout's own size is kept, so passing -1 to
     * setContentTextSize also leaves the size unchanged.
     */
    private int mContentSize = -1;
    /**
     * Hides only the right button. isHiddenAllBtn is checked after it in initView and hides both
     * buttons.
     */
    private boolean isShowOneBtn = false;
    private boolean isHiddenAllBtn = false;
    /**
     * Only LANDSCAPE_BIG changes the sizing in onStart; 0 and any other value give the narrower
     * landscape size.
     */
    private int mType = 0;
    public static final int LANDSCAPE_BIG = 1;

    /**
     * Every call returns the same instance until its view is destroyed (the dialog closed or its
     * activity gone), so title, content, listeners and flags set by an earlier caller stay until
     * they are set again or that happens.
     */
    public static TwCommomDialog getDefault() {
        if (defaultInstance == null) {
            synchronized (TwCommomDialog.class) {
                if (defaultInstance == null) {
                    defaultInstance = new TwCommomDialog();
                }
            }
        }
        return defaultInstance;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Landscape means width greater than height, so a square display takes the portrait
            // branch. Example for a 1920x1080 landscape display: the default gives 810x756, both
            // taken from the height, and LANDSCAPE_BIG gives 1440x756.
            if (dm.widthPixels > dm.heightPixels) {
                if (mType == LANDSCAPE_BIG) {
                    getDialog().getWindow().setLayout((int)(dm.widthPixels * 0.75), (int)(dm.heightPixels * 0.7));
                } else {
                    getDialog().getWindow().setLayout((int)(dm.heightPixels * 0.75), (int)(dm.heightPixels * 0.7));
                }
            } else {
                // Portrait sizing uses only the width: 1080x1920 gives 810x756.
                getDialog().getWindow().setLayout((int)(dm.widthPixels * 0.75), (int)(dm.widthPixels * 0.7));
            }
        }
    }

    public TwCommomDialog setDisplayType(int type) {
        this.mType = type;
        return this;
    }

    /**
     * Wraps setCancelable so the call returns this and can be chained.
     */
    public TwCommomDialog setDiaCancelable(boolean bool) {
        super.setCancelable(bool);
        return this;
    }

    public TwCommomDialog setShowOneBtn(boolean isShowOneBtn) {
        this.isShowOneBtn = isShowOneBtn;
        return this;
    }

    public TwCommomDialog setHiddenAllBtn(boolean isHiddenBtn) {
        this.isHiddenAllBtn = isHiddenBtn;
        return this;
    }

    /**
     * Shared by getDefault, written under the class lock after an unlocked null check, and cleared
     * in onDestroyView.
     */
    private static TwCommomDialog defaultInstance;
    private TextView eltator_tv_dialog_title, eltator_tv_dialog_content, eltator_tv_dialog_lift, eltator_tv_dialog_right;

    private String title, content, leftBtnText, rightBtnText;

    private View.OnClickListener rightClickListener, liftClickListener, eltator_Click_titleListern;

    public TwCommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TwCommomDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TwCommomDialog setContentTextSize(int size){
        mContentSize=size;
        return this;
    }

    public TwCommomDialog setLiftClickListener(View.OnClickListener liftClickListener) {
        this.liftClickListener = liftClickListener;
        return this;
    }

    public TwCommomDialog setRightClickListener(
            View.OnClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
        return this;
    }

    public TwCommomDialog setLeftBtnText(String text) {
        this.leftBtnText = text;
        return this;
    }

    public TwCommomDialog setRightBtnText(String text) {
        this.rightBtnText = text;
        return this;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom";
    }

    public TwCommomDialog setClickTitleListern(
            View.OnClickListener eltator_Click_titleListern) {
        this.eltator_Click_titleListern = eltator_Click_titleListern;
        return this;
    }

    @Override
    public void initView(View v) {
        // Null or empty labels are replaced with fixed defaults that are written back into the
        // fields, so they persist on a later show of this instance.
        if (TextUtils.isEmpty(leftBtnText))
            leftBtnText = "确定";
        if (TextUtils.isEmpty(rightBtnText))
            rightBtnText = "取消";
        // Each view id comes from TwUtils.addRInfo, given the activity, a resource type and a
        // name.
        eltator_tv_dialog_title = (TextView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_title"));
        // An empty title leaves whatever text the title view already has, either the layout's or
        // one set on an earlier show.
        if (!TextUtils.isEmpty(title))
            eltator_tv_dialog_title.setText(title);
        // A null listener is not set, so on a re-run over the same views a listener set earlier
        // stays in place.
        if (null != eltator_Click_titleListern) {
            eltator_tv_dialog_title.setOnClickListener(eltator_Click_titleListern);
        }
        eltator_tv_dialog_content = (TextView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_content"));
        if (mContentSize!=-1){
            eltator_tv_dialog_content.setTextSize(TypedValue.COMPLEX_UNIT_DIP,mContentSize);
        }
        // Content is set unconditionally, so null clears it; scrolling keeps long text inside the
        // window height fixed in onStart.
        eltator_tv_dialog_content.setText(content);
        eltator_tv_dialog_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        eltator_tv_dialog_lift = (TextView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_lift"));
        eltator_tv_dialog_lift.setText(leftBtnText);
        // Without a listener each button just dismisses. A supplied listener replaces that, so it
        // must dismiss the dialog itself if the dialog should close.
        if (null != liftClickListener) {
            eltator_tv_dialog_lift.setOnClickListener(liftClickListener);
        } else {
            eltator_tv_dialog_lift.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        eltator_tv_dialog_right = (TextView) v.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_dialog_right"));
        eltator_tv_dialog_right.setText(rightBtnText);
        if (null != rightClickListener) {
            eltator_tv_dialog_right.setOnClickListener(rightClickListener);
        } else {
            eltator_tv_dialog_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        
        // Visibility is only ever set to GONE here and never back to VISIBLE, so on a re-run over
        // the same views, buttons hidden earlier stay hidden.
        if (isShowOneBtn) {
        	eltator_tv_dialog_right.setVisibility(View.GONE);
        }
        if (isHiddenAllBtn) {
        	eltator_tv_dialog_lift.setVisibility(View.GONE);
        	eltator_tv_dialog_right.setVisibility(View.GONE);
        }

    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // If this instance's views already exist, the current settings are re-applied to them
        // before the add checks below.
        if (getView() != null) {
            initView(getView());
        }
        // The fragment is added only when it is not yet added and no fragment holds the tag;
        // otherwise the call only logs.
        if (!isAdded() && manager.findFragmentByTag(tag) == null) {
            // 当Activity已经destroy时不再加载此Dialog. Not yet added, this fragment has no activity,
            // so the manager tells.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && manager.isDestroyed()) {
                return;
            }
            // From API 24 the add runs synchronously with commitNowAllowingStateLoss; earlier
            // versions commit and then execute pending transactions for the same immediate effect.
            // Both allow state loss, so showing after the activity has saved its state does not
            // throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
                return;
            }
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
            manager.executePendingTransactions();
        } else {
            LogUtil.e("FragmentManager tag = " + tag + " is added");
        }
    }

    @Override
    public void dismiss() {
        // Allowing state loss avoids the exception that dismiss() throws once onSaveInstanceState
        // has run.
        super.dismissAllowingStateLoss();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The shared instance goes with its views and listeners, which hold the activity.
        if (defaultInstance == this) {
            defaultInstance = null;
        }
    }
}
