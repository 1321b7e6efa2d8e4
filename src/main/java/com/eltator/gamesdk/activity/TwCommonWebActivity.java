/*
 * Shows a web page in a WebView that is created in code, first rewriting the page's URL so that it
 * carries the logged-in session. The host of the intent URL is kept in entryHost, and
 * PageWebViewClient records each page that starts in pageUrl. The twAndMixedSDK bridge compares
 * these two before it hands user data to the page or opens outside links. After each page
 * finishes, scripts tie the page's back buttons to the imagelistner bridge, which closes the
 * activity. File picks asked for by the page go through a system chooser, and their results come
 * back in onActivityResult.
 */
package com.eltator.gamesdk.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.TwUtils;

import org.json.JSONObject;

public class TwCommonWebActivity extends Activity {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout blankViewLayout;
    public ValueCallback<Uri> uploadUriCallback;
    public ValueCallback<Uri[]> uploadArrayCallback;
    /**
     * Pending upload callbacks, one from the older chooser hooks and one from the 5.0+ hook;
     * onActivityResult answers each one once and then clears it.
     */
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> fileCallbackArray;
    private Uri pendingUri;
    /**
     * Comes from the intent extra "action"; when it is non-empty, onPageFinished reports it once.
     */
    private String reportAction;

    /**
     * Set at the first report, so reloads and later pages in this activity do not report again.
     */
    private boolean reportSent;
    /**
     * Set by onKeyDown just before going back, and cleared by the next shouldOverrideUrlLoading
     * call, which then lets the WebView load by itself.
     */
    private boolean goingBack;

    private static final int RESULT_CODE_UNUSED = 1;
    public static final int REQUEST_CODE_UNUSED = 2;
    /**
     * Written on page start and read by JavaScript bridge calls, which the WebView makes on its
     * own thread; volatile makes the latest value visible there.
     */
    private volatile String pageUrl;//当前页面链接
    /**
     * The intent URL's host before any rewrite; it is null when no URL was given, and then every
     * entry-host check fails.
     */
    private String entryHost;//入口链接的域名
    /**
     * Built once per activity instance, so its time and sign reflect when the activity was
     * constructed, not when the page loads.
     */
    private final String sessionUrlPrefix;

    public TwCommonWebActivity() {
        StringBuilder sb = new StringBuilder();
        long time = System.currentTimeMillis() / 1000;
        // With session id S and user id U at second T, the result is the HDLOGIN URL followed by
        // ?phpsessid=S&userid=U&time=T&sign=MD5(S+T+U+fixed key)&url=, ready for the encoded
        // target; with no session it is empty.
        sessionUrlPrefix = TwBaseInfo.gSessionObj == null ? "" : sb.append(BaseService.url(BaseService.HDLOGIN_URL)).append("?phpsessid=").append(TwBaseInfo.gSessionObj.getSessionid())
                .append("&userid=").append(TwBaseInfo.gSessionObj.getUid())
                .append("&time=").append(time)
                .append("&sign=").append(MD5.getMD5String(TwBaseInfo.gSessionObj.getSessionid() + time + TwBaseInfo.gSessionObj.getUid() + "YOUR_SIGN_KEY"))
                .append("&url=").toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On API 26 and 27 the activity requests full sensor orientation, and sensor-portrait on
        // all other versions; this is set before super.onCreate.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        super.onCreate(savedInstanceState);
        // Layout and view ids are looked up by resource name through TwUtils.addRInfo, not through
        // R constants.
        setContentView(TwUtils.addRInfo(this, "layout", "eltator_activity_common_webview"));
        initViews();
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(TwUtils.addRInfo(this, "id", "eltator_webview_pb"));
        blankViewLayout = (LinearLayout) findViewById(TwUtils.addRInfo(this, "id", "eltator_ll_blank_view"));
        // The WebView is built here and added to the blank layout, where it fills the whole
        // layout.
        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        blankViewLayout.addView(webView);

        setupWebView();
    }

