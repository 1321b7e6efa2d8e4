/*
 * Shows the service agreement and the privacy agreement in one WebView, switched by a radio group.
 * After the view exists, loadAgreementPage builds the WebView, parses cached init JSON, takes the
 * two URLs from its keyword list by name, adds isTop=0 to each and loads the service one. The
 * radio listener later reloads the WebView with the other stored URL. The back button pops this
 * fragment, and onDestroy tears the WebView down.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

import java.util.List;

/**
 * 协议fragment
 * <p>
 * 用户协议，隐私协议
 */
public class AgreementFragment extends AbsFragmentController implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so inflating and looking up views happen only while it is
     * null, and a later call returns the same view tree.
     */
    private View rootView;//根布局
    private ImageView backButton;//返回
    private FrameLayout webContainer;//webview 容器
    private WebView webView;//webview
    private RadioGroup agreementGroup;//协议类型
    /**
     * Both URLs stay null until loadAgreementPage finds a keyword whose name matches; each then
     * ends with the isTop=0 parameter.
     */
    private String serverAgreementUrl;//服务协议
    private String privacyAgreementUrl;//隐私协议


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_agreement"), container, false);
            backButton = (ImageView) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
            agreementGroup = (RadioGroup) rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rg_agreement"));

            webContainer = rootView.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));

            if (backButton != null) {
                backButton.setOnClickListener(this);
            }
        }

        // Set on every onCreateView call, outside the null guard, replacing any earlier listener;
        // it reads webView when a button is checked, so it depends on loadAgreementPage having run
        // in onViewCreated.
        if (agreementGroup != null) {
            agreementGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                    // Ids are resolved by name on each check change; an id that matches neither
                    // button loads nothing.
                    if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_server_agreement")) {
                        webView.loadUrl(serverAgreementUrl);
                    } else if (checkedId == TwUtils.addRInfo(getActivity(), "id", "eltator_rb_privacy_agreement")) {
                        webView.loadUrl(privacyAgreementUrl);
                    }
                }
            });
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAgreementPage();

    }

    private void loadAgreementPage() {
        // A new WebView is made on each call; clearing the container first keeps only the newest
        // one attached.
        webView = new WebView(getActivity());
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link clicks loading inside this WebView rather than handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        try {
            // The cached JSON string is read with "" as default; an empty value skips parsing and
            // leaves both URLs unchanged.
            String initBeforeBeanJson = (String) SPUtils.get(getActivity(), "initbeforebean数据", "");
            if (!TextUtils.isEmpty(initBeforeBeanJson)) {
                InitBeforeBean initBeforeBean = JsonUtils.fromJson(initBeforeBeanJson, InitBeforeBean.class);
                //获取用户协议和隐私协议
                if (initBeforeBean.getData().getUserOnceDetail() != null) {
                    List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keyword_list = initBeforeBean.getData().getUserOnceDetail().getKeyword();

                    // Matching is by substring of the keyword name: "服务" selects the service URL
                    // and "隐私" the privacy URL; a name holding both sets both, and a later match
                    // overwrites an earlier one.
                    for (int i = 0; i < keyword_list.size(); i++) {
                        if (keyword_list.get(i).getName().contains("服务")) {
                            // Example: ".../a" becomes ".../a?isTop=0", while ".../a?x=1" becomes
                            // ".../a?x=1&isTop=0".
                            serverAgreementUrl = keyword_list.get(i).getUrl();
                            //不填充顶部标题
                            if (serverAgreementUrl.contains("?")) {
                                serverAgreementUrl = serverAgreementUrl + "&isTop=0";
                            } else {
                                serverAgreementUrl = serverAgreementUrl + "?isTop=0";
                            }
                        }
                        if (keyword_list.get(i).getName().contains("隐私")) {
                            privacyAgreementUrl = keyword_list.get(i).getUrl();
                            //不填充顶部标题
                            if (privacyAgreementUrl.contains("?")) {
                                privacyAgreementUrl = privacyAgreementUrl + "&isTop=0";
                            } else {
                                privacyAgreementUrl = privacyAgreementUrl + "?isTop=0";
                            }
                        }
                    }

                }
            }

        } catch (Exception e) {
            // An exception while reading or walking the cached data is printed and ignored,
            // keeping whichever URLs were set before it.
            e.printStackTrace();
        }
        // Sits outside the try, so the service agreement is loaded as the default page even when
        // parsing fails.
        webView.loadUrl(serverAgreementUrl);

    }


    @Override
    protected AbsViewModel provide() {
        return null;
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops loading, detaches children and removes the WebView from its container before
        // destroy; any exception here is printed and ignored.
        try {
            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();
            webContainer.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
