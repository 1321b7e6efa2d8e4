/*
 * Lists up to three support channels: an online service page, a phone line and a group link. Each
 * row is made visible only when cached init data holds a value for it. onCreateView parses the
 * cached JSON into three string fields. onClick reads those fields to open a web activity with the
 * URL, the dialer with the number, or a deep link ending in the group key. A failure to start the
 * dialer or the deep link shows a toast.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 客服列表fragment
 * <p>
 * 客服有：在线客服 客服热线 qq群
 */
public class CustomerServiceFragment extends AbsFragmentController implements View.OnClickListener {
    public static final String TAG = "CustomerServiceFragment";
    private RelativeLayout onlineServiceLayout; // 在线客服

    private RelativeLayout phoneServiceLayout; // 客服热线

    private RelativeLayout qqGroupLayout; // qq群

    /**
     * Set once in onCreateView from one customer object; they stay null when the cache is empty or
     * holds no data.
     */
    private String onlineServiceUrl;//在线客服
    private String servicePhone;//客服热线
    private String qqGroupKey;//qq群

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Rows are only ever switched to VISIBLE here, never hidden, so a channel with no value
        // stays as the layout declares it.
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_customer_service"), container, false);
        onlineServiceLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_online_service"));
        phoneServiceLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_phone_service"));
        qqGroupLayout = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_qq_group"));
        onlineServiceLayout.setOnClickListener(this);
        phoneServiceLayout.setOnClickListener(this);
        qqGroupLayout.setOnClickListener(this);
        try {
            //获取关于我们 客服信息
            String init_json = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
            // The JSON comes from SPUtils.get under the key "INITLOGINDATA" with "" as default; an
            // empty value skips parsing.
            if (!TextUtils.isEmpty(init_json)) {
                InitBean initBean = JsonUtils.fromJson(init_json, InitBean.class);
                if (initBean != null && initBean.getData() != null) {//非空判断
                    onlineServiceUrl = initBean.getData().getCustomer().getOnkf();
                    servicePhone = initBean.getData().getCustomer().getKft();
                    qqGroupKey = initBean.getData().getCustomer().getPyqn();
                }
            }
            //对应数据不为空时显示条目
            if (!TextUtils.isEmpty(onlineServiceUrl)) {
                // TextUtils.isEmpty treats null and "" alike, so only a non-empty value shows its
                // row.
                onlineServiceLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(servicePhone)) {
                phoneServiceLayout.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(qqGroupKey)) {
                qqGroupLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // The view is still returned after an exception, with any rows already made visible
            // left as they are.
            e.printStackTrace();
        }
        return view;
    }


    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View view) {
        //在线客服
        if (view == onlineServiceLayout) {
            //开启一个webview webview中关联对应的客服url地址
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", onlineServiceUrl);
            getActivity().startActivity(intent);
        } else if (view == phoneServiceLayout) {
            //跳转电话 页面
            try {
                // Example: a phone value of 4001234567 gives "tel:4001234567"; ACTION_DIAL opens a
                // dialer with that number filled in and does not place the call.
                Uri dialUri = Uri.parse("tel:" + servicePhone);
                Intent intent = new Intent(Intent.ACTION_DIAL, dialUri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
                //上报服务条目号
                List<ResolveInfo> resolves = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_ALL);
                // Reached only when startActivity did not throw; the code "560" is reported only
                // when at least one activity resolves the dial intent.
                if (resolves != null && resolves.size() > 0) {
                    LogReportUtils.getDefault().onIntervalReport("560");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure in this branch, such as no activity for the dial intent, shows a
                // toast saying the device does not support calls.
                ToastUtils.toastShow(getActivity(), "该设备暂不支持电话功能");
            }
        } else if (view == qqGroupLayout) {
            //客服qq群 跳转qq 添加群 根据 key 进行跳转
            try {
                Intent intent = new Intent();
                // The group key is appended unchanged to the end of a fixed deep-link URI; if no
                // installed app handles it, startActivity throws and the catch shows a toast
                // saying the needed app is missing or too old.
                intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + qqGroupKey));
                getActivity().startActivity(intent);
            } catch (Exception e) {
                ToastUtils.toastShow(getActivity(), "未安装手Q或安装的版本不支持");
            }
        }
    }
}
