/*
 * Base popup window that inflates a layout named by getLayoutId(), gives it to initView, then sets
 * it as content. initData does this, and the constructor does not call it, so subclasses must call
 * it.
 */
package com.eltator.gamesdk.base.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * <!-- PopupWindow基类 -->
 */
public abstract class BasePopupWindow extends PopupWindow {

    protected Activity activity;

    public BasePopupWindow(Activity activity) {
        super();
        this.activity = activity;
    }

    protected void initData() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with a null parent means the root's layout_ attributes are not applied.
        View contentView = inflater.inflate(TwUtils.addRInfo("layout", getLayoutId()), null);
        initView(contentView);
        setContentView(contentView);
    }

    public abstract void initView(View contentView);

    public abstract String getLayoutId();
}
