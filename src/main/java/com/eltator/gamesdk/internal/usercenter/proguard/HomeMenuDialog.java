/*
 * Shows the user-center home menu as a dialog. A radio tab group swaps account, announcement and
 * customer-service fragments into one container, and a config-driven menu list opens web pages in
 * the same container. The view model is built with this dialog, and initView ends by calling
 * loadPersonalCenterConfig; onConfigLoaded fills the menu and onError shows a toast. Checking a
 * tab clears the menu highlight and clicking a menu entry clears the tab check, so only one of the
 * two is selected at a time. onStart sizes and docks the window by orientation, and show and
 * onDestroy report the menu's opening and destruction to FloatViewManager.
 */
package com.eltator.gamesdk.internal.usercenter.proguard;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.internal.usercenter.com.HomeMenuAdapter;
import com.eltator.gamesdk.internal.usercenter.eltator.AccountFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.AnnouncementFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.CustomerServiceFragment;
import com.eltator.gamesdk.internal.usercenter.eltator.WebPageFragment;
import com.eltator.gamesdk.internal.usercenter.eltator1.UserCenterViewModel;
import com.eltator.gamesdk.internal.usercenter.view.HorizontalListView;
import com.eltator.gamesdk.net.model.PersonalCenterConfig;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.eltator.FloatViewManager;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.MobileInfoUtil;
import com.eltator.gamesdk.utils.TwUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeMenuDialog extends AbsDialogFragmentViewController implements View.OnClickListener{
    private TextView userNameView;
    private RadioGroup tabGroup;
    private ImageView closeButton;
    private LinearLayout menuLayout;
    private AdapterView menuList; // 横屏为ListView，竖屏为HorizontalListView
    private FrameLayout contentContainer;
    private HomeMenuAdapter menuAdapter;

    @Override
    protected AbsViewModel provide() {
        return createViewModel();
    }

    /**
     * Reads the platform's status_bar_height dimension by name and returns 0 when the resource is
     * not found.
     */
    private int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_home_menu";
    }

    @Override
    public void initView(View view) {
        closeButton = (ImageView)view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));
        tabGroup = (RadioGroup) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_account_menu"));
        contentContainer = (FrameLayout) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_content"));
        userNameView = (TextView)view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_user_name"));
        menuList = (AdapterView)view.findViewById(TwUtils.addRInfo(getActivity(), "id", "twanan_list_view_menu"));
        closeButton.setOnClickListener(this);
        // The account fragment is placed and its tab checked before the change listener is
        // attached, so this first check does not trigger a second replace.
        final FragmentManager fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(contentContainer.getId(), new AccountFragment()).commitAllowingStateLoss();
        applyBangScreenPadding(view);// 对齐刘海屏横屏
        tabGroup.check(TwUtils.addRInfo(getActivity(), "id","eltator_rb_account"));
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The menu click handler's clearCheck() arrives here as -1; skipping -1 keeps the
                // menu highlight that handler sets.
                if(checkedId != -1){
                    menuAdapter.setSelectedPosition(-1);
                }
                // Ids are resolved by name on each call and compared as ints; an id that matches
                // no branch leaves the container unchanged.
                if(checkedId == TwUtils.addRInfo(getActivity(), "id","eltator_rb_account")) { //账号信息
                    fragmentManager.beginTransaction().replace(contentContainer.getId(), new AccountFragment()).commitAllowingStateLoss();
                }else if(checkedId == TwUtils.addRInfo(getActivity(), "id","eltator_rb_announcement")) {//公告
                    fragmentManager.beginTransaction().replace(contentContainer.getId(), new AnnouncementFragment()).commitAllowingStateLoss();
                }else if(checkedId == TwUtils.addRInfo(getActivity(), "id","eltator_rb_server")) {//客服
                    fragmentManager.beginTransaction().replace(contentContainer.getId(), new CustomerServiceFragment()).commitAllowingStateLoss();
                }
            }
        });

        // When gSessionObj is null, the name view keeps the text from the layout.
        if(TwBaseInfo.gSessionObj != null){
            userNameView.setText(TwBaseInfo.gSessionObj.getUname());
        }
        // setupMenu has to run before the config load, because onConfigLoaded writes into
        // menuAdapter.
        setupMenu();
        ((UserCenterViewModel)viewModel).loadPersonalCenterConfig();
    }
    private void setupMenu() {
        Activity activity = getActivity();
        List<PersonalCenterConfig.Data.UiConfig> items = new ArrayList<>();
        // The adapter starts with an empty list; entries arrive later through onConfigLoaded.
        menuAdapter = new HomeMenuAdapter(activity, items);
        // menuList's real class comes from the inflated layout, so it is cast to ListView in
        // landscape and to HorizontalListView otherwise. A layout that does not match the
        // orientation check would throw ClassCastException here.
        if(isLandscape()) {
            ListView landscapeMenuList = (ListView) menuList;
            landscapeMenuList.setAdapter(menuAdapter);
            // The list's own divider is removed because each row draws its own divider view, which
            // HomeMenuAdapter toggles.
            landscapeMenuList.setDivider(null);
        }else {
            HorizontalListView portraitMenuList = (HorizontalListView) menuList;
            portraitMenuList.setAdapter(menuAdapter);
        }
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String url = "";
                // Activity entries get the player's role, server, user and game data appended to
                // their URL; other entries use the configured URL unchanged.
                if(menuAdapter.getItems().get(position).isActivity()) {
                    String strUserExtraData = TwConnectSDK.getInstance().getUserExtraDataString();
                    TWUserExtraData userExtra = JsonUtils.fromJson(strUserExtraData, TWUserExtraData.class);
                    try {
                        // Without a role id and role name, only a toast is shown: no page opens
                        // and the tab and highlight states stay as they were.
                        if (userExtra == null || TextUtils.isEmpty(userExtra.getRoleID()) || TextUtils.isEmpty(userExtra.getRoleName())) {
                            ToastUtils.toastShow(getActivity(), "请先进入游戏");
                            return;
                        }
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("role_id", userExtra.getRoleID());
                        map.put("role_name", userExtra.getRoleName());
                        map.put("server_id", userExtra.getServerID());
                        map.put("server_name", userExtra.getServerName());
                        map.put("userid", TwBaseInfo.gSessionObj.getUid());
                        map.put("game_id", TwBaseInfo.gAppId);
                        map.put("platform", "pc");

                        // Each pair is written as "&key=value" with the value URL-encoded in
                        // UTF-8, so the first pair is also preceded by "&". HashMap iteration
                        // order is not fixed, so parameter order can vary. Example: role_id 42
                        // adds "&role_id=42".
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<String, Object> entry : map.entrySet()) {
                            String key = entry.getKey() + "";
                            String value = entry.getValue() + "";
                            sb.append("&").append(key).append("=").append(URLEncoder.encode(value, "utf-8"));
                        }
                        url = menuAdapter.getItems().get(position).getUrl() + sb.toString();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else {
                    url = menuAdapter.getItems().get(position).getUrl();
                }
                // Unchecks every tab; the tab listener then receives -1 and leaves the menu
                // highlight alone.
                tabGroup.clearCheck();
                // Tapping the entry that is already highlighted does nothing, so its page is not
                // reloaded.
                if(menuAdapter.getSelectedPosition() != position) {
                    menuAdapter.setSelectedPosition(position);
                    WebPageFragment webPageFragment = new WebPageFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(WebPageFragment.KEY_URL, url);
                    bundle.putBoolean(WebPageFragment.KEY_HIDE_TITLE_BAR, true);
                    webPageFragment.setArguments(bundle);
                    getChildFragmentManager().beginTransaction().replace(contentContainer.getId(), webPageFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    public void onConfigLoaded(PersonalCenterConfig config) {
        // An hdConfig with a non-empty URL is flagged as an activity and inserted at the head of
        // the config's own list. It therefore shows first and gets role parameters when clicked.
        // The list is modified in place.
        if(config.getData().getHdConfig() != null && !TextUtils.isEmpty(config.getData().getHdConfig().getUrl())) {
            config.getData().getHdConfig().setActivity(true);
            config.getData().getUiConfigList().add(0, config.getData().getHdConfig());
        }
        menuAdapter.setItems(config.getData().getUiConfigList());
        menuAdapter.notifyDataSetChanged();
    }

    public void onError(int code, String message) {
        // Shows the code and message from the failed request in a toast; the menu keeps whatever
        // entries it already has.
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " +message);
    }

    /**
     * 对齐刘海屏横屏
     * @param view
     */
    private void applyBangScreenPadding(View view) {
        // Left padding equal to the status bar height is applied only in landscape and only when
        // MobileInfoUtil.isBangScreen reports true.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && MobileInfoUtil.isBangScreen(getActivity())) {
            int statusBarHeight = getStatusBarHeight(getActivity());
            LogUtil.e("状态栏高度 = " + statusBarHeight);
            menuLayout = (LinearLayout)view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_menu"));
            menuLayout.setPadding(statusBarHeight, 0, 0, 0);
        }
    }

    protected UserCenterViewModel createViewModel() {
        return new UserCenterViewModel(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                // Integer division decides the width. 2340 by 1080 gives 2, so the window is 1.5
                // times the height wide; 1920 by 1080 gives 1, so it is 1.6 times. Either way the
                // height is the full screen height and the window docks left with the landscape
                // animation style.
                if(displayMetrics.widthPixels / displayMetrics.heightPixels >= 2) {
                    getDialog().getWindow().setLayout((int) (displayMetrics.heightPixels * 1.5), (int) (displayMetrics.heightPixels * 1.0));
                }else{
                    getDialog().getWindow().setLayout((int) (displayMetrics.heightPixels * 1.6), (int) (displayMetrics.heightPixels * 1.0));
                }
                int resourceId = TwUtils.addRInfo(getActivity(),"style", "eltator_home_menu_dialog_anim_land");
                getDialog().getWindow().setWindowAnimations(resourceId);
                getDialog().getWindow().setGravity(Gravity.LEFT);
            } else {
                // Portrait uses the full screen width with a height of 1.5 times the width, docked
                // to the bottom; a screen 1080 pixels wide gives 1080 by 1620.
                getDialog().getWindow().setLayout((int) (displayMetrics.widthPixels * 1.0), (int) (displayMetrics.widthPixels * 1.5));
                int resourceId = TwUtils.addRInfo(getActivity(),"style", "eltator_home_menu_dialog_anim");
                getDialog().getWindow().setWindowAnimations(resourceId);
                getDialog().getWindow().setGravity(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Returns false whenever the dialog or its window is absent, whatever the screen shape.
     */
    private boolean isLandscape() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        if (null != getDialog() && null != getDialog().getWindow()) {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    /**
     * Same lookup as getStatusBarHeight, but for navigation_bar_height; returns 0 when the
     * resource is missing.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        if(v == closeButton){
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // FloatViewManager is told about the menu right after the dialog is handed to the fragment
        // manager.
        FloatViewManager.getInstance().onHomeMenuShow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Counterpart of the report in show, sent when the fragment is destroyed.
        FloatViewManager.getInstance().onHomeMenuDestroy();
    }
}
