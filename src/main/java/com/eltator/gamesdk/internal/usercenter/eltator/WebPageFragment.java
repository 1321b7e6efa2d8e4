/*
 * Hosts a WebView that loads either a URL or raw HTML from the fragment arguments, under an
 * optional title bar and a progress bar. initWebView appends appid and sessionid to the entry URL,
 * records its host, and wires clients for progress, file picking, downloads and the back key. Page
 * script can call the bridge named "centerTwSDK" to open a link in an external browser or in
 * TwCommonWebActivity. That link gets the same auth parameters only when the current page and the
 * link both sit on the entry host. File chooser callbacks wait in fields until onActivityResult
 * answers them, and onDestroy tears the WebView down.
 */
package com.eltator.gamesdk.internal.usercenter.eltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsFragmentController;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * Description:内嵌webview加载页面的fragment
 */
public class WebPageFragment extends AbsFragmentController implements View.OnClickListener {
    /**
     * When both are given, KEY_URL wins: the HTML content is read only when the URL argument is
     * empty.
     */
    public static final String KEY_URL = "url"; // 打开的链接（url和html_content有一个即可）
    public static final String KEY_HTML_CONTENT = "html_content"; // 打开的html文本
    public static final String KEY_TITLE = "title"; // 顶部标题栏（可不传）
    public static final String KEY_HIDE_TITLE_BAR = "hide_titleBar"; // 控制是否要隐藏标题栏
    private RelativeLayout titleBar;//主标题布局
    private TextView titleView;
    private ImageView backButton;//返回
    private FrameLayout webContainer; // webview容器
    private WebView webView;
    /**
     * Pending file chooser callbacks, the first from the openFileChooser overloads and the second
     * from onShowFileChooser; onActivityResult answers and clears them.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    private ProgressBar progressBar;//加载进度
    /**
     * Null when the fragment opened HTML content, which makes isEntryHostLink false for every
     * link.
     */
    private String entryHost;//入口链接的域名
    /**
     * volatile because onPageStarted writes it while JsBridge methods, which WebView calls on its
     * own background thread, read it through isEntryHostPage.
     */
    private volatile String currentPageUrl;//当前页面链接

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(TwUtils.addRInfo(getActivity(), "layout", "eltator_fragment_child_page_webview"), container, false);