    private void setupWebView() {
        reportAction = getIntent().getStringExtra("action");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setJavaScriptEnabled(true);

        //允许JavaScript执行window.open()打开window
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Some settings are applied more than once and the last call wins, so the layout algorithm
        // ends up as NARROW_COLUMNS.
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setDomStorageEnabled(true);
        // Page scripts reach this object as window.imagelistner; injectBackButtonScript ties back
        // buttons to its closeActivity.
        webView.addJavascriptInterface(new CloseJsBridge(this), "imagelistner");
        // Page scripts reach this object as window.twAndMixedSDK; its data and link methods act
        // only while the current page is on entryHost.
        webView.addJavascriptInterface(new SdkJsBridge(this), "twAndMixedSDK");
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTPS pages here may not load HTTP subresources.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        String url = getIntent().getStringExtra("url");
        boolean directLoad = getIntent().getBooleanExtra("directLoad", false);
        // The host is taken before any rewrite, so a URL later wrapped in sessionUrlPrefix is
        // still checked against the target site, not the login endpoint.
        entryHost = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (!TextUtils.isEmpty(url)) {
            // URLs that contain "53kf", or arrive with directLoad true, load unchanged. Livechat
            // URLs get close_btn=1, either as a new query or as an extra parameter. Any other URL,
            // when a user is logged in, is wrapped in sessionUrlPrefix unless it already contains
            // both phpsessid= and time=.
            if (!url.contains("53kf") && !directLoad) {//给url添加sessionid和time
                if (url.contains("livechat.gamesdk.example")) {
                    if (url.contains("?")) {
                        url += "&close_btn=1";
                    } else {
                        url += "?close_btn=1";
                    }
                } else {
                    if (TwBaseInfo.gSessionObj != null && !TextUtils.isEmpty(TwBaseInfo.gSessionObj.getUid())) {
                        if (!url.contains("phpsessid=") || !url.contains("time=")) {
                            url = sessionUrlPrefix + Uri.encode(url);
                        } else {
                            LogUtil.e("in params url : " + url);
                        }
                    }
                }
            }
            webView.loadUrl(url);
        }

        //处理一些对话框

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (null == progressBar) {
                    return;
                }
                // At 100 the bar is hidden, and nothing here shows it again, so later page loads
                // display no progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
                if (null != progressBar) {
                    progressBar.setProgress(newProgress);
                }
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

            // These openFileChooser overloads are not overrides; older WebView versions look for
            // them by signature. Each one stores the single-Uri callback and opens the chooser.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                LogUtil.i("test", "openFileChooser 1");
                fileCallback = uploadMsg;
                chooseFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                LogUtil.i("test", "openFileChooser 2");
                fileCallback = uploadMsg;
                chooseFile();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                fileCallback = uploadMsg;
                chooseFile();
            }

