package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.app.Activity;
import android.widget.FrameLayout;

import com.eltator.gamesdk.utils.TwUtils;

/**
 * Tells the player that an account without a bound phone cannot reset its password here.
 */
public class ReminderView extends FrameLayout {

    public ReminderView(Activity activity) {
        super(activity);
        inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_reminder"), this);
    }
}
