/*
 * Presents the user agreement in a dialog fragment whose layout and views are found by resource
 * name. The caller supplies the init bean and the listener before showing it. initView fills in
 * the title and text and links the first occurrence of each keyword to a web page. If the stored
 * agreement version already matches the current update date, the second text is shown with only an
 * OK button; otherwise accept and refuse report back through the listener. onStart sizes the
 * window from the screen dimensions.
 */
package com.eltator.gamesdk.internal.proguard.com;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 协议同意弹窗对话框
 *
 * <p>功能说明:</p>
 * <ul>
 *   <li>展示用户协议/隐私协议内容</li>
 *   <li>提供同意/拒绝按钮交互</li>
 *   <li>支持 keyword 点击跳转到详情页</li>
 *   <li>按协议更新状态切换按钮展示</li>
 * </ul>
 *
 * <p>核心设计/机制:</p>
 * <ul>
 *   <li>使用 {@link InitBeforeBean} 提供标题与文本</li>
 *   <li>{@link ClickableSpan} 实现关键词点击</li>
 *   <li>通过 {@link AgreementListener} 回调状态</li>
 *   <li>根据 SP 的协议版本控制按钮展示</li>
 * </ul>
 *
 * <p>使用说明:</p>
 * <ul>
 *   <li>使用前需调用 {@link #setInitBean(InitBeforeBean)}</li>
 *   <li>使用前需调用 {@link #setListener(AgreementListener)}</li>
 *   <li>用于权限流程的协议确认</li>
 * </ul>
 *
 * <p>注意事项:</p>
 * <ul>
 *   <li>窗口大小按屏幕尺寸动态计算</li>
 * </ul>
 *
 */
public class AgreementDialog extends AbsDialogFragmentViewController implements View.OnClickListener {
    /**
     * 协议标题文本显示控件
     */
    private TextView titleView;
    /** 用于展示协议内容的 TextView */    private TextView contentView;
    /**
     * 同意按钮控件
     */
    private Button acceptButton;
    /** 不同意按钮控件 */    private Button refuseButton;
    /**
     * 确定按钮控件
     */
    private Button okButton;
    /**
     * 初始化信息实体对象，存储应用初始化配置数据
     */
    private InitBeforeBean initBean;
    /** 协议同意/拒绝监听器 */    private AgreementListener listener;

    @Override
    protected AbsViewModel provide() {
        // This dialog uses no view model.
        return null;
    }

    @Override
    public String getLayoutId() {
        // The layout is resolved by its name rather than by a generated resource constant.
        return "eltator_dialog_agreement";
    }

    @Override
    public void initView(View rootView) {
        // Views are found through TwUtils.addRInfo by type "id" and name; all five must exist in
        // the layout, because each button gets a click listener straight away.
        titleView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        contentView = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_content"));
        acceptButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_accept"));
        refuseButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_no_accept"));
        okButton = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_ok"));
        acceptButton.setOnClickListener(this);
        refuseButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        // Relies on setInitBean having been called before the view is created; without init data,
        // the title and text stay as they are in the layout.
        if (initBean != null && initBean.getData() != null && initBean.getData().getUserOnceDetail() != null) {
            titleView.setText(initBean.getData().getUserOnceDetail().getGameTitle());
            String text;
            //比对协议更新时间
            String agreementSp = (String) SPUtils.get(TwConnectSDK.getInstance().getActivity(), "agreement", "");
            if (("agreement_" + initBean.getData().getUserOnceDetail().getUpdateDate()).equals(agreementSp)) {
                text = initBean.getData().getUserOnceDetail().getGameText2();//已同意当前版本协议
                // In this mode the OK button only dismisses the dialog, so no listener callback is
                // made.
                okButton.setVisibility(View.VISIBLE);
                acceptButton.setVisibility(View.GONE);
                refuseButton.setVisibility(View.GONE);
            } else {
                //未同意当前版本协议
                text = initBean.getData().getUserOnceDetail().getGameText();
            }
            List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword = initBean.getData().getUserOnceDetail().getKeyword();
            // Without a keyword list, the text is shown without links.
            if (keyword != null) {
                SpannableString spannableString = buildClickableText(text, keyword);
                contentView.setText(spannableString);
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                contentView.setText(text);
            }
        }
    }

    /**
     * Uses indexOf, so only the first occurrence of each keyword name is linked. Example: text
     * "Read Privacy Policy" with keyword "Privacy Policy" gives start 5 and end 19.
     */
    private SpannableString buildClickableText(String text, List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordList) {
        SpannableString ss = null;
        try {
            // A null text or keyword name throws and is caught here. The text is then returned
            // with the links built so far, or null when there is no text.
            ss = new SpannableString(text);
            for (int i = 0; i < keywordList.size(); i++) {
                int startIndex = text.indexOf(keywordList.get(i).getName());
                // 文本中没有该关键词时跳过
                if (startIndex < 0) {
                    continue;
                }
                int endIndex = startIndex + keywordList.get(i).getName().length();

                // The index is copied into a final local so the click handler can look up this
                // keyword's url when tapped.
                final int index = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        LogUtil.e("点击 = ===  ===");
                        // Opens TwCommonWebActivity with the keyword's url in the "url" extra.
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", keywordList.get(index).getUrl()));
                    }
                };
                // The span covers start up to, but not including, end, so only the keyword itself
                // is clickable.
                ss.setSpan(clickableSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return ss;
    }

    /**
     * Must be called before the dialog's view is created, because initView reads the bean.
     */
    public void setInitBean(InitBeforeBean initBean) {
        this.initBean = initBean;
    }

    @Override
    public void onClick(View v) {
        // Accept and refuse call the listener before dismissing, so setListener must already have
        // been called. With PermissionFlowManager's listener, refuse exits the process before
        // dismiss is reached.
        if (v == acceptButton) {
            listener.onAccept();
            dismiss();
        } else if (v == refuseButton) {
            listener.onRefuse();
            dismiss();
        } else if (v == okButton) {
            dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //按屏幕方向设置弹窗尺寸
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The window size is changed only when both the dialog and its window exist.
        if (null != getDialog() && null != getDialog().getWindow()) {
            // Landscape: width is 1.2 and height 0.8 times the screen height, so 1920x1080 gives
            // 1296x864. Portrait: a square of 0.9 times the width, so 1080 wide gives 972x972.
            if (dm.widthPixels > dm.heightPixels) {
                getDialog().getWindow().setLayout((int) (dm.heightPixels * 1.2), (int) (dm.heightPixels * 0.8));
            } else {
                getDialog().getWindow().setLayout((int) (dm.widthPixels * 0.9), (int) (dm.widthPixels * 0.9));
            }
        }
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    /**
     * Supplied by the caller; PermissionFlowManager exits the process on refuse and saves the
     * agreement version on accept.
     */
    public interface AgreementListener {
        /**
         * 拒绝
         */
        void onRefuse();

        /**
         * 同意
         */
        void onAccept();
    }


}
