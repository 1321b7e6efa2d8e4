package com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard;

import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;

/**
 * Hears a WheelView move: while a drag runs, which row sits in the middle, where the wheel stopped
 * and that the scroll has ended.
 */
public interface OnWheelChangedListener {

    /**
     * A drag starts from the row at startPosition.
     */
    void onValueChanging(WheelView wheelView, int startPosition);

    /**
     * The wheel settled on a row other than the one it started from.
     */
    void onValueChanged(WheelView wheelView, int endPosition);

    /**
     * The row at wheelPosition came to the middle during a drag.
     */
    void onItemFocused(WheelView wheelView, int wheelPosition);

    void onScrollFinished(WheelView wheelView);
}
