/*
 * Builds a consent sentence with clickable links from cached pre-init data. setAgreementText reads
 * the stored JSON and picks the service-agreement and privacy-policy URLs from its keyword list.
 * It then passes the sentence, labels and URLs to buildLinkText, which turns each label into a
 * colored span that opens its URL in TwCommonWebActivity. Both methods catch and print any
 * exception.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

public class AgreementTextUtils {

    public static void setAgreementText(Context context, TextView tvAgreeTip) {

        try {
            // An empty or missing cached value skips all work and leaves the TextView unchanged.
            String initBeforeBean = (String) SPUtils.get(context, "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initBeforeBean)) {
                InitBeforeBean initBeforeInfo =
                        JsonUtils.fromJson(initBeforeBean, InitBeforeBean.class);
                if (initBeforeInfo != null && initBeforeInfo.getData() != null) {
                    InitBeforeBean.DataDTO.UserOnceDetailDTO userOnceDetail =
                            initBeforeInfo.getData().getUserOnceDetail();
                    // getUserOnceDetail() is used without a null check, so a null result throws
                    // and is printed by the catch below.
                    if (userOnceDetail.getKeyword() != null) {
                        List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordList =
                                userOnceDetail.getKeyword();
                        List<String> keywordNameList = new ArrayList<>();
                        List<String> keywordUrlList = new ArrayList<>();
                        // A name containing 服务 (service) adds the label 用户服务协议 with its URL, and
                        // one containing 隐私 (privacy) adds 隐私政策. The two lists stay index-aligned,
                        // and a name containing both adds two entries in that order.
                        for (int i = 0; i < keywordList.size(); i++) {
                            if (keywordList.get(i).getName().contains("服务")) {
                                keywordNameList.add("用户服务协议");
                                keywordUrlList.add(keywordList.get(i).getUrl());
                            }
                            if (keywordList.get(i).getName().contains("隐私")) {
                                keywordNameList.add("隐私政策");
                                keywordUrlList.add(keywordList.get(i).getUrl());
                            }
                        }
                        tvAgreeTip.setTextColor(Color.parseColor("#c8c8c8"));
                        // Only the first two labels form the sentence (roughly "agreed to X and
                        // read Y"), so keyword order decides which link comes first. With fewer
                        // than two matches, get(1) throws after the text color has already been
                        // set, and the catch prints the exception.
                        String content =
                                "已同意" + keywordNameList.get(0) + "并阅读" + keywordNameList.get(1);
                        tvAgreeTip.setText(buildLinkText(
                                context, content, keywordNameList.toArray(new String[0]),
                                keywordUrlList.toArray(new String[0])));
                        // LinkMovementMethod routes taps to the ClickableSpan objects; without it
                        // the spans are drawn but never respond.
                        tvAgreeTip.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 构造包含点击事件的Span
     *
     * @param content 要展示的全部文案文案
     * @param keys 点击的文案列表
     * @param urls 点击链接列表与text列表一一对应
     */
    private static SpannableString buildLinkText(
            final Context context, String content, String[] keys, String[] urls) {

        try {
            SpannableString spannableString = new SpannableString(content);

            for (int i = 0; i < keys.length; i++) {
                // Each key is found by its first occurrence in content. A key missing from content
                // gives start -1, so setSpan throws and the method returns null.
                int start = content.indexOf(keys[i]);
                int end = start + keys[i].length();
                // index is copied into a final local so the anonymous span opens the URL at the
                // same position as its key. keys and urls must therefore match in length and
                // order.
                final int index = i;
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(@NonNull View view) {

                        context.startActivity(new Intent(context, TwCommonWebActivity.class)
                                .putExtra("url", urls[index]));
                    }
                };
                spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The color resource is found by type and name through TwUtils.addRInfo, read as a
                // string and parsed. It covers the same range as the click span.
                int color = TwUtils.addRInfo("color", "eltator_forget_password");
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(
                        Color.parseColor(context.getResources().getString(color)));
                spannableString.setSpan(
                        foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