            // For Android 5.0+
            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this callback will be answered;
                // onActivityResult answers it with one Uri or with null.
                fileCallbackArray = filePathCallback;
                chooseFile();
                return true;
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not saved by the WebView; they go to whatever app handles
                // ACTION_VIEW for the URL.
                Uri uri = Uri.parse(url);
                LogUtil.i("DownloadListener uri : " + uri);
                // 用ACTION_VIEW
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }

        });

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Scripts in file URLs may not read other file URLs or other origins, while
            // setAllowFileAccess below still lets the WebView open file URLs itself.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webView.getSettings().setAllowFileAccess(true);
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 是否处理事件
                boolean handled = false;
                // The back key, when there is page history, steps back inside the WebView and
                // consumes the event; otherwise the key falls through to the activity.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                        // 让WebView后退一步
                        webView.goBack();
                        handled = true;
                    }
                }
                return handled;
            }
        });
    }

    public class CloseJsBridge {
        /**
         * The Context argument is not kept.
         */
        public CloseJsBridge(Context context) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            // Closes the whole activity, not just one step of the page history.
            finish();
        }
    }


    public class SdkJsBridge {
        public SdkJsBridge(Context context) {
        }

        @JavascriptInterface
        public void closeActivity() {
            LogUtil.i("JavascriptInterfaces -- openImage（）");
            finish();
        }

        @JavascriptInterface
        public void switchUser() {
            // The activity is asked to finish first, and only then does the plugin result listener
            // receive onLogout.
            finish();
            SDKPlugin.getInstance().getPluginResultListener().onLogout();
        }

        @JavascriptInterface
        public String getUserData() {
            JSONObject jsonObject = new JSONObject();
            // Pages outside entryHost get an empty JSON object, {}.
            if (!isEntryHostPage()) {
                return jsonObject.toString();
            }
            try {
                jsonObject.put("appid", TwBaseInfo.gAppId);
                if (!TextUtils.isEmpty(TwConnectSDK.getInstance().getUserExtraDataString())) {
                    // Server and role fields come from the stored extra-data JSON; when that
                    // string is empty or parses to null, only appid and the session fields are
                    // returned.
                    TWUserExtraData data = JsonUtils.fromJson(TwConnectSDK.getInstance().getUserExtraDataString(), TWUserExtraData.class);
                    if (data != null) {
                        jsonObject.put("server_id", data.getServerID());
                        jsonObject.put("server_name", data.getServerName());
                        jsonObject.put("role_id", data.getRoleID());
                        jsonObject.put("role_name", data.getRoleName());
                        jsonObject.put("role_level", data.getRoleLevel());
                    }
                }
                if (TwBaseInfo.gSessionObj != null) {
                    jsonObject.put("session_id", TwBaseInfo.gSessionObj.getSessionid());
                    jsonObject.put("user_id", TwBaseInfo.gSessionObj.getUid());
                    jsonObject.put("user_name", TwBaseInfo.gSessionObj.getUname());
                }
            } catch (Exception e) {
                // A JSON error leaves the object holding whatever keys were added before it.
                e.printStackTrace();
            }
            return jsonObject.toString();
        }

        @JavascriptInterface
        public void startActivityUrl(String url) {
            LogUtil.e("url = " + url);
            // Only pages on the entry host may launch outside apps; calls from other pages do
            // nothing.
            if (!isEntryHostPage()) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                LogUtil.e("no activity for url = " + url);
            }
        }
    }

    private boolean isEntryHostPage() {
        String page = pageUrl;
        return entryHost != null && page != null && entryHost.equalsIgnoreCase(Uri.parse(page).getHost());
    }

    private void injectBackButtonScript() {
        if (null != webView) {
            try {
                // Each script gives an onclick to the first element with one class name. A page
                // without that element throws inside that script alone, and because each class
                // runs as a separate loadUrl, the other scripts still run. The Java catch covers
                // only exceptions thrown by loadUrl itself.
                webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"bnt-back\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
                webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"goBack\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
                webView.loadUrl("javascript:(function(){var btnback=document.getElementsByClassName(\"back\")[0];btnback.onclick=function(){window.imagelistner.closeActivity(); };})();");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(e.getMessage() + "---bnt-back is null");
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops loading, detaches the views, stops cookie sync and destroys the WebView; any
        // exception is swallowed, so nothing escapes onDestroy.
        try {

            webView.stopLoading();
            webView.removeAllViewsInLayout();
            webView.removeAllViews();

            CookieSyncManager.getInstance().stopSync();
            ViewGroup view = (ViewGroup) getWindow().getDecorView();
            view.removeAllViews();
            webView.destroy();
            webView = null;
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack() && null != webView) {
            // goingBack is set before goBack, so the next shouldOverrideUrlLoading lets the
            // WebView navigate by itself.
            goingBack = true;
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void chooseFile() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        // Request code 0 is the code onActivityResult checks for file picks.
        startActivityForResult(Intent.createChooser(i, "选择操作"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (null != fileCallback) {
                        // resultCode is already RESULT_OK here, so result is null only when data
                        // is null or carries no Uri.
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        fileCallback.onReceiveValue(result);
                        fileCallback = null;
                    }

                    if (null != fileCallbackArray) {
                        Uri result = data == null || resultCode != RESULT_OK ? null
                                : data.getData();
                        // The array callback always receives a one-element array, which holds null
                        // when no Uri came back.
                        fileCallbackArray.onReceiveValue(new Uri[]{result});
                        fileCallbackArray = null;
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (null != fileCallback) {
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (null != fileCallbackArray) {
                fileCallbackArray.onReceiveValue(null);
                fileCallbackArray = null;
            }
        }
    }

    class PageWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // The URL is recorded when the page starts, so bridge checks made during loading
            // already see the new page's host.
            pageUrl = url;
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            LogUtil.i("www", "onPageFinished" + url);
            // Runs after every finished page, so each page that loads in this WebView gets its
            // back buttons wired.
            injectBackButtonScript();
            if (!TextUtils.isEmpty(reportAction) && !reportSent) {
                reportSent = true;
                LogReportUtils.getDefault().onIntervalReport(reportAction);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtil.i("NewWebViewClient url : " + url);
            // Right after a back press, the WebView handles this load itself and the flag is
            // cleared.
            if (goingBack) {
                goingBack = false;
                return false;
            }
            if (null != view) {
                // Every other URL is loaded into this same WebView and marked as handled, so link
                // clicks never hand off to another app here.
                view.loadUrl(url);
            }
            return true;
        }


    }

}
