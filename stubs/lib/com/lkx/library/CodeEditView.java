// Stand-in for the code input view com.lkx.library.CodeEditView (library not served here): six
// one-digit boxes built in code.
package com.lkx.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * A row of six boxes taking one digit each; focus moves on as digits are typed and back on
 * delete. The listener hears every change and the full code once all six are in.
 */
public class CodeEditView extends LinearLayout {

    private static final int BOX_COUNT = 6;

    private final EditText[] boxes = new EditText[BOX_COUNT];
    private inputEndListener listener;

    public CodeEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        for (int i = 0; i < BOX_COUNT; i++) {
            boxes[i] = createBox(context, i);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(gap, 0, gap, 0);
            addView(boxes[i], params);
        }
    }

    private EditText createBox(Context context, final int index) {
        EditText box = new EditText(context);
        box.setGravity(Gravity.CENTER);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        box.setTextColor(Color.BLACK);
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        border.setStroke(2, Color.GRAY);
        box.setBackground(border);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 1 && index < BOX_COUNT - 1) {
                    boxes[index + 1].requestFocus();
                }
                String text = getText();
                if (listener != null) {
                    listener.afterTextChanged(text);
                    if (text.length() == BOX_COUNT) {
                        listener.input(text);
                    }
                }
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    public void setOnInputEndCallBack(inputEndListener listener) {
        this.listener = listener;
    }

    /**
     * The digits entered so far, in box order.
     */
    public String getText() {
        StringBuilder text = new StringBuilder();
        for (EditText box : boxes) {
            text.append(box.getText());
        }
        return text.toString();
    }

    /**
     * Hears the code as it is typed.
     */
    public interface inputEndListener {
        /** All six digits are in. */
        void input(String text);

        /** The code changed. */
        void afterTextChanged(String text);
    }
}
