/*
 * Draws its items as text rows centred on the middle line, spaced a fifth of the view's height
 * apart, with the current row larger and darker. A drag moves the rows by offset, and each time
 * offset passes half a row it steps currentPosition and takes a whole row back out of offset, so
 * the two together give where the rows sit. On release offset snaps to 0, a short tap jumps by the
 * number of rows between it and the middle, and the listener hears the start, each focused row,
 * any changed end row and the finish.
 */
package com.eltator.gamesdk.internal.usercenter.view.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of items: the middle row is the current item. Dragging turns the wheel row by
 * row, and a tap on a row above or below the middle turns it to that row.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private List<?> data = new ArrayList<>();
    private int currentPosition;
    private int startPosition;
    /**
     * Pixel shift of the rows from rest; kept within half a row either way during a drag, and 0
     * otherwise.
     */
    private float offset;
    private float lastY;
    /**
     * Y where the touch went down, used to tell a tap from a drag.
     */
    private float downY;
    private final int touchSlop;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private OnWheelChangedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff999999);
        selectedPaint.setTextSize(textSize * 1.2f);
        selectedPaint.setTextAlign(Paint.Align.CENTER);
        selectedPaint.setColor(0xff333333);
        linePaint.setColor(0xffdddddd);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (isInEditMode()) {
            setData(getEditModeData());
        }
    }

    /**
     * Sample items shown in the layout editor.
     */
    protected List<?> getEditModeData() {
        List<Object> sample = new ArrayList<>();
        for (int i = 1; i <= VISIBLE_ITEMS; i++) {
            sample.add("item " + i);
        }
        return sample;
    }

    /**
     * Replaces the items; the current position is kept when it is still inside the new list.
     */
    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (currentPosition > this.data.size() - 1) {
            currentPosition = Math.max(0, this.data.size() - 1);
        }
        offset = 0;
        invalidate();
    }

    /**
     * Turns the wheel to the item equal to value; nothing changes when no item equals it.
     */
    public void setDefaultValue(Object value) {
        int position = data.indexOf(value);
        if (position >= 0) {
            setDefaultPosition(position);
        }
    }

    public void setDefaultPosition(int position) {
        if (position >= 0 && position < data.size()) {
            currentPosition = position;
            offset = 0;
            invalidate();
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The item in the middle row, or null while the wheel is empty.
     */
    public Object getCurrentItem() {
        return data.isEmpty() ? null : data.get(currentPosition);
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for twice the selected text size per visible row, e.g. 38 px text gives 380 px.
        int wanted = (int) (selectedPaint.getTextSize() * 2 * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < data.size(); i++) {
            // Rows sit one itemHeight apart around centerY, e.g. with height 400 each row is 80,
            // so the row after the current one is drawn at 280 plus offset.
            float y = centerY + (i - currentPosition) * itemHeight + offset;
            // Rows lying more than a row outside the view are skipped.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            Paint paint = i == currentPosition ? selectedPaint : textPaint;
            // Moves the baseline so the text's middle lands on y; ascent is negative.
            float baseline = y - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(i)), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel takes no touches, so they fall to the parent.
        if (data.isEmpty()) {
            return false;
        }
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = event.getY();
                downY = lastY;
                startPosition = currentPosition;
                if (listener != null) {
                    listener.onValueChanging(this, startPosition);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                int before = currentPosition;
                // Dragging down past half a row steps to the previous item, e.g. itemHeight 80 and
                // offset 100 gives one step and leaves offset 20.
                while (offset > itemHeight / 2 && currentPosition > 0) {
                    currentPosition--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && currentPosition < data.size() - 1) {
                    currentPosition++;
                    offset += itemHeight;
                }
                // At the first or last item the loops stop, so offset is clamped here to half a
                // row.
                offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
                if (before != currentPosition && listener != null) {
                    listener.onItemFocused(this, currentPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release within touch slop of the down point counts as a tap; ACTION_CANCEL
                // never does.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) < touchSlop) {
                    // Counts rows from the middle to the tap: height 400, itemHeight 80 and a tap
                    // at 330 give round(1.625) = 2, so the wheel moves two rows down the list,
                    // clamped to its ends.
                    int target = currentPosition + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                    currentPosition = Math.max(0, Math.min(data.size() - 1, target));
                }
                // Any leftover drag is dropped, snapping the current row to the middle.
                offset = 0;
                invalidate();
                if (listener != null) {
                    // onValueChanged fires only when the end row differs from the row at touch
                    // down, while onScrollFinished fires on every release or cancel.
                    if (currentPosition != startPosition) {
                        listener.onValueChanged(this, currentPosition);
                    }
                    listener.onScrollFinished(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
