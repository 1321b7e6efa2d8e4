package com.eltator.gamesdk.utils;

import android.view.View;
import android.widget.TextView;

/**
 * The dialogs' title bar (layout eltator_include_title_bar): back, logo, title and close. Each
 * setter returns the bar for chaining and skips a part the layout does not have.
 */
public class TitleBar {

    private final View back;
    private final View logo;
    private final TextView title;
    private final View close;

    /** Finds the bar's parts inside root (the bar itself or a view that includes it). */
    public TitleBar(View root) {
        back = find(root, "eltator_include_tittle_bar_img_back");
        logo = find(root, "eltator_include_tittle_bar_img_logo");
        View titleView = find(root, "eltator_include_tittle_bar_tv_title");
        title = titleView instanceof TextView ? (TextView) titleView : null;
        close = find(root, "eltator_include_tittle_bar_img_close");
    }

    private static View find(View root, String name) {
        if (root == null) {
            return null;
        }
        int id = TwUtils.addRInfo(root.getContext(), "id", name);
        return id == 0 ? null : root.findViewById(id);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public TitleBar setBackVisible(boolean visible) {
        show(back, visible);
        return this;
    }

    public TitleBar setLogoVisible(boolean visible) {
        show(logo, visible);
        return this;
    }

    public TitleBar setTitleVisible(boolean visible) {
        show(title, visible);
        return this;
    }

    public TitleBar setCloseVisible(boolean visible) {
        show(close, visible);
        return this;
    }

    public TitleBar setTitle(String text) {
        if (title != null) {
            title.setText(text);
        }
        return this;
    }

    public TitleBar setOnCloseClickListener(View.OnClickListener listener) {
        if (close != null) {
            close.setOnClickListener(listener);
        }
        return this;
    }

    /** Same as setBackVisible. */
    public TitleBar showBack(boolean visible) {
        return setBackVisible(visible);
    }

    /** Same as setTitleVisible. */
    public TitleBar showTitle(boolean visible) {
        return setTitleVisible(visible);
    }

    /** Same as setCloseVisible. */
    public TitleBar showClose(boolean visible) {
        return setCloseVisible(visible);
    }
}
