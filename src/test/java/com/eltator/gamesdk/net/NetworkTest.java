/*
 * Exercises the SDK's HTTP layer against a local GameServer: repository calls answered through
 * contract callbacks, TwHttpUtils requests answered through Callback, encrypted bodies, failover
 * to backup domains and the business error listener. setUp writes the server URL into the app's
 * meta-data; tearDown clears the backup domains and the error listener, static state that would
 * otherwise carry into later tests. Asynchronous answers are appended to answers and awaited with
 * waitFor, which idles the main looper so callbacks posted there get to run.
 */
package com.eltator.gamesdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.data.source.business.BusinessRepository;
import com.eltator.gamesdk.net.http.Callback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BackupDomainUrlBean;
import com.eltator.gamesdk.net.model.GetGameCssBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.ContextHolder;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The network layer against the server stand-in: V2 repository calls, V1 calls through Callback,
 * the encrypted body, backup domains and business error codes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private Application app;
    private GameServer server;
    /**
     * Every callback appends one line here in arrival order, and tests compare the whole list.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextHolder.init(app);
        TwBaseInfo.gContext = app;
        TwBaseInfo.requestrole = "role";
        server = GameServer.start(0);
        // setServerUrl may be called again during a test to point the main host at an address
        // where nothing listens.
        setServerUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        // Null removes the backup list, so the next test starts with the main host only.
        BaseService.setBackupDomainUrlBean(app, null);
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener(null);
    }

    /**
     * The game's meta-data ELTATOR_SERVER_URL, as a game's manifest would give it.
     */
    private void setServerUrl(String url) {
        ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(BaseService.SERVER_URL_KEY, url);
    }

    /**
     * Robolectric runs main-looper work only when idled, so each round idles it before checking
     * again; fails with "no answer" after 10 seconds.
     */
    private void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void repositoryLoadsInitData() {
        final InitBean[] got = new InitBean[1];
        BusinessRepository.provide().loadInitData(new com.eltator.gamesdk.data.source.business.Contract.GetInitCallBack() {
            @Override
            public void onInitSuccess(InitBean bean) {
                got[0] = bean;
            }

            @Override
            public void onDataNotAvailable(int ret, String msg) {
                answers.add(ret + " " + msg);
            }
        });
        // Waits for either outcome; answers must stay empty, so a failure shows up in the
        // assertion with its code and message.
        waitFor(() -> got[0] != null || !answers.isEmpty());
        assertEquals(Collections.emptyList(), answers);
        // The privacy URL is built on the server's own address.
        assertEquals(server.url() + "/agreement/privacy", got[0].getData().getUiConfig().getUserPrivacyUrl());
        assertEquals(1, got[0].getData().getAuthConfig().getLogin());
    }

    @Test
    public void encryptedBodyCarriesChineseBothWays() {
        // The body is passed already URL-encoded; the server must see the decoded Chinese account,
        // and the decrypted reply must carry the Chinese error message and echo request_id r1.
        String answer = OkHttpEncryptManger.getInstance().syncExecute(BaseService.url(BaseService.CHECK_ACCOUNT_PHONE),
                OkHttpEncryptManger.PostMethod, "account=%E7%8E%A9%E5%AE%B6%E4%B8%80%E5%8F%B7&request_id=r1");
        // syncExecute returns only after the answer, so the last recorded call is this request.
        GameServer.Call received = server.calls.get(server.calls.size() - 1);
        assertEquals("玩家一号", received.param("account"));
        assertEquals("账号不存在", JsonUtils.getValue(answer, "errorMessage"));
        assertEquals("r1", JsonUtils.getValue(answer, "request_id"));
    }

    /**
     * Asks for the customer-service data as ContactCustomerDialog does; the answer goes to answers.
     */
    private void requestGameCss(String session) {
        // Either outcome adds exactly one entry, so tests can wait on the size of answers.
        TwHttpUtils.getInstance().postBASE_URL().addDo("getGameCss")
                .addParams("phpsessid", session)
                .addParams("uid", "10001")
                .build().execute(new Callback<GetGameCssBean>(GetGameCssBean.class) {
                    @Override
                    protected void onNext(GetGameCssBean bean) {
                        answers.add("kfq " + bean.getData().getKfq() + " unread " + bean.getData().getOnkf_unread());
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        answers.add("error " + code);
                    }
                });
    }

    private int callsOf(String action) {
        int n = 0;
        // Loops over a copy of the list, so calls recorded during the count do not disturb the
        // loop.
        for (GameServer.Call call : new ArrayList<>(server.calls)) {
            n += action.equals(call.param("do")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void expiredV1SessionLogsInAgainWithSavedAccount() {
        // The saved account, password and app key are what the re-login uses after the server
        // rejects the expired session; the original request still ends as "error 0", and the new
        // session belongs to player01.
        SPUtils.put(app, "eltator_account", "player01");
        SPUtils.put(app, "eltator_password", "pass1234");
        TwBaseInfo.gAppKey = "demo-app-key";
        requestGameCss("expired");
        // One issued token means exactly one new login.
        waitFor(() -> server.tokens.size() == 1);
        assertEquals(Collections.singletonList("error 0"), answers);
        assertEquals("player01", server.sessionUser(TwBaseInfo.gSessionObj.getSessionid()).uname);
    }

    @Test
    public void backupDomainAnswersOnlyWhenMainHostIsDown() {
        // The backup keeps only a scheme and host, so the request keeps its own port and only the
        // host changes.
        BackupDomainUrlBean backups = new BackupDomainUrlBean();
        backups.setData(Collections.singletonList("http://127.0.0.1"));
        BaseService.setBackupDomainUrlBean(app, backups);
        String session = server.openSession(server.users.get("player01"));

        // The main host echoes the request_id of the URL, so no backup is asked.
        requestGameCss(session);
        waitFor(() -> answers.size() == 1);
        assertEquals(1, callsOf("getGameCss"));

        // Nothing listens on 127.0.0.2; the backup keeps the port and changes the host.
        setServerUrl(server.url().replace("127.0.0.1", "127.0.0.2"));
        requestGameCss(session);
        waitFor(() -> answers.size() == 2);
        // The second answer comes from the backup, so the main host's failed attempt is not
        // counted and two getGameCss calls reached the server in all.
        assertEquals("kfq 123456789 unread 0", answers.get(1));
        assertEquals(2, callsOf("getGameCss"));
    }

    @Test
    public void getRequestIsSentWithoutBody() {
        // A GET with an empty body; the route's plain-text answer is compared as it is.
        String answer = OkHttpManger.getInstance().syncExecute(BaseService.url(BaseService.IPV4_URL), OkHttpManger.GetMethod, "");
        assertEquals("127.0.0.1", answer);
    }

    @Test
    public void backupDomainAskedOnlyWhenTheRequestIdIsChecked() {
        BackupDomainUrlBean backups = new BackupDomainUrlBean();
        backups.setData(Collections.singletonList("http://127.0.0.1"));
        BaseService.setBackupDomainUrlBean(app, backups);
        // The portal action answers plain text with no request_id in it.
        server.action("portal", c -> "portal page");

        // No request_id in the URL: nothing to check, the main host's answer stands.
        OkHttpManger.getInstance().execute(BaseService.url(BaseService.BASE_URL), OkHttpManger.PostMethod, "do=portal").close();
        assertEquals(1, callsOf("portal"));

        // An empty requestrole still leaves the request_id to check; the answer lacks it.
        TwBaseInfo.requestrole = "";
        OkHttpManger.getInstance().syncExecute(BaseService.url(BaseService.BASE_URL), OkHttpManger.PostMethod, "do=portal");
        // Three portal calls in all: the main host's answer lacks the request_id, so the single
        // backup is asked as well.
        assertEquals(3, callsOf("portal"));
    }

    @Test
    public void businessErrorCodeReachesItsListener() {
        TwHttpUtils.getInstance().setOnBusinessErrorCodeListener((code, message) -> answers.add("listener " + code));
        AccessRepository.provide().loadLoginInfoData("gone", new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean result) {
                answers.add("success");
            }

            @Override
            public void onLoginFail(int code, String msg, String url, String urlParam) {
                answers.add("fail " + code + " " + msg);
            }
        });
        // Two entries are expected, the listener's first and then onLoginFail with the same code
        // and the server's Chinese message.
        waitFor(() -> answers.size() == 2);
        assertEquals(List.of("listener 30060009", "fail 30060009 登录已失效，请重新登录"), answers);
    }
}