        titleBar = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_rl_title_bar"));
        titleView = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_title"));
        backButton = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        webContainer = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_fl_webview"));
        progressBar = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_webview_progress"));
        backButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title setup runs before the WebView is built; both read getArguments(), so the fragment
        // must be created with an arguments bundle.
        setupTitle();
        initWebView();
    }

    @Override
    protected AbsViewModel provide() {
        return null;
    }

    /**
     * 设置顶部标题
     */
    private void setupTitle() {
        // A missing flag keeps the title bar shown, and a missing title leaves the text empty.
        boolean hide = getArguments().getBoolean(KEY_HIDE_TITLE_BAR, false);
        if (hide) {
            titleBar.setVisibility(View.GONE);
        }
        String title = getArguments().getString(KEY_TITLE, "");
        titleView.setText(title);
    }

    private void initWebView() {
        // A new WebView is made each time the view is created; clearing the container first keeps
        // only one attached.
        webView = new WebView(getActivity());

        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        if (webContainer != null) {
            webContainer.removeAllViews();
            webContainer.addView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        // KitKat and later use TEXT_AUTOSIZING; older versions fall back to SINGLE_COLUMN.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an HTTPS page may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page script sees the bridge as the global object centerTwSDK and can call only its
        // @JavascriptInterface methods.
        webView.addJavascriptInterface(new JsBridge(getActivity()), "centerTwSDK");
        String link = getArguments().getString(KEY_URL, "");
        // The host is taken from the raw argument before auth parameters are added; with HTML
        // content it is null.
        entryHost = TextUtils.isEmpty(link) ? null : Uri.parse(link).getHost();
        if (TextUtils.isEmpty(link)) {
            String htmlContent = getArguments().getString(KEY_HTML_CONTENT, "");
            // With a null base URL, relative links inside the content have nothing to resolve
            // against; wrapHtml adds a viewport and an image width style around it.
            webView.loadDataWithBaseURL(null, wrapHtml(htmlContent), "text/html", "utf-8", null);
        } else {
            webView.loadUrl(appendAuthParams(link));
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded on every page start so the bridge can tell which host is shown when a
                // script calls it.
                currentPageUrl = url;
                progressBar.setVisibility(View.VISIBLE);
                LogUtil.e("eltator", "开始加载链接 url = " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                LogUtil.e("eltator", "加载链接完成  url = " + url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar is hidden both here at 100 and in onPageFinished, whichever comes first.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                progressBar.setProgress(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsAlert" + url + "---" + message + "---" + result.toString());
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                LogUtil.i("www", "onJsConfirm" + url + "---" + message + "---" + result.toString());
                return super.onJsConfirm(view, url, message, result);
            }

            // These three overloads carry no @Override; they match methods that WebView versions
            // before Lollipop call by signature, and each stores the single-Uri callback before
            // opening the picker.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                LogUtil.i("test", "openFileChooser 1");
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                LogUtil.i("test", "openFileChooser 2");
                fileCallback = valueCallback;
                launchFileChooser();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                launchFileChooser();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true below tells the WebView this code owns filePathCallback and will
                // call onReceiveValue later, which onActivityResult does.
                fileCallbackArray = filePathCallback;
                launchFileChooser();
                return true;
            }

        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to whatever app handles ACTION_VIEW for it instead of
                // being fetched here.
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener" + " uri : " + uri);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // These settings exist from Jelly Bean on, hence the version check; they stop file:
            // pages from reading other files or other origins through script.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        //返回键优先在网页内后退
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Only the first ACTION_DOWN of the back key is consumed; key repeats and
                // ACTION_UP return false and pass through.
                if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Example: wrapHtml("<p>hi</p>") gives "<html><head>…</head><body><p>hi</p></body></html>";
     * the head fixes the width to the device, disables user scaling and caps image width at the
     * page width.
     */
    private String wrapHtml(String content) {
        String html = "<html>";
        html += "<head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> <style>img{max-width: 100%; width:auto; height:auto;}</style></head>";
        html += "<body>" + content + "</body>";
        html += "</html>";
        return html;
    }

    /**
     * Appends appid and sessionid from TwBaseInfo, keeping any #fragment last. With A and S as
     * those values: "p?x=1#s" gives "p?x=1&appid=A&sessionid=S#s", "p#s" gives
     * "p?appid=A&sessionid=S#s", "p" gives "p?appid=A&sessionid=S" and "p?x=1" gives
     * "p?x=1&appid=A&sessionid=S".
     */
    private String appendAuthParams(String url) {
        int queryIndex = url.indexOf("?");
        int hashIndex = url.indexOf("#");
        if (url.contains("#")) {
            if (queryIndex != -1 && queryIndex < hashIndex) {
                url = url.split("#")[0] + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#")[1];
            } else {
                url = url.split("#")[0] + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid() + "#" + url.split("#")[1];
            }
        } else if (queryIndex == -1) {
            url = url + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid();
        } else {
            int lastQueryIndex = url.lastIndexOf("?");
            if (lastQueryIndex != -1 && lastQueryIndex > hashIndex) {
                url = url + "&appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid();
            } else {
                url = url + "?appid=" + TwBaseInfo.gAppId + "&sessionid=" + TwBaseInfo.gSessionObj.getSessionid();
            }
        }
        return url;
    }

    /**
     * Compares the current page's host with entryHost ignoring case; when either is null, the
     * result is true only if both are null.
     */
    private boolean isEntryHostPage() {
        String pageUrl = currentPageUrl;
        String pageHost = pageUrl == null ? null : Uri.parse(pageUrl).getHost();
        if (entryHost == null || pageHost == null) {
            return entryHost == null && pageHost == null;
        }
        return entryHost.equalsIgnoreCase(pageHost);
    }

    /**
     * False whenever the fragment has no entry host, so links opened in HTML mode never get auth
     * parameters.
     */
    private boolean isEntryHostLink(String url) {
        return entryHost != null && entryHost.equalsIgnoreCase(Uri.parse(url).getHost());
    }

    /**
     * Opens a system chooser for any openable content type; request code 0 is the one
     * onActivityResult handles.
     */
    private void launchFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0, or RESULT_CANCELED, answers the pending callbacks;
        // each answered callback is cleared so it is not reused.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != fileCallback) {
                        // The picked Uri comes from data.getData(), or is null when no Intent came
                        // back.
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }
                    if (null != fileCallbackArray) {
                        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                        fileCallbackArray.onReceiveValue(new Uri[]{result});
                        fileCallbackArray = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != fileCallback) {
                // Answering null reports the pick as cancelled to the page.
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (null != fileCallbackArray) {
                fileCallbackArray.onReceiveValue(null);
                fileCallbackArray = null;
            }
        }

    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            // Steps back through the WebView's history first and pops the fragment only when there
            // is nothing left to go back to.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                getFragmentManager().popBackStack();
            }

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

    /**
     * js 交互
     */
    public class JsBridge {
        public JsBridge(Context context) {
        }

        /**
         * 外部浏览器打开
         */
        @JavascriptInterface
        public void openExternalBrowser(String url) {
            // Runs on a WebView background thread when page script calls it. Auth parameters are
            // added only when the page now shown and the target link both sit on the entry host,
            // so the session id is not attached to links on other hosts or opened from them.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            LogUtil.e("eltator", "openExternalBrowser = " + url);
            if (isEntryHostPage() && isEntryHostLink(url)) {
                url = appendAuthParams(url);
            }
            LogUtil.e("eltator", "打开外部浏览器 = " + url);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }

        /**
         * 内部webview打开
         */
        @JavascriptInterface
        public void openInnerBrowser(String url) {
            LogUtil.e("eltator", "openInnerBrowser = " + url);
            // Same host rule as openExternalBrowser; the link then opens in TwCommonWebActivity
            // under the extra key "url".
            if (isEntryHostPage() && isEntryHostLink(url)) {
                url = appendAuthParams(url);
            }
            LogUtil.e("eltator", "打开内部webview = " + url);
            Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        }
    }
}
