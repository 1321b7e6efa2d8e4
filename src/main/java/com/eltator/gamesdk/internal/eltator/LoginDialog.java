/*
 * Runs the SDK login dialog, where one container shows one login page at a time and the pages are
 * kept in order on viewStack by their class simple name. initView reads the cached init config and
 * app meta-data to decide whether one-key login is on, then sends saved account names to the
 * LoginViewModel. refreshAccountList chooses the first page: fast login when there are known
 * accounts, otherwise one-key or phone login. After that, LoginEvent codes arriving through
 * EventBus push pages with pushView or pop them with goBack. The back arrow is shown only while
 * more than one page is stacked.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.eventbus.event.LoginEvent;
import com.eltator.gamesdk.internal.eltator.com.com.LoginViewModel;
import com.eltator.gamesdk.internal.eltator.proguard.ViewStack;
import com.eltator.gamesdk.internal.eltator.proguard.ViewStackUtils;
import com.eltator.gamesdk.internal.eltator.eltator.com.AccountLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.FastLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.OneLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneCodeLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.PhoneLoginView;
import com.eltator.gamesdk.internal.eltator.eltator.com.RegisterView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.AccountBindView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PasswordResetView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.PhoneCheckView;
import com.eltator.gamesdk.internal.eltator.eltator.proguard.ReminderView;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TWHttpUtils;
import com.eltator.gamesdk.utils.TitleBar;
import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialog extends AbsDialogFragmentViewController implements View.OnClickListener {
    private final String phoneLoginTitle = "手机登录";
    /**
     * Page history as name/view pairs, where topIndex() is -1 when empty and 0 with one page; it
     * is set to null in onDestroyView, so nothing may navigate after that.
     */
    ViewStack viewStack;
    private LinearLayout container;
    private RelativeLayout loginRoot;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView closeButton;
    private TitleBar titleBar;
    private String initData;
    private boolean hideRegister = false;
    private boolean oneLoginEnabled = false;
    private int selectedIndex = -1;
    /**
     * Merged account list built by refreshAccountList and handed to the fast-login and
     * account-login pages; its emptiness also decides how showView treats the phone page.
     */
    private List<LoginInfo> loginInfos = new ArrayList<>();

    /**
     * Guards goBack so the pop, peek and show run as one step.
     */
    final Object lock = new Object();

    /**
     * Goes through the protected createViewModel so a subclass can supply its own LoginViewModel.
     */
    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton || v == closeButton) {
            // Both buttons only pop one page; there is no separate close path here.
            goBack();
        }
    }

    /**
     * Pops the current page and shows the one beneath it; popping the last page leaves the stack
     * empty and the container untouched.
     */
    private void goBack() {
        synchronized (lock) {
            if (!viewStack.isEmpty()) {
                viewStack.pop();
                if (!viewStack.isEmpty()) {
                    // 显示当前页面
                    View currentView = (View) viewStack.peek().getValue();
                    showView(currentView);
                    // 如果栈中不含第二个元素，隐藏返回键
                    if (viewStack.topIndex() <= 0) {
                        titleBar.setBackVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Shows a page again without pushing it, so goBack can reveal what was underneath.
     */
    private void showView(View view) {
        titleBar.setLogoVisible(true).setTitleVisible(false);
        container.removeAllViews();
        if (view instanceof PhoneLoginView) {
            // With no known accounts, returning to phone login clears every entry and re-pushes it
            // as the only page, so a further back press cannot reach pages leading to it.
            if ((loginInfos == null || loginInfos.size() == 0) && viewStack.topIndex() > 0) {
                viewStack.rewind(-1);
                String simpleName = view.getClass().getSimpleName();
                ViewStack.NamedItem<View> namedItem = new ViewStack.NamedItem<>(simpleName, view);
                viewStack.push(namedItem);
            }
        }
        container.addView(view, createLayoutParams());
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * Sends the names of accounts stored on external storage to the view model with blank
     * passwords; an empty store sends "[]", and a JSON error is only printed.
     */
    private void loadSavedAccounts() {
        Application application = getActivity().getApplication();
        List<LoginInfo> loginInfoFormSDCard = LoginInfoUtils.getLoginInfoFormSDCard(application);
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loginInfoFormSDCard.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", loginInfoFormSDCard.get(i).getU());
                jsonObject.put("pwd", "");
                jsonArray.put(jsonObject);
            }
            ((LoginViewModel) viewModel).checkLocalAccounts(jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner, shows the login layout and builds loginInfos; the parameter holds
     * accounts the server side accepted, and null skips the external-storage merge.
     */
    public void refreshAccountList(List<LoginInfo> registerHidden) {
        progressBar.setVisibility(View.GONE);
        loginRoot.setVisibility(View.VISIBLE);
        loginInfos = new ArrayList<>();
        Application application = getActivity().getApplication();
        List<LoginInfo> loginInfoList = LoginInfoUtils.getInnerLoginInfo(application);
        // Walking backwards puts the most recently stored inner account first; contains() relies
        // on LoginInfo equality to drop duplicates.
        for (int i = loginInfoList.size() - 1; i > -1; i--) {
            if (!loginInfos.contains(loginInfoList.get(i))) {
                loginInfos.add(loginInfoList.get(i));
            }
        }

        if (registerHidden != null) {
            List<LoginInfo> localLoginInfos = LoginInfoUtils.getLoginInfoFormSDCard(application);
            for (int i = localLoginInfos.size() - 1; i > -1; i--) {
                LoginInfo localLoginInfo = localLoginInfos.get(i);
                // An external-storage account is added only if it is new to the list, appears in
                // registerHidden and has a non-empty getP() value.
                if (!loginInfos.contains(localLoginInfo) && registerHidden.contains(localLoginInfo) && !TextUtils.isEmpty(localLoginInfo.getP())) {
                    loginInfos.add(localLoginInfo);
                }
            }
        }
        // Example: no inner accounts and registerHidden null gives an empty list, so the one-key
        // or phone path is taken.
        if (loginInfos.size() > 0) {
            showFastLogin();
        } else {
            //没有登录历史
            //进入一键登录
            showOneLoginOrPhone();
        }
    }

    private void showAccountLogin() {
        AccountLoginView accountLoginView;
        // findByName removes an existing AccountLoginView and every page above it, so the reused
        // view is pushed back on top rather than stacked twice.
        ViewStack.NamedItem<FrameLayout> namedItem = findByName(viewStack, AccountLoginView.class.getSimpleName());
        if (namedItem != null) {
            accountLoginView = (AccountLoginView) namedItem.getValue();
        } else {
            accountLoginView = new AccountLoginView(mContext, loginInfos);
        }
        addViewInflateFinishReport(accountLoginView, "30");
        pushView(accountLoginView);
    }

    /**
     * Shows one-key login when it is enabled and not already stacked; otherwise shows phone login.
     * This avoids a second one-key page.
     */
    private void showOneLoginOrPhone() {
        if (oneLoginEnabled) {
            int index = ViewStackUtils.indexOfName(viewStack, OneLoginView.class.getSimpleName());
            if (index == -1) {
                // The listener decides the page only when a token pre-fetch has to run; both
                // callbacks also close the loading dialog opened below.
                TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new OneLoginListenerImpl() {
                    @Override
                    public void onPreGetTokenSuccess(String carrier, boolean requestToken) {
                        super.onPreGetTokenSuccess(carrier, requestToken);
                        LogUtil.i("onPreGetTokenSuccess");
                        showOneKeyLogin();
                        TwLoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    public void onPreGetTokenFail(int code, String msg) {
                        super.onPreGetTokenFail(code, msg);
                        LogUtil.i("onPreGetTokenFail");
                        showPhoneLogin();
                        TwLoadingDialog.cancelDialogForLoading();
                    }
                });
                // An earlier successful pre-fetch lets the one-key page open at once, without the
                // loading dialog.
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    LogUtil.i("isPreGetTokenSuccess");
                    showOneKeyLogin();
                } else {
                    LogUtil.i("preGetToken");
                    TwLoadingDialog.showDialogForLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
            } else {
                showPhoneLogin();
            }
        } else {
            showPhoneLogin();
        }
    }

    private void showPhoneLogin() {
        LogReportUtils.getDefault().onIntervalReport("70");
        PhoneLoginView phoneLoginView;
        ViewStack.NamedItem<FrameLayout> namedItem = findByName(viewStack, PhoneLoginView.class.getSimpleName());
        if (namedItem != null) {
            phoneLoginView = (PhoneLoginView) namedItem.getValue();
        } else {
            phoneLoginView = new PhoneLoginView(mContext);
        }
        pushView(phoneLoginView);
    }

    private void showOneKeyLogin() {
        // Tells the one-key page whether another page lies beneath it.
        OneLoginView oneLoginView = new OneLoginView(mContext, viewStack.topIndex() > -1);
        pushView(oneLoginView);
    }

    private void showRegisterView() {
        RegisterView registerView = new RegisterView(mContext);
        addViewInflateFinishReport(registerView, "20");
        pushView(registerView);
    }

    private void showFastLogin() {
        FastLoginView fastLoginView = new FastLoginView(mContext, loginInfos);
        pushView(fastLoginView);
    }

    private void showPhoneCheck(String account) {
        PhoneCheckView phoneCheckView = new PhoneCheckView(mContext, account);
        pushView(phoneCheckView);
    }

    private void showAccountBind(String account, String phone) {
        AccountBindView phoneAccountView = new AccountBindView(mContext, account, phone);
        pushView(phoneAccountView);
    }

    /**
     * An empty phone number pushes nothing.
     */
    private void showPasswordReset(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            PasswordResetView passwordResetView = new PasswordResetView(mContext, phone);
            pushView(passwordResetView);
        }
    }

    private void showSmsVerify(String phone) {
        PhoneCodeLoginView smsVerifyView = new PhoneCodeLoginView(mContext, phone);
        pushView(smsVerifyView);
    }

    private void showReminder() {
        ReminderView reminderView = new ReminderView(mContext);
        pushView(reminderView);
        // The title bar is changed after pushView because pushView sets back visibility itself;
        // the close handler restores the normal bar before popping the reminder.
        titleBar.setCloseVisible(true).setBackVisible(false).setLogoVisible(false).setTitleVisible(true).setTitle("温馨提示").setOnCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleBar.setCloseVisible(false).setBackVisible(true).setLogoVisible(true).setTitleVisible(false);
                goBack();
            }
        });
    }

    /**
     * Example: stack [Fast, Account, Register] and name Account: rewind(1) leaves [Fast, Account]
     * and pop returns Account, leaving [Fast]. An absent name returns null and leaves the stack
     * unchanged.
     */
    private ViewStack.NamedItem<FrameLayout> findByName(ViewStack viewStack, String name) {
        ViewStack.NamedItem<FrameLayout> namedItem = null;
        int index = ViewStackUtils.indexOfName(viewStack, name);
        if (index != -1) {
            viewStack.rewind(index);
            namedItem = viewStack.pop();
        }
        return namedItem;
    }

    /**
     * 压入栈中并加载页面，通过viewgroup移动
     */
    private void pushView(View childView) {
        // Only the new page stays in the container; the older pages live on in viewStack so they
        // can be shown again.
        container.removeAllViews();
        container.addView(childView, 0, createLayoutParams());
        String simpleName = childView.getClass().getSimpleName();
        ViewStack.NamedItem<View> namedItem = new ViewStack.NamedItem<>(simpleName, childView);
        viewStack.push(namedItem);
        // The first push gives topIndex 0 and hides the arrow; the second gives 1 and shows it.
        titleBar.setBackVisible(viewStack.topIndex() > 0);
    }

    private LinearLayout.LayoutParams createLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    @Override
    public void dismiss() {
        // Dismissing while state is lost avoids the exception a plain dismiss throws once the
        // activity has saved its state.
        super.dismissAllowingStateLoss();
    }

    /**
     * greenrobot EventBus calls methods named onEventMainThread on the main thread, so page
     * changes here touch views safely; delivery starts with register in initView.
     */
    public void onEventMainThread(LoginEvent event) {
        handleLoginEvent(event);
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_login";
    }

    @Override
    public void initView(View view) {
        if (getDialog() != null) {
            try {
                // Only the explicit back and close controls or a LoginEvent can close the dialog.
                getDialog().setCanceledOnTouchOutside(false);
                int resId = TwUtils.addRInfo("style", "eltator_one_login_dialog_anim");
                // A non-positive id means the animation style was not found, so the default window
                // animation stays.
                if (resId > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = resId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Paired with unregister in onDestroyView.
        EventBus.getDefault().register(this);
        loginRoot = (RelativeLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_login_view"));
        progressBar = (ProgressBar) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_pb_loading"));
        titleBar = new TitleBar(view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_titlebar")));
        container = (LinearLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_linearlayout_logincontrol"));
        backButton = (ImageView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_include_tittle_bar_img_back"));
        backButton.setOnClickListener(this);
        viewStack = new ViewStack(15);

        initData = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(initData)) {
                InitBean initBean = JsonUtils.fromJson(initData, InitBean.class);
                // Any exception in this block, such as a missing nested config object, leaves both
                // flags false, so one-key login stays off.
                if (null != initBean && initBean.getData().getUiConfig().getRegHidden() == 1) {
                    hideRegister = true;
                }
                // One-key login also needs a non-empty `ELTATOR_ONELOGIN_APPID` in the app
                // meta-data.
                if (null != initBean && initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1
                        && TWSDK.getInstance().getMetaData() != null
                        && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                    oneLoginEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.w("xieyi = " + BaseService.XIEYIHTML);
        //设置自动登录
        boolean isAutoLogin = TWHttpUtils.getBooleanFromMateData(getActivity(), "ELTATOR_CHECK_AUTO_LOGIN");
        // The meta-data flag only ever stores true here; a false flag leaves any earlier stored
        // value as it is.
        if (isAutoLogin) {
            SPUtils.put(getActivity(), "isautologin", true);
        }
        // Runs last, after every field that refreshAccountList and the page methods read has been
        // assigned.
        loadSavedAccounts();
    }

    private void attachActivity(Activity activity) {

    }


    /**
     * Rounds to the nearest pixel: 10 dp at density 1.5 gives 15 + 0.5, which truncates to 15.
     */
    public int dpToPx(float value) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (null != container) container.removeAllViews();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        EventBus.getDefault().unregister(this);
        // A one-key check still under way must not reach this closed dialog.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        // Dropping the stack after the listener and EventBus are detached means no late callback
        // can reach it.
        viewStack = null;
    }

    protected LoginViewModel createViewModel() {
        return new LoginViewModel(this);
    }

    /**
     * `getMsg()` carries the payload for some codes: 15 is a phone number, 16 an account, 17 JSON, 18 a
     * phone number. Unknown codes are only logged.
     */
    private void handleLoginEvent(LoginEvent loginEvent) {
        Log.i(loginEvent.getMsg() + "," + loginEvent.getCode());
        if (loginEvent.getCode() == 1) {
            // Code 1 closes the whole dialog.
            dismiss();
        } else if (loginEvent.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            // Code 2 falls back to phone login after warning the user about the SIM card and SMS
            // permission.
            showPhoneLogin();
        } else if (loginEvent.getCode() == 11) {
            showOneLoginOrPhone();
        } else if (loginEvent.getCode() == 15) {
            //填写验证码页面
            showSmsVerify(loginEvent.getMsg());
            // The title is set after the push because pushView does not touch the title.
            titleBar.setLogoVisible(false).setTitleVisible(true).setTitle("请填写手机短信验证码");
        } else if (loginEvent.getCode() == 12) {
            //进入登录历史
            showAccountLogin();
        } else if (loginEvent.getCode() == 13) {
            showRegisterView();
        } else if (loginEvent.getCode() == 16) {
            showPhoneCheck(loginEvent.getMsg());
        } else if (loginEvent.getCode() == 17) {
            //绑定手机-账号
            try {
                // optString yields "" for a missing key; malformed JSON is only printed and no
                // page opens.
                JSONObject jsonObject = new JSONObject(loginEvent.getMsg());
                String account = jsonObject.optString("account");
                String phone = jsonObject.optString("phone");
                showAccountBind(account, phone);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (loginEvent.getCode() == 18) {
            //重置密码
            container.removeAllViews();
            // The current page is cleared before the reset page is pushed.
            showPasswordReset(loginEvent.getMsg());
        } else if (loginEvent.getCode() == 19) {
            //返回
            goBack();
        } else if (loginEvent.getCode() == 20) {
            showReminder();
        } else if (loginEvent.getCode() == 21) {
            //重置页面栈后进入一键登录或手机登录
            viewStack.rewind(-1);
            showOneLoginOrPhone();
        } else {
            Log.i(loginEvent.getMsg() + "," + loginEvent.getCode());
        }
    }
}
