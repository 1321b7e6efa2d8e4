package com.eltator.gamesdk.eltator;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * The float icon over the game after login: a tap opens the user centre. It hides while the
 * login runs and while the user centre shows, and goes away on logout.
 */
public class FloatViewManager {

    private static FloatViewManager instance;

    private View floatView;
    private boolean hidden;
    private boolean homeMenuShowing;

    public static FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    /** Puts the icon on the activity's window, at the left edge, and shows it. */
    public void init(Activity activity) {
        destroy();
        floatView = LayoutInflater.from(activity).inflate(TwUtils.addRInfo(activity, "layout", "eltator_float_view"), null);
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TwConnectSDK.getInstance().startGameCenter();
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(floatView, params);
        show();
    }

    public void show() {
        hidden = false;
        update();
    }

    public void hideFloat() {
        hidden = true;
        update();
    }

    /** Takes the icon off the window. */
    public void destroy() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    public void onHomeMenuShow() {
        homeMenuShowing = true;
        update();
    }

    public void onHomeMenuDestroy() {
        homeMenuShowing = false;
        update();
    }

    private void update() {
        if (floatView != null) {
            floatView.setVisibility(hidden || homeMenuShowing ? View.GONE : View.VISIBLE);
        }
    }
}
