/*
 * Builds the user centre's account page from the global session: a name-and-id line, the VIP name
 * and description, and a grid of VIP rights, the last two loaded from the server once the view
 * exists. Each action row sends its click to onClick, which opens a dialog, calls into the SDK, or
 * swaps a page into this fragment's container with a back-stack entry. The pay-record month comes
 * back either from the portrait wheel dialog's listener or, in landscape, as an EventDoubleInt on
 * the EventBus; both paths meet in openPayRecords, which builds the page url from cached init
 * data.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.eventbus.event.EventDoubleInt;
import com.eltator.gamesdk.internal.usercenter.com.VipRightsAdapter;
import com.eltator.gamesdk.internal.usercenter.proguard.DatePickerDialog;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.VipInfoBean;
import com.eltator.gamesdk.net.model.VipRightsBean;
import com.eltator.gamesdk.proguard.ContactCustomerDialog;
import com.eltator.gamesdk.proguard.PayRecordDateDialog;
import com.eltator.gamesdk.proguard.SetPasswordDialog;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 账号信息fragment
 * <p>
 * The account, its VIP level and rights from the server, and the account actions: set password,
 * pay records, agreement, contact service, delete account and switch account. Pages open in the
 * user centre's content area and go back through the back stack.
 */
public class AccountFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Filled by loadVip; until then they keep the layout's text.
     */
    private TextView vipNameView;
    private TextView vipDescView;
    private VipRightsAdapter vipRightsAdapter;
    /**
     * The six action rows are kept only so that onClick can tell them apart by identity.
     */
    private View setPasswordView;
    private View payRecordView;
    private View agreementView;
    private View contactView;
    private View deleteAccountView;
    private View switchAccountView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PayRecordDateDialog answers with an EventDoubleInt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_account"), container, false);
        TextView accountView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_account_name"));
        // Needs a logged-in session, since gSessionObj is read without a null check; the line
        // reads as name, full-width brackets and the uid.
        accountView.setText(TwBaseInfo.gSessionObj.getUname() + "（ID：" + TwBaseInfo.gSessionObj.getUid() + "）");
        vipNameView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip_name"));
        vipDescView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_vip_desc"));
        GridView vipRightsGrid = (GridView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_gv_vip_rights"));
        // Starts empty; loadVip hands the rights list to the adapter when it arrives.
        vipRightsAdapter = new VipRightsAdapter(getActivity(), new ArrayList<VipRightsBean.Data>());
        vipRightsGrid.setAdapter(vipRightsAdapter);
        setPasswordView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_set_password"));
        payRecordView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_pay_record"));
        agreementView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_agreement"));
        contactView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_contact_customer"));
        deleteAccountView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_delete_account"));
        switchAccountView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_switch_account"));
        setPasswordView.setOnClickListener(this);
        payRecordView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        deleteAccountView.setOnClickListener(this);
        switchAccountView.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in onCreate, so the views the callbacks write to already exist.
        loadVip();
    }

    /**
     * Asks the server for the VIP level and the VIP rights of the logged-in account.
     */
    private void loadVip() {
        String sessionId = TwBaseInfo.gSessionObj.getSessionid();
        // The info and rights requests are independent and may answer in either order; each
        // callback first checks that the fragment is still added and not destroyed, because the
        // answer can arrive after the page was left.
        AccessRepository.provide().loadVipInfo(sessionId, new Contract.VipInfoCallback() {
            @Override
            public void onVipInfoLoaded(VipInfoBean vipInfoBean) {
                // Null data leaves the VIP texts as they were, with no message.
                if (!isDestroyed() && isAdded() && vipInfoBean.getData() != null) {
                    vipNameView.setText(vipInfoBean.getData().getVipName());
                    vipDescView.setText(vipInfoBean.getData().getVipDesc());
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (!isDestroyed() && isAdded()) {
                    // Each failed request toasts on its own, e.g. code 1001 with message timeout
                    // gives 错误码：1001 timeout; if both fail, two toasts appear.
                    showToast("错误码：" + errorCode + " " + errorMessage);
                }
            }
        });
        AccessRepository.provide().loadVipRights(sessionId, new Contract.VipRightsCallback() {
            @Override
            public void onVipRightsLoaded(VipRightsBean vipRightsBean) {
                if (!isDestroyed() && isAdded() && vipRightsBean.getData() != null) {
                    vipRightsAdapter.setData(vipRightsBean.getData());
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (!isDestroyed() && isAdded()) {
                    showToast("错误码：" + errorCode + " " + errorMessage);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Rows are matched by reference against the fields set in onCreateView.
        if (view == setPasswordView) {
            new SetPasswordDialog(TwBaseInfo.gSessionObj.getUname(), TwBaseInfo.gSessionObj.getSessionid(), null)
                    .show(getActivity().getFragmentManager(), "twSetPasswordDialog");
        } else if (view == payRecordView) {
            selectPayRecordMonth();
        } else if (view == agreementView) {
            openPage(new AgreementFragment());
        } else if (view == contactView) {
            ContactCustomerDialog.showContactDialog(getActivity(), null);
        } else if (view == deleteAccountView) {
            TwConnectSDK.getInstance().sdkDeleteAccount(getActivity());
        } else if (view == switchAccountView) {
            // Switching account is reported to the plugin's result listener as a logout; this page
            // itself changes nothing.
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
        }
    }

    /**
     * Landscape picks the month in the drop-down dialog, which answers on the EventBus; portrait
     * in the wheel dialog.
     */
    private void selectPayRecordMonth() {
        // Orientation is read at click time, so the dialog matches the screen as it is then.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            new PayRecordDateDialog().show(getActivity().getFragmentManager(), "twPayRecordDateDialog");
        } else {
            Calendar calendar = Calendar.getInstance();
            Bundle bundle = new Bundle();
            bundle.putString("year", calendar.get(Calendar.YEAR) + "");
            // Calendar.MONTH counts from 0, so the +1 makes March arrive as "3"; the current year
            // and month are passed as strings.
            bundle.putString("month", (calendar.get(Calendar.MONTH) + 1) + "");
            DatePickerDialog dialog = new DatePickerDialog();
            dialog.setArguments(bundle);
            dialog.setOnDateSelectedListener(new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(String year, String month) {
                    // The picked year and month go straight on as strings, without checks.
                    openPayRecords(year, month);
                }
            });
            dialog.show(getActivity().getFragmentManager(), "twDatePickerDialog");
        }
    }

    /**
     * Landscape path: the month picked in PayRecordDateDialog comes in on the main thread and is
     * turned into strings for openPayRecords.
     */
    public void onEventMainThread(EventDoubleInt date) {
        openPayRecords(date.getYear() + "", date.getMonth() + "");
    }

    /**
     * Opens the pay-record page of the cached init data (uiConfig.prepaid_url) for the month.
     */
    private void openPayRecords(String year, String month) {
        String url = null;
        // Init data is cached as a JSON string under INITLOGINDATA; each level is null-checked
        // before the prepaid url is read.
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(getActivity(), "INITLOGINDATA", ""), InitBean.class);
        if (initBean != null && initBean.getData() != null && initBean.getData().getUiConfig() != null) {
            url = initBean.getData().getUiConfig().getPrepaidUrl();
        }
        // A missing or empty url means no record page can be built.
        if (TextUtils.isEmpty(url)) {
            showToast("暂无充值记录");
            return;
        }
        // Appends the month as query parameters: a url holding ?a=1 becomes ?a=1&year=Y&month=M,
        // and one with no query gets ?year=Y&month=M.
        url += (url.contains("?") ? "&" : "?") + "year=" + year + "&month=" + month;
        Bundle bundle = new Bundle();
        bundle.putString(WebPageFragment.KEY_URL, url);
        bundle.putString(WebPageFragment.KEY_TITLE, "充值记录");
        WebPageFragment webPageFragment = new WebPageFragment();
        webPageFragment.setArguments(bundle);
        openPage(webPageFragment);
    }

    /**
     * Shows the page in this fragment's place; its back button returns here.
     */
    private void openPage(android.app.Fragment page) {
        // getId() is this fragment's container, so the page takes its place, and the back-stack
        // entry brings this page back on back; commitAllowingStateLoss commits even after the
        // activity saved its state instead of throwing, though the change may not survive a
        // restore.
        getFragmentManager().beginTransaction().replace(getId(), page).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, matching the register in onCreate, so a
        // destroyed fragment gets no more month events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected AbsViewModel provide() {
        // No view model: this page talks to the repositories directly.
        return null;
    }
}
