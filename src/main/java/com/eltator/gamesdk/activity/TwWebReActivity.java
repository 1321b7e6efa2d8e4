package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;
import com.eltator.gamesdk.statistics.util.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * Web payment page (extras "bg" = "wei" or "alipay" and "pay_url"). weixin:// and alipays:// links
 * are handed to the WeChat and Alipay apps. On leaving it returns "pay_result" (the value a page
 * of the flow carried in its URL); for Alipay it reports paid or cancelled itself, since the pay
 * dialog queries only after WeChat.
 */
public class TwWebReActivity extends Activity {

    private String payResult = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openUrl(url);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("pay_url"));
    }

    /** Hands the app schemes to their apps; other URLs stay in the page. */
    private boolean openUrl(String url) {
        String result = Uri.parse(url).getQueryParameter("pay_result");
        if (result != null) {
            payResult = result;
        }
        if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                ToastUtils.toastShow(this, url.startsWith("weixin://") ? "您的手机没有安装微信" : "您的手机没有安装支付宝");
            }
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        if ("alipay".equals(getIntent().getStringExtra("bg"))) {
            if ("success".equalsIgnoreCase(payResult)) {
                SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
                EventBus.getDefault().post(new PayResultEvent(10, "支付成功"));
            } else {
                SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
                EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
            }
        }
        super.finish();
    }
}
