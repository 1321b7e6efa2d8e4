package com.eltator.gamesdk.proguard;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltator.gamesdk.base.dialog.BasePopupWindow;
import com.eltator.gamesdk.eventbus.event.EventInt;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Drop-down list of the pay-record dialog. In "year" mode it lists this year and the years
 * before it, in "moon" mode the months 1 to 12. A pick is posted as EventInt(position): for
 * years 0 is this year and n is n years back, for months 0 to 11 are January to December.
 */
public class DatePickerPopup extends BasePopupWindow {

    private static final int YEARS = 10;

    private ListView listView;
    private final List<String> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public DatePickerPopup(Activity activity, int width, int height) {
        super(activity);
        initData();
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    public String getLayoutId() {
        return "eltator_popup_date_picker";
    }

    @Override
    public void initView(View contentView) {
        listView = (ListView) contentView.findViewById(TwUtils.addRInfo("id", "eltator_lv_date_picker"));
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new EventInt(position));
                dismiss();
            }
        });
    }

    /**
     * Fills the list for "year" or "moon".
     */
    public void setDateType(String type) {
        items.clear();
        if ("year".equals(type)) {
            int year = Calendar.getInstance().get(Calendar.YEAR);
            for (int i = 0; i < YEARS; i++) {
                items.add((year - i) + "年");
            }
        } else if ("moon".equals(type)) {
            for (int month = 1; month <= 12; month++) {
                items.add(month + "月");
            }
        }
        adapter.notifyDataSetChanged();
    }
}
