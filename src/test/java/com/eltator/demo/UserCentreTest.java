/*
 * Plays the user centre and nearby features through the demo game. It covers a deeplink float, the
 * game centre before and after login, account deletion, and setting a password, including across a
 * recreated activity. It also covers exit with and without its dialog, and the JS bridges of the
 * centre's web pages. logIn gives most tests a player01 session. Tests that recreate the activity
 * reassign game so the later steps use the new one. Web bridge tests fire onPageStarted by hand
 * through the shadow's WebViewClient before calling the bridge, so the bridge is told which page
 * is current.
 */
package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.internal.usercenter.eltator.WebPageFragment;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.status.TwBaseInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/**
 * The user centre, account deletion, exit and the web page's bridge, played through the demo game
 * against the server stand-in.
 */
public class UserCentreTest extends GameTestBase {

    private void logIn() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
    }

    @Test
    public void aDeeplinkShowsTheFloatASecondLater() {
        openAndInit();
        // The deeplink arrives as a new intent. After 900 ms of looper time there is still no
        // popup; 100 ms more, one second in all, shows it.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("demo://open?os=1&type=1")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(game.getApplication()).getLatestPopupWindow());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        PopupWindow popup = shadowOf(game.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The float's content view holds the deeplink button, looked up by resource name.
        assertNotNull(popup.getContentView().findViewById(game.getResources().getIdentifier("eltator_deeplink_IB", "id", game.getPackageName())));
        // Destroys the singleton float after the checks.
        TwDeeplinkFloat.getInstance().destroyLinkFloat();
    }

    @Test
    public void gameCentreBeforeLoginOpensTheLogin() {
        openAndInit();
        TwAPI.getInstance().startGameCenter();
        waitForFragment("logindialog");
        // Before login the game centre opens the login dialog, not the menu.
        assertNull(fragment("HomeMenuDialogFragment"));
    }

    @Test
    public void gameCentreAfterLoginShowsTheServersMenuAndVipLevel() {
        logIn();
        TwAPI.getInstance().startGameCenter();
        waitForFragment("HomeMenuDialogFragment");
        AdapterView<?> menu = (AdapterView<?>) view("HomeMenuDialogFragment", "twanan_list_view_menu");
        // The menu rows appear later, so the count of 3 is polled.
        waitFor("menu rows", () -> menu.getChildCount() == 3);
        int label = game.getResources().getIdentifier("eltator_tv_label", "id", game.getPackageName());
        assertEquals("活动", ((TextView) menu.getChildAt(0).findViewById(label)).getText().toString());
        assertEquals("礼包", ((TextView) menu.getChildAt(1).findViewById(label)).getText().toString());
        assertEquals("攻略", ((TextView) menu.getChildAt(2).findViewById(label)).getText().toString());
        TextView vip = (TextView) view("HomeMenuDialogFragment", "eltator_tv_vip_name");
        // The VIP name also arrives later, so it is polled rather than read once.
        waitFor("VIP level", () -> "普通会员".equals(vip.getText().toString()));

        // The gift page's bridge hands the session on to links of its own host alone.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        // Idling lets the gift page's WebView be added to the container.
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = (WebView) ((ViewGroup) view("HomeMenuDialogFragment", "eltator_fl_webview")).getChildAt(0);
        // The shadow WebView loads nothing, so onPageStarted is fired by hand with the URL it last
        // loaded.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        WebPageFragment.JsBridge bridge = (WebPageFragment.JsBridge) shadowOf(page).getJavascriptInterface("centerTwSDK");
        bridge.openInnerBrowser(server.url() + "/centre/guide");
        // A link on the server's own host comes back with a sessionid parameter added.
        assertTrue(shadowOf(game).getNextStartedActivity().getStringExtra("url").contains("&sessionid="));
        bridge.openInnerBrowser("http://other.example/page");
        // A link on another host passes through unchanged.
        assertEquals("http://other.example/page", shadowOf(game).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void deletedAccountEndsInDeleteResultAndCannotLogInAgain() {
        logIn();
        TwAPI.getInstance().deleteAccount(game);
        waitForFragment("twDeleteAccountTipsDialog");
        // Agrees in the tips dialog, then confirms with the left button of the confirm dialog.
        click("twDeleteAccountTipsDialog", "eltator_delete_account_tv_agree");
        waitForFragment("deleteAccountConfirm");
        click("deleteAccountConfirm", "eltator_tv_dialog_lift");
        waitForCallback("onDeleteAccountResult true");
        // Deletion also logs the player out, reported as code 8.
        waitForCallback("onLogoutResult 8");

        // Clearing callbacks leaves loginResult with only this attempt to see.
        game.callbacks.clear();
        startLogin();
        click("logindialog", "eltator_cb_accept_agreement");
        click("logindialog", "eltator_fast_login_btn");
        waitFor("error toast", () -> ShadowToast.showedToast("账号不存在"));
        // The failed attempt records no login result.
        assertNull(loginResult());
    }

    @Test
    public void theSetPasswordDialogStillSetsThePasswordAfterTheGameIsRecreated() {
        logIn();
        TwAPI.getInstance().startGameCenter();
        waitForFragment("HomeMenuDialogFragment");
        click("HomeMenuDialogFragment", "eltator_tv_set_password");
        waitForFragment("twSetPasswordDialog");
        // recreate builds a new activity; game is reassigned so the dialog is found and typed into
        // on it.
        game = controller.recreate().get();
        // The set-password dialog must come back on the recreated activity.
        waitForFragment("twSetPasswordDialog");
        type("twSetPasswordDialog", "eltator_input_newpsd", "newpass99");
        type("twSetPasswordDialog", "eltator_input_newpsd_again", "newpass99");
        click("twSetPasswordDialog", "eltator_btn_set_psd");
        // The server's pwd for player01 shows the request still went out after recreation.
        waitFor("password set", () -> "newpass99".equals(server.users.get("player01").pwd));
    }

    @Test
    public void setPasswordThenLogInWithTheNewOne() {
        logIn();
        TwAPI.getInstance().startGameCenter();
        waitForFragment("HomeMenuDialogFragment");
        click("HomeMenuDialogFragment", "eltator_tv_set_password");
        waitForFragment("twSetPasswordDialog");
        type("twSetPasswordDialog", "eltator_input_newpsd", "newpass99");
        type("twSetPasswordDialog", "eltator_input_newpsd_again", "newpass99");
        click("twSetPasswordDialog", "eltator_btn_set_psd");
        // The dialog closes once the password has been set.
        waitFor("password set", () -> fragment("twSetPasswordDialog") == null);

        TwAPI.getInstance().logout(game);
        waitForCallback("onLogoutResult 8");
        game.callbacks.clear();
        startLogin();
        // More choices, then account login, switch the login dialog to the account form.
        click("logindialog", "eltator_fast_login_tv_more_choose");
        click("logindialog", "eltator_ll_account_login");
        type("logindialog", "eltator_account_login_ev", "player01");
        type("logindialog", "eltator_account_login_ev_pwd", "newpass99");
        click("logindialog", "eltator_cb_accept_agreement");
        // The account form is submitted through the button with the phone_login id.
        click("logindialog", "eltator_phone_login_btn");
        assertLoggedInAs("player01");
    }

    @Test
    public void exitWithoutTheDialogSettingEndsAtOnce() {
        openAndInit();
        TwAPI.getInstance().exit(game);
        waitForCallback("onExitResult true");
        // Without the setting, exit reports true at once and no confirm dialog appears.
        assertNull(fragment("退出确认"));
    }

    /**
     * Starts the game with the exit dialog setting and asks to exit: the dialog opens.
     */
    private void openTheExitDialog() {
        openAndInit();
        // Sets the flag in the live meta-data after init and before exit, so exit finds it when it
        // runs.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("ELTATOR_SHOW_EXIT_DIALOG", true);
        TwAPI.getInstance().exit(game);
        waitForFragment("退出确认");
    }

    @Test
    public void exitDialogEndsOnItsSureButton() {
        openTheExitDialog();
        // While the dialog is open no exit result is reported; only the sure button ends it.
        assertFalse(game.callbacks.contains("onExitResult true"));
        click("退出确认", "eltator_exit_sure");
        waitForCallback("onExitResult true");
    }

    @Test
    public void exitDialogStillEndsAfterTheGameIsRecreated() {
        openTheExitDialog();
        game = controller.recreate().get();
        // Recreation runs init again, after which the exit dialog is back on the new activity.
        waitForCallback("onInitResult 1");
        waitForFragment("退出确认");
        click("退出确认", "eltator_exit_sure");
        waitForCallback("onExitResult true");
    }

    @Test
    public void webPageBridgeGivesTheRoleAndSession() throws Exception {
        logIn();
        // Submitting the role and idling lets the SDK hold the role that getUserData reports
        // later.
        TwAPI.getInstance().submitExtendData(game, game.role());
        shadowOf(Looper.getMainLooper()).idle();

        String page = server.url() + "/centre/gift";
        Intent intent = new Intent(game, TwCommonWebActivity.class).putExtra("url", page);
        // setup takes the web activity through create, start and resume with the page URL in its
        // intent.
        TwCommonWebActivity web = Robolectric.buildActivity(TwCommonWebActivity.class, intent).setup().get();
        int container = web.getResources().getIdentifier("eltator_ll_blank_view", "id", web.getPackageName());
        // The WebView is the first child of the blank-view container.
        WebView webView = (WebView) ((ViewGroup) web.findViewById(container)).getChildAt(0);
        String sessionId = TwBaseInfo.gSessionObj.getSessionid();
        // The page loads through the server's entry, which checks session and sign, then redirects.
        String loaded = shadowOf(webView).getLastLoadedUrl();
        // The first parameter of the entry URL is phpsessid with the current session id; the other
        // parameters follow the &.
        assertTrue(loaded.startsWith(server.url() + BaseService.HDLOGIN_URL + "?phpsessid=" + sessionId + "&"));
        HttpURLConnection entry = (HttpURLConnection) new URL(loaded).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        entry.setInstanceFollowRedirects(false);
        assertEquals(302, entry.getResponseCode());
        assertEquals(page, entry.getHeaderField("Location"));
        // Putting a 0 at the front of sign's value breaks the signature, and the entry then
        // answers 200 with no redirect.
        HttpURLConnection tampered = (HttpURLConnection) new URL(loaded.replace("&sign=", "&sign=0")).openConnection();
        tampered.setInstanceFollowRedirects(false);
        assertEquals(200, tampered.getResponseCode());
        assertNull(tampered.getHeaderField("Location"));
        TwCommonWebActivity.SdkJsBridge bridge = (TwCommonWebActivity.SdkJsBridge) shadowOf(webView).getJavascriptInterface("twAndMixedSDK");
        // onPageStarted on the page's own URL comes before getUserData.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        // getUserData returns JSON with the submitted role, its server, the session id and the
        // user name.
        JSONObject data = new JSONObject(bridge.getUserData());
        assertEquals("1001", data.getString("role_id"));
        assertEquals("勇者", data.getString("role_name"));
        assertEquals("一区", data.getString("server_name"));
        assertEquals(sessionId, data.getString("session_id"));
        assertEquals("player01", data.getString("user_name"));

        // A link followed to another host gets no session from the bridge and opens nothing.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://other.example/page", null);
        // After a start on another host, the same bridge leaves session_id out of its data.
        assertFalse(new JSONObject(bridge.getUserData()).has("session_id"));
        // Recorded starts are cleared so the null check sees only what startActivityUrl might
        // start.
        shadowOf(web).clearNextStartedActivities();
        bridge.startActivityUrl("http://other.example/app");
        assertNull(shadowOf(web).getNextStartedActivity());
    }
}
