/*
 * Shows a dialog for choosing the year and month of pay records and sends the chosen pair over
 * EventBus. initView subscribes to EventBus, fills both labels with the current year and month,
 * and creates the DatePickerPopup after the first layout pass. Tapping the year or month row
 * records which one is being edited in selectedType and opens the popup under that row. EventInt
 * events then arrive in onEvent, which uses selectedType to update the matching label and
 * selectedDate. Confirm posts selectedDate and dismisses, and onDismiss unsubscribes.
 */
package com.eltator.gamesdk.proguard;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.eventbus.event.EventDoubleInt;
import com.eltator.gamesdk.eventbus.event.EventInt;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;
import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * 充值记录选择日期弹窗
 */
public class PayRecordDateDialog extends BaseDialogFragment implements View.OnClickListener {
    private RelativeLayout yearLayout, moonLayout;
    private TextView yearView;
    private TextView moonView;
    private Button confirmButton;
    private DatePickerPopup dropDown;
    private ImageView closeView;
    private TextView titleView;
    public static final String YEAR_TAG = "year";
    public final String moonTag = "moon";
    /**
     * Year and 1-based month that confirm posts. It is created in initView only when null, so a
     * value set before the view is rebuilt is kept.
     */
    private EventDoubleInt selectedDate;
    /**
     * Null until a row is tapped. It tells onEvent and the popup whether the year or the month is
     * being picked.
     */
    private String selectedType = null;


    @Override
    public String getLayoutId() {
        return "eltator_dialog_select_payrecord_date";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Both sides scale from the longer screen edge. For example, a 1920x1080 landscape screen
        // gives 864x672.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            if (metrics.widthPixels > metrics.heightPixels) {
                getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.45), (int) (metrics.widthPixels * 0.35));
            } else {
                getDialog().getWindow().setLayout((int) (metrics.heightPixels * 0.45), (int) (metrics.heightPixels * 0.35));
            }
        }
    }

    @Override
    public void initView(View view) {
        // Must come before any EventInt can arrive; onDismiss unregisters it.
        EventBus.getDefault().register(this);
        closeView = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        yearLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_rl_select_year"));
        moonLayout = (RelativeLayout) view.findViewById(TwUtils.addRInfo("id", "eltator_rl_select_moon"));
        yearView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_year"));
        // The month label below defaults to Calendar.MONTH + 1 because Calendar months start at 0.
        yearView.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
        yearView.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
        moonView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_select_moon"));
        moonView.setTextColor(getResources().getColor(TwUtils.addRInfo("color", "eltator_dec_text_black_color")));
        moonView.setText((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        Log.i("eltator", "月 ：" + (Calendar.getInstance().get(Calendar.MONTH) + 1));

        confirmButton = (Button) view.findViewById(TwUtils.addRInfo("id", "eltator_btn_getselect_payrecord_date"));
        confirmButton.setOnClickListener(this);
        yearLayout.setOnClickListener(this);
        moonLayout.setOnClickListener(this);
        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Channels other than "1" and "68" that are not Eltator get a flat blue title and confirm
        // button.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackgroundColor(0xff3389ec);
            confirmButton.setBackgroundColor(0xff3389ec);
        }
        // The row has no width until it is laid out, so the popup is built on the first global
        // layout. The listener is then removed so only one popup is created.
        yearLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The popup's width and height both take the year row's width.
                dropDown = new DatePickerPopup(getActivity(), yearLayout.getWidth(), yearLayout.getWidth());
                yearLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        if (selectedDate == null) {
            selectedDate = new EventDoubleInt();
            selectedDate.setYear(Calendar.getInstance().get(Calendar.YEAR));
            selectedDate.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        Log.e("eltator", tag);
    }

    @Override
    public void onClick(View v) {
        if (v == yearLayout) {
            selectedType = YEAR_TAG;
        } else if (v == moonLayout) {
            selectedType = moonTag;
        } else if (confirmButton == v) {
            // Subscribers to EventDoubleInt receive the year and month. The return skips the popup
            // code below.
            EventBus.getDefault().post(selectedDate);
            dismiss();
            return;
        }
        // Of the three views that use this listener, only the two rows reach here.
        dropDown.setDateType(selectedType);
        dropDown.showAsDropDown(selectedType.equals(YEAR_TAG) ? yearLayout : moonLayout);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventInt selectPosition) {
        if (selectedType.equals(YEAR_TAG)) {
            // The position counts back from the current year: 0 gives this year, and 2 gives two
            // years earlier.
            yearView.setText((Calendar.getInstance().get(Calendar.YEAR) - selectPosition.getPosition()) + "年");
            selectedDate.setYear(Calendar.getInstance().get(Calendar.YEAR) - selectPosition.getPosition());
        } else if (selectedType.equals(moonTag)) {
            // Positions 0–8 map to months 1–9 and get a leading zero, so 0 shows "01月". Position 9
            // shows "10月".
            moonView.setText(
                    selectPosition.getPosition() >= 9 ? (selectPosition.getPosition() + 1) + "月" : ("0" + (selectPosition.getPosition() + 1)) + "月");
            selectedDate.setMonth(selectPosition.getPosition() + 1);
        }
    }

}
