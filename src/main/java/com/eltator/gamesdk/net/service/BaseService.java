package com.eltator.gamesdk.net.service;

import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.TWHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The game server's addresses. Each is a path under one setting, the application meta-data
 * {@code ELTATOR_SERVER_URL} (e.g. {@code http://127.0.0.1:18787}); {@link #url(String)} joins
 * them, reading the setting each time. Without the setting they point at a placeholder host that
 * never resolves. It also keeps the backup domains loaded at init for DomainInterceptor.
 */
public class BaseService {

    public static final String SERVER_URL_KEY = "ELTATOR_SERVER_URL";
    private static final String PLACEHOLDER_URL = "https://sdk-api.example";

    /** The V1 dispatcher that takes the {@code do=} calls. */
    public static final String BASE_URL = "/index.php";
    /** The V1 token exchange. */
    public static final String URL_GETTOKEN = "/token.php";
    /** The V1 bind-phone switches ({@code do=bindPhoneSwitch}). */
    public static final String BIND_PHONE_SWITCH_URL = "/bindPhoneSwitch.php";
    /** IP lookups: the answer is the caller's address as plain text. */
    public static final String IPV4_URL = "/ip/v4";
    public static final String IPV6_URL = "/ip/v6";
    /** Crash reports (SystemService). */
    public static final String CRASH_URL = "/crash";
    /** The logged-in web pages' entry (TwCommonWebActivity): checks session and sign, then goes to url. */
    public static final String HDLOGIN_URL = "/api/hdlogin/sdk_android.php";
    /** Deeplink float click (SystemService). */
    public static final String ZHT_UPDATE_URL = "/zht/update";

    /** V2 calls of the business repository. */
    public static final String INIT_BEFORE = "/v2/init/before";
    public static final String DOMAIN = "/v2/domain";
    public static final String REPORT_SIMULATOR = "/v2/report/simulator";
    public static final String REPORT_INSTALL = "/v2/report/install";
    public static final String UPDATE = "/v2/update";
    public static final String INIT = "/v2/init";
    public static final String ANNOUNCEMENT = "/v2/announcement";
    public static final String ANNOUNCEMENT_AFTER_LOGIN = "/v2/announcement/after_login";
    public static final String ROLE_REPORT = "/v2/role/report";
    /** V2 calls of the access repository. */
    public static final String LOGIN_CONFIRM = "/v2/login/confirm";
    public static final String LOGOUT = "/v2/logout";
    public static final String LOGIN_INFO = "/v2/login/info";
    public static final String LOGIN_ACCOUNT = "/v2/login/account";
    public static final String CHECK_ACCOUNT_PHONE = "/v2/account/phone";
    public static final String RESET_PASSWORD = "/v2/password/reset";
    /** V2 calls of the login pages. */
    public static final String CHECK_ACCOUNTS = "/v2/account/check";
    public static final String SMS_SEND = "/v2/sms/send";
    public static final String SMS_VERIFY = "/v2/sms/verify";
    public static final String LOGIN_PHONE = "/v2/login/phone";
    public static final String LOGIN_ONE_KEY = "/v2/login/onekey";
    public static final String REAL_NAME = "/v2/realname";
    /** V2 calls of the order and payment repositories. */
    public static final String ORDER_CREATE = "/v2/order/create";
    public static final String ORDER_QUERY = "/v2/order/query";
    public static final String ORDER_RECHARGE = "/v2/order/recharge";
    /** V2 calls of the user centre. */
    public static final String PERSONAL_CONFIG = "/v2/personal/config";
    public static final String ACCOUNT_DELETE = "/v2/account/delete";
    public static final String VIP_INFO = "/v2/vip/info";
    public static final String VIP_RIGHTS = "/v2/vip/rights";

    /**
     * The user agreement / privacy page; init replaces it with the server's user_privacy_url.
     */
    public static String XIEYIHTML = url("/agreement/privacy");

    private static final List<String> backupUrls = new ArrayList<>();

    /**
     * The server's base URL from the setting, without a trailing slash.
     */
    public static String getServerUrl() {
        Context context = ContextHolder.getContext();
        String server = context == null ? "" : TWHttpUtils.getStringFromMateData(context, SERVER_URL_KEY);
        if (TextUtils.isEmpty(server)) {
            server = PLACEHOLDER_URL;
        }
        return server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
    }

    /**
     * The full URL of a path on the server.
     */
    public static String url(String path) {
        return getServerUrl() + path;
    }

    /**
     * The backup base URLs to try when the host of the request fails; empty when there are none.
     */
    public static List<String> getUrlList(String requestUrl) {
        synchronized (backupUrls) {
            return new ArrayList<>(backupUrls);
        }
    }

    /**
     * Keeps the backup domains of the bean; null clears them.
     */
    public static void setBackupDomainUrlBean(Context context, BackupDomainUrlBean bean) {
        synchronized (backupUrls) {
            backupUrls.clear();
            if (bean != null && bean.getData() != null) {
                backupUrls.addAll(bean.getData());
            }
        }
    }
}
