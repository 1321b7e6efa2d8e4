/*
 * Shows an agreement text whose keyword phrases become links that open their URLs in
 * TwCommonWebActivity. The caller must hand over the init data through setData before the dialog
 * is shown. initView reads the user-once detail from that data and picks the text by whether the
 * "agreement" preference is empty. The left and right buttons dismiss the dialog and then report
 * the choice to an optional AgreementListener, and onStart sizes the window from the screen's
 * shorter side.
 */
package com.eltator.gamesdk.proguard;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.Arrays;

public class TemporaryAgreementDialog extends BaseDialogFragment implements View.OnClickListener {

    private TextView contentView;
    private TextView leftView;
    private TextView rightView;
    private InitBeforeBean.DataDTO data;
    /**
     * Null when setData was not called or the data carries no detail. initView then returns before
     * binding any view, so the buttons get no click handling.
     */
    private InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail;
    private AgreementListener listener;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_temporary_agreement";
    }

    /**
     * Must be called before the view is built, because initView reads the data only once. The
     * reference is stored, not copied.
     */
    public void setData(InitBeforeBean.DataDTO data){
        this.data = data;
    }
    @Override
    public void initView(View view) {
        //获取协议数据
        userOnceDetail = data==null?null: data.getUserOnceDetail();
        if (userOnceDetail==null){
            LogUtil.e("协议数据为 null");
            return;
        }
        //获取组件
        contentView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_content"));// 协议内容
        leftView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_lift"));// lift
        rightView = (TextView) view.findViewById(TwUtils.addRInfo(getActivity(),"id", "eltator_tv_dialog_right"));// right
        //设置点击事件
        leftView.setOnClickListener(this);// lift
        rightView.setOnClickListener(this);// right

        String contentStr;
        //判断是否第一次打开此弹窗  若不是第一次 使用 game_text2 展示数据 并修改布局
        if (TextUtils.isEmpty((String) SPUtils.get(getActivity(),"agreement",""))){
            contentStr = userOnceDetail.getGameText();
        }else {
            contentStr = userOnceDetail.getGameText2();

            leftView.setVisibility(View.GONE);
            rightView.setText("我知道了");
        }
        // Only the first two keyword entries are linked, and the list must hold at least two.
        // keyword[i] pairs with url[i].
        String[] keyword = new String[]{userOnceDetail.getKeyword().get(0).getName(),userOnceDetail.getKeyword().get(1).getName()};
        String[] url = new String[]{userOnceDetail.getKeyword().get(0).getUrl(),userOnceDetail.getKeyword().get(1).getUrl()};
        // Empty text skips span building, since there is nothing to link.
        if (TextUtils.isEmpty(contentStr)){
            contentView.setText("");
        }else {
            SpannableString spannableString = buildClickableText(contentStr, keyword,url);
            contentView.setText(spannableString);
        }
        // LinkMovementMethod routes taps to the ClickableSpans; without it the keywords would
        // render but do nothing.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
    }



    /**
     * 构件可点击文本  使 keyword 数组中的内容可点击跳转 url数组中的连接
     * @param text   文本所在文本
     * @param keyword   可点击文本关键字，数组，keyword[0] 对应 url[0], keyword[1] 对应 url[1] 按照规则排列
     * @param url       可点击文本链接   数组，keyword[0] 对应 url[0], keyword[1] 对应 url[1]  按照规则排列
     * @return 可点击文本，出现异常时为 null
     */
    private SpannableString buildClickableText(String text, String[] keyword, String[] url) {
        // Only the first occurrence of each keyword is linked. For example, in "阅读《用户协议》和《隐私政策》"
        // the first keyword spans 2 to 8. A keyword absent from the text is skipped.
        SpannableString spannableString = null;
        try{
            spannableString = new SpannableString(text);
            for (int i = 0; i < keyword.length; i++) {
                int start = text.indexOf(keyword[i]);
                if (start < 0) {
                    continue;
                }
                int end = start + keyword[i].length();
                // A per-iteration copy of i, because the anonymous span can capture only
                // effectively final locals. A tap then opens url[index] for this keyword.
                int index = i;
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url[index]));
                    }
                }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }catch (Exception e){
            e.printStackTrace();
            spannableString = null;
        }
        return spannableString;
    }

    private SpannableString buildSplitClickableText(String text, String[] keyword, String[] url) {
        SpannableString spannableString = null;
        try{
            spannableString = new SpannableString(text);
            for (int i = 0; i < keyword.length; i++) {
                String[] split = text.split(keyword[i]);
                LogUtil.e(Arrays.toString(split));
                if (split.length>1){
                    int index = 0;
                    for (int j = 0; j < split.length-1; j++) {
                        index+=(split[j].length()+keyword[i].length());
                        int keywordIndex = i;

                        spannableString.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                getActivity().startActivity(new Intent(getActivity(), TwCommonWebActivity.class).putExtra("url", url[keywordIndex]));
                            }
                        }, index-keyword[i].length(),index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            spannableString = null;
        }
        return spannableString;
    }


    @Override
    public void onClick(View v) {
        // Both buttons dismiss first and then notify the listener. With no listener, a tap only
        // closes the dialog.
        if (v == leftView) {
            dismiss();
            if (listener!=null){
                listener.onLeftButtonClick();
            }
        } else if (v == rightView) {//右侧按钮点击回调
            dismiss();
            if (listener!=null){
                listener.onRightButtonClick();
            }
        }
    }

    /**
     * 设置弹窗大小
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The metrics are read before this check. With no dialog or window, the size is left to
        // the layout.
        if (null == getDialog() || null==getDialog().getWindow()){
            return;
        }
        // The size is 80% wide and 83% tall of the shorter screen side, so the box looks the same
        // in either orientation. Example: a 2400x1080 landscape screen uses 1080 and gets 864x896,
        // and a 1080x2400 portrait screen gives the same size.
        if (metrics.widthPixels > metrics.heightPixels) {//宽度大于高度时以高度值设置
            getDialog().getWindow().setLayout(((int) (metrics.heightPixels * 0.8)),
                    (int) (metrics.heightPixels * 0.83));
        } else {
            getDialog().getWindow().setLayout(((int) (metrics.widthPixels * 0.8)),
                    (int) (metrics.widthPixels * 0.83));
        }
    }

    /**
     * 监听器
     */
    public interface AgreementListener{

        void onLeftButtonClick();

        void onRightButtonClick();
    }

    //设置点击事件回调监听
    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

}
