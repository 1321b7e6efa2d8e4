/*
 * Supplies a wheel picker with numeric items built from a range. setRange fills an ascending list
 * of Integer or Float values and passes it to WheelView.setData. The public setData is closed to
 * callers outside the layout editor.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class RangeWheelView extends WheelView {

    public RangeWheelView(Context context) {
        super(context);
    }

    public RangeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RangeWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Sample data shown in the layout editor
    @Override
    protected List<?> getEditModeData() {
        List<Object> data = new ArrayList<>();
        for (int i = 1; i <= 10; i++) {
            data.add(i);
        }
        return data;
    }

    @Override
    @Deprecated
    public void setData(List<?> data) {
        // In the layout editor the argument is ignored and the sample values 1 to 10 are shown. At
        // runtime this always throws, so setRange is the only way to supply items.
        if (isInEditMode()) {
            super.setData(getEditModeData());
        } else {
            throw new UnsupportedOperationException("Use setRange instead");
        }
    }

    /**
     * Bounds are swapped if given in reverse, and end is included when a step lands on it exactly:
     * setRange(10, 1, 3) yields 1, 4, 7, 10. The step must be positive, because 0 makes the
     * capacity division throw ArithmeticException.
     */
    public void setRange(int begin, int end, int step) {
        int preBegin = begin;
        begin = Math.min(begin, end);
        end = Math.max(preBegin, end);
        List<Object> data = new ArrayList<>((end - begin) / step);
        for (int i = begin; i <= end; i += step) {
            data.add(i);
        }
        super.setData(data);
    }

    public void setRange(float begin, float end, float step) {
        float preBegin = begin;
        begin = Math.min(begin, end);
        end = Math.max(preBegin, end);
        List<Object> data = new ArrayList<>((int) ((end - begin) / step));
        for (float i = begin; i <= end; i += step) {
            data.add(i);
        }
        super.setData(data);
    }

}
