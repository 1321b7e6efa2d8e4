/*
 * Lets the user pick a year and a month on two wheels and, when OK is pressed, passes both as
 * strings to an OnDateSelectedListener. initView binds the buttons and fills the wheels. In the
 * current year, the year wheel's change listener swaps in a month list that stops at the current
 * month. Starting values come from the "year" and "month" strings in the fragment arguments, so
 * the dialog must be given an arguments Bundle before it is shown. onStart sizes the window from
 * the screen.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.proguard.OnWheelChangedListener;
import com.eltator.gamesdk.internal.usercenter.view.wheelview.widget.WheelView;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog extends BaseDialogFragment implements View.OnClickListener {

    private OnDateSelectedListener listener;
    private TextView cancelButton;
    private TextView okButton;
    private WheelView yearWheel;
    private WheelView monthWheel;

    public interface OnDateSelectedListener{
        void onDateSelected(String year, String month);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_date_picker";
    }

    @Override
    public void initView(View view) {
        cancelButton = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_cancel"));
        okButton = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_ok"));
        yearWheel = (WheelView) view.findViewById(TwUtils.addRInfo("id", "eltator_wheel_view_year"));
        monthWheel = (WheelView) view.findViewById(TwUtils.addRInfo("id", "eltator_wheel_view_month"));
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        populateWheels();
    }

    private void populateWheels() {
        Calendar calendar = Calendar.getInstance();
        final int currentYear = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to get months 1 to 12.
        final int currentMonth = calendar.get(Calendar.MONTH) + 1;
        final List<String> years = new ArrayList<>();
        final List<String> months = new ArrayList<>();
        final List<String> monthsToDate = new ArrayList<>();

        // Yields ten years ending at the current one: for current year Y the list runs Y-9 through
        // Y, oldest first, so the last index is the current year.
        for(int index = 1; index <= 10; index++){     //可选年数
            years.add((currentYear - 10 + index) +"");
        }

        for(int i = 1; i < 13; i++){     //月数
            months.add(i +"");
        }

        // "monthsToDate" holds months 1 up to the current month and is used only while the current year is
        // selected.
        for(int i = 1; i <= currentMonth; i++){     //当年截至本月的月数
            monthsToDate.add(i +"");
        }

        String defaultYear = getArguments().getString("year");
        String defaultMonth = getArguments().getString("month");
        yearWheel.setData(years);
        yearWheel.setDefaultValue(defaultYear);

        // The starting month list depends on where the year default landed: only the last entry,
        // the current year, gets the shortened list.
        if(yearWheel.getCurrentPosition() < years.size() -1){
            monthWheel.setData(months);
        }else{
            monthWheel.setData(monthsToDate);
        }
        // The month default is applied after the month list is set, so it is matched against the
        // list actually in use.
        monthWheel.setDefaultValue(defaultMonth);

        yearWheel.setOnWheelChangedListener(new OnWheelChangedListener() {
            @Override
            public void onValueChanging(WheelView wheelView, int startPosition) {

            }

            @Override
            public void onValueChanged(WheelView wheelView, int endPosition) {
                // The month index is read before setData replaces the list, so the same month can
                // be restored on the new list.
                int monthPosition = monthWheel.getCurrentPosition();
                if(endPosition == years.size() -1){
                    monthWheel.setData(monthsToDate);
                    // Clamps the month when moving to the current year. If the current month is 5,
                    // the list has five entries, and a previous position of 9 (October) becomes 4
                    // (May).
                    if(monthPosition > monthsToDate.size() -1){
                        monthWheel.setDefaultPosition(monthsToDate.size() -1);
                    }else{
                        monthWheel.setDefaultPosition(monthPosition);
                    }
                }else{
                    // Any year before the last gets all twelve months; the old index always fits,
                    // since the short list's indices are a subset of the full list's.
                    monthWheel.setData(months);
                    monthWheel.setDefaultPosition(monthPosition);
                }
            }

            @Override
            public void onItemFocused(WheelView wheelView, int wheelPosition) {

            }

            @Override
            public void onScrollFinished(WheelView wheelView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v == cancelButton){
            dismiss();
        }else if(v == okButton){
            // The dialog is dismissed first and the wheels are read afterwards for the listener.
            // Their items are cast to String because both wheels were filled with string lists.
            dismiss();
            if(listener != null){
                listener.onDateSelected((String)yearWheel.getCurrentItem(), (String)monthWheel.getCurrentItem());
            }
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener){
        this.listener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Landscape sizes both sides from the height, portrait from the width. A landscape
            // screen 1080 pixels high gives 972 by 864; a portrait screen 1080 pixels wide gives
            // 864 by 864.
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) { // 横屏
                getDialog().getWindow().setLayout((int)(displayMetrics.heightPixels * 0.9), (int)(displayMetrics.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int)(displayMetrics.widthPixels * 0.8), (int)(displayMetrics.widthPixels * 0.8));
            }
        }
    }
}
