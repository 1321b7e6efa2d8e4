/*
 * Shows a web page in a dialog under a given title. The URL and title are fixed in the
 * constructor, and initView loads the page and sets the title. The close icon dismisses the
 * dialog, and onDestroy stops and destroys the WebView.
 */
package com.eltator.gamesdk.proguard;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltator.gamesdk.base.dialog.BaseDialogFragment;
import com.eltator.gamesdk.manager.ChannelControlManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.TwUtils;

public class WebViewDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set only through the constructor, not through fragment arguments. initView reads it together
     * with title.
     */
    private final String url;
    private WebView webView;
    private TextView titleView;
    private ImageView closeView;
    private final String title;

    public WebViewDialog(String url, String title) {
        super();
        this.url = url;
        this.title = title;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_commom_webview";
    }

    @Override
    public void initView(View view) {
        webView = (WebView) view.findViewById(TwUtils.addRInfo("id", "eltator_dialog_webview"));
        titleView = (TextView) view.findViewById(TwUtils.addRInfo("id", "eltator_tv_top_title"));
        // Loading starts as soon as the view is bound.
        webView.loadUrl(url);
        titleView.setText(title);
        // Channels other than "1" and "68" that are not Eltator get a flat blue title in place of
        // the drawable.
        if (!TwBaseInfo.gChannelId.equals("1") && !TwBaseInfo.gChannelId.equals("68") && !ChannelControlManager.isEltator()) {
            titleView.setBackground(null);
            titleView.setBackgroundColor(0xff3389ec);
        }
        closeView = (ImageView) view.findViewById(TwUtils.addRInfo("id", "eltator_iv_close_dia"));
        closeView.setOnClickListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys the WebView, then drops the reference, once the fragment is destroyed.
        webView.stopLoading();
        webView.destroy();
        webView = null;
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks from any other view.
        if (closeView == v)
            dismiss();
    }
}
