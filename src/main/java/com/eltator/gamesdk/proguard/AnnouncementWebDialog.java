/*
 * A dialog fragment that needs its tag set to a URL before it is shown, because initView loads the
 * tag straight into the web view. The close icon's click handler only works after initView has
 * bound closeView. onDestroy then releases the web view, which was created with the layout.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Web announcement: shows the page whose URL is this fragment's tag, with a close icon.
 */
public class AnnouncementWebDialog extends BaseDialogFragment implements View.OnClickListener {

    private WebView webView;
    private View closeView;

    @Override
    public String getLayoutId() {
        return "eltator_dialog_announcement_web";
    }

    @Override
    public void initView(View view) {
        webView = (WebView) view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_announcement_webview"));
        closeView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the announcement rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null if initView never ran. Setting it to null after destroy means no later
        // code can reach a destroyed view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            dismiss();
        }
    }
}
