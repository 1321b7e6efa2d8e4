/*
 * Looks up which phone is bound to the given account as soon as the view is built, and shows the
 * progress in a status line. The lookup runs through PhoneCheckViewModel, which is given this
 * view, and the outcomes are handled by handleCheckResult and handleCheckError. A found phone is
 * shown masked and posted together with the account as a JSON LoginEvent; an empty phone, or no
 * data at all, posts the no-phone event instead.
 */
package com.eltator.gamesdk.internal.eltator.eltator.proguard;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.proguard.PhoneCheckViewModel;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * First step of "forgot password": looks up the phone bound to the account, then goes on to the
 * SMS check of that phone (code 17), or to the reminder page when none is bound (code 20).
 */
public class PhoneCheckView extends FrameLayout {

    private final String account;
    private final TextView statusText;
    private final PhoneCheckViewModel viewModel;

    public PhoneCheckView(Activity activity, String account) {
        super(activity);
        this.account = account;
        inflate(activity, TwUtils.addRInfo(activity.getApplicationContext(), "layout", "eltator_view_phone_check"), this);
        statusText = (TextView) findViewById(TwUtils.addRInfo(activity.getApplicationContext(), "id", "eltator_phone_check_tv_status"));
        statusText.setText("正在查询账号" + account + "绑定的手机…");
        viewModel = new PhoneCheckViewModel(this);
        viewModel.checkPhone(activity, account);
    }

    public void handleCheckResult(CheckAccountHasPhoneBean bean) {
        // Missing data counts the same as an empty phone.
        String phone = bean.getData() == null ? "" : bean.getData().getPhone();
        if (TextUtils.isEmpty(phone)) {
            statusText.setText("账号" + account + "未绑定手机");
            EventBus.getDefault().post(new LoginEvent("no phone", 20));
            return;
        }
        // Masks the middle four of eleven digits, so 13812345678 shows as 138****5678; a phone
        // with no 11-digit run is shown whole.
        statusText.setText("账号" + account + "已绑定手机" + phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        try {
            JSONObject json = new JSONObject();
            json.put("account", account);
            json.put("phone", phone);
            EventBus.getDefault().post(new LoginEvent(json.toString(), 17));
        } catch (JSONException e) {
            // If the JSON cannot be built, no event is posted and the page stays on the masked
            // number.
            e.printStackTrace();
        }
    }

    public void handleCheckError(int code, String msg) {
        statusText.setText(msg);
        ToastUtils.toastShow(getContext(), msg);
    }
}
