/*
 * Robolectric tests that drive the demo game's login dialog by view ids and fragment tags against
 * the local game server. They check both the game's callback lines and the server's records:
 * users, tokens, sessions and sent SMS codes. Each test seeds or reroutes the server and writes
 * saved-login data before openAndInit, because the SDK reads them while it starts. The private
 * helpers at the end type split SMS codes, make a dialog window visible and find buttons by their
 * text inside shown dialogs.
 */
package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.internal.eltator.TwControlCenter;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.server.LoginRoutes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every login path ends in onLoginResult with the user's id and token; real-name check, logout,
 * a kicked-off session and the login errors.
 */
public class LoginTest extends GameTestBase {

    /**
     * The SMS tests send codes to this number and expect the server to tie it to player01: the SMS
     * login ends as player01, and the reset for player01 reads the code sent here.
     */
    private static final String PHONE = "13800000001";

    @Test
    public void savedAccountLogsInWithOneTap() {
        // Written before the game opens so the login dialog starts on the saved-account page; the
        // password is stored in its MD5 form.
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "player01", MD5.getMD5String("pass1234"), true);
        openAndInit();
        startLogin();
        assertEquals("player01", ((TextView) view("logindialog", "eltator_fast_login_tv_selected")).getText().toString());
        // The first tap comes before the agreement is ticked, so it must only show the agreement
        // toast and leave onLoginResult unset.
        click("logindialog", "eltator_fast_login_btn");
        waitFor("agreement toast", () -> ShadowToast.showedToast("请先阅读并同意用户及隐私协议"));
        assertNull(loginResult());

        click("logindialog", "eltator_cb_accept_agreement");
        click("logindialog", "eltator_fast_login_btn");
        assertLoggedInAs("player01");
    }

    @Test
    public void accountAndPasswordLogIn() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
    }

    @Test
    public void theLoginEventLeavesThePasswordOut() {
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        // Replaces the event route to record each event with its message, answering code 0.
        server.route("/boom/event", c -> {
            events.add(c.param("event") + " " + c.param("boom_message"));
            return JsonParser.parseString("{\"code\":0}").getAsJsonObject();
        });
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        // Waits for the login event naming the account, then checks that the MD5 form of the
        // password appears in no recorded event.
        waitFor("login event", () -> events.stream().anyMatch(e -> e.startsWith("login ") && e.contains("player01")));
        assertFalse(events.toString().contains(MD5.getMD5String("pass1234")));
    }

    @Test
    public void anAccountLoginThatKeepsNoPasswordStillLogsIn() {
        openAndInit();
        // Calls the control center directly with false, the path that keeps no password;
        // afterwards the stored account key is set and the password key is empty.
        TwControlCenter.getInstance().startLogin(game, "player01", "pass1234", false, "1");
        assertLoggedInAs("player01");
        assertEquals("player01", TwUtils.getStringKeyForValue(game, "eltator_account"));
        assertEquals("", TwUtils.getStringKeyForValue(game, "eltator_password"));
    }

    @Test
    public void phoneAndSmsCodeLogIn() {
        openAndInit();
        startLogin();
        // Typing the number and ticking the agreement come before next, which sends the code and
        // moves to the code page.
        type("logindialog", "eltator_phone_login_ev_phone", PHONE);
        click("logindialog", "eltator_cb_accept_agreement");
        click("logindialog", "eltator_phone_login_btn_next");
        enterSmsCode();
        assertLoggedInAs("player01");
    }

    @Test
    public void oneKeyLoginWithTheCarrierToken() {
        // Phone permissions and a line number let the one-key helper fetch a number in the
        // background.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13900000002");
        // Enables one-key login in the seeded init answer, using the app id from the game's
        // metadata; this must come before openAndInit, which fetches init.
        JsonObject oneKey = server.seed.getAsJsonObject("init").getAsJsonObject("uiConfig").getAsJsonObject("onceLoginData");
        oneKey.addProperty("onceLoginStatus", 1);
        oneKey.addProperty("onceLoginAppid", TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"));
        openAndInit();
        // The number is fetched in the background once the permissions are through.
        waitFor("number fetched", () -> TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess());
        startLogin();
        // The carrier page is looked for among the shown dialogs only after the login dialog's
        // window is made visible.
        showWindow(((DialogFragment) fragment("logindialog")).getDialog());
        waitFor("carrier page", () -> carrierLoginButton() != null);

        carrierLoginButton().performClick();
        // The server names the account after the carrier number with an m in front.
        assertLoggedInAs("m13900000002");
    }

    @Test
    public void aOneKeyCheckAnsweringAfterTheLoginDialogClosedFindsNoDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        JsonObject oneKey = server.seed.getAsJsonObject("init").getAsJsonObject("uiConfig").getAsJsonObject("onceLoginData");
        oneKey.addProperty("onceLoginStatus", 1);
        oneKey.addProperty("onceLoginAppid", TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"));
        openAndInit();
        // No number yet: the login dialog's check fails and it shows the phone page.
        startLogin();
        waitFor("phone page", () -> view("logindialog", "eltator_phone_login_ev_phone") != null);
        ((DialogFragment) fragment("logindialog")).dismiss();
        waitFor("dialog closed", () -> fragment("logindialog") == null);

        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setLine1Number("13900000002");
        // The number arrives only now, after the dialog is gone; the test passes if the answer is
        // handled and no login dialog comes back.
        TwOneLoginManager.getInstance().getHelper().preGetToken();
        waitFor("number fetched", () -> TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess());
        assertNull(fragment("logindialog"));
    }

    @Test
    public void registerLogsTheNewAccountIn() {
        openAndInit();
        startLogin();
        // The register page fills in an account name by itself; the test waits for it and
        // registers with that name.
        click("logindialog", "tanwna_ll_register");
        waitFor("made-up account", () -> ((TextView) view("logindialog", "eltator_register_ev_account")).length() > 0);
        String account = ((TextView) view("logindialog", "eltator_register_ev_account")).getText().toString();
        click("logindialog", "eltator_cb_accept_agreement");
        click("logindialog", "eltator_register_btn");
        assertLoggedInAs(account);
        // Registration also opens the register-success dialog.
        assertTrue(fragment("twRegisterSuccessDialog") != null);
    }

    @Test
    public void forgottenPasswordIsResetByPhoneAndTheNewOneLogsIn() {
        openAndInit();
        startLogin();
        click("logindialog", "eltator_ll_account_login");
        type("logindialog", "eltator_account_login_ev", "player01");
        click("logindialog", "eltator_account_login_tv_reset_pwd");
        waitFor("SMS check page", () -> view("logindialog", "eltator_account_bind_btn_send") != null);
        click("logindialog", "eltator_account_bind_btn_send");
        waitFor("code sent", () -> !view("logindialog", "eltator_account_bind_btn_send").isEnabled());
        // Reads the code the server recorded for PHONE, which is where the reset for player01
        // sends it.
        type("logindialog", "eltator_account_bind_ev_code", LoginRoutes.sentCode(server, PHONE));
        click("logindialog", "eltator_account_bind_btn_next");
        waitFor("new password page", () -> view("logindialog", "eltator_password_reset_ev_pwd") != null);
        type("logindialog", "eltator_password_reset_ev_pwd", "newpass99");
        click("logindialog", "eltator_password_reset_btn_confirm");
        waitFor("account page", () -> view("logindialog", "eltator_account_login_ev_pwd") != null);
        // The server keeps the new password as typed, so the reset is checked there before logging
        // in with it.
        assertEquals("newpass99", server.users.get("player01").pwd);

        type("logindialog", "eltator_account_login_ev_pwd", "newpass99");
        click("logindialog", "eltator_cb_accept_agreement");
        click("logindialog", "eltator_phone_login_btn");
        assertLoggedInAs("player01");
    }

    @Test
    public void anAccountWithoutPhoneBindsOneAtThePromptAfterLogin() {
        String phone = "13900000003";
        // An empty phone makes the SDK prompt for binding right after login.
        server.addUser("nophone01", "pass1234", "");
        openAndInit();
        logInWithAccount("nophone01", "pass1234");
        assertLoggedInAs("nophone01");
        waitForFragment("twBindingPhoneDialog");
        type("twBindingPhoneDialog", "eltator_et_bind_phone", phone);
        click("twBindingPhoneDialog", "eltator_btn_bind_send_code");
        waitFor("code sent", () -> LoginRoutes.sentCode(server, phone) != null);
        String code = LoginRoutes.sentCode(server, phone);

        // Types a code that surely differs from the sent one: 111111 when the sent code is 000000,
        // otherwise 000000.
        type("twBindingPhoneDialog", "eltator_et_bind_code", code.equals("000000") ? "111111" : "000000");
        click("twBindingPhoneDialog", "eltator_btn_bind_phone");
        waitFor("error toast", () -> ShadowToast.showedToast("验证码错误"));
        // A wrong code must leave the server's phone unset.
        assertEquals("", server.users.get("nophone01").phone);

        type("twBindingPhoneDialog", "eltator_et_bind_code", code);
        click("twBindingPhoneDialog", "eltator_btn_bind_phone");
        waitFor("prompt closed", () -> fragment("twBindingPhoneDialog") == null);
        assertEquals(phone, server.users.get("nophone01").phone);
    }

    @Test
    public void savedLoginLogsInByItselfAfterTheCountdown() {
        LoginInfoUtils.addLoginInfoToSDCard(RuntimeEnvironment.getApplication(), "player01", MD5.getMD5String("pass1234"), true);
        // With a saved account and the auto-login flag, login proceeds after its countdown and no
        // login dialog stays open.
        SPUtils.put(RuntimeEnvironment.getApplication(), "isautologin", true);
        openAndInit();
        TwAPI.getInstance().login(game);
        assertLoggedInAs("player01");
        assertNull(fragment("logindialog"));
    }

    @Test
    public void realNameCheckReachesTheGame() {
        List<String> results = new ArrayList<>();
        // Records each real-name callback as ret and message joined by a space.
        TwAPI.getInstance().setAuthenticationCallBack((ret, message) -> results.add(ret + " " + message));
        server.addUser("minor01", "pass1234", "");
        openAndInit();
        logInWithAccount("minor01", "pass1234");
        assertLoggedInAs("minor01");
        // The code is 0 before the check; afterwards the first callback must read ret 1, the code
        // becomes 1 and the age matches the server's user.
        assertEquals(0, TwAPI.getInstance().getAuthenticationBean().getCode());

        SDKPlugin.getInstance().showAuthenticationDialog(game, false);
        waitForFragment("twAuthenticationDialog");
        type("twAuthenticationDialog", "eltator_authentication_info_ev_name", "张三");
        type("twAuthenticationDialog", "eltator_authentication_info_ev_verification_number", "11010519491231002X");
        click("twAuthenticationDialog", "eltator_authentication_info_confirm");
        waitFor("realNameAuthenticatSucc", () -> !results.isEmpty());
        assertEquals("1 认证成功", results.get(0));
        assertEquals(1, TwAPI.getInstance().getAuthenticationBean().getCode());
        assertEquals(server.users.get("minor01").age, TwAPI.getInstance().getAuthenticationBean().getAge());
    }

    @Test
    public void anInitAnswerWithoutUiConfigStillLetsThePlayerLogIn() {
        // Drops the UI config from the init answer; login must still work without it.
        server.seed.getAsJsonObject("init").remove("uiConfig");
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
    }

    @Test
    public void logoutEndsInLogoutResultEight() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        // Taken before logout so the server can be checked for dropping this session.
        String session = TwBaseInfo.gSessionObj.getSessionid();

        TwAPI.getInstance().logout(game);
        waitForCallback("onLogoutResult 8");
        assertFalse(server.sessions.containsKey(session));
        // The SDK also forgets its user.
        assertNull(TWSDK.getInstance().getUser());
    }

    @Test
    public void aKickedSessionShowsLoginExpiredAndLogsOut() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        // Emptying the server's sessions makes the next login-info refresh find the session gone.
        server.sessions.clear();

        // Asks the SDK to refresh the login info; the expired-login dialog must follow.
        SDKPlugin.getInstance().getPluginResultListener().onUpdateLoginInfo();
        waitForFragment("loginOverdueDialog");
        assertEquals("登录过期，请重新登录",
                ((TextView) view("loginOverdueDialog", "eltator_tv_dialog_content")).getText().toString());
        // Its left button logs out, ending in the same logout callback.
        click("loginOverdueDialog", "eltator_tv_dialog_lift");
        waitForCallback("onLogoutResult 8");
    }

    @Test
    public void aWrongPasswordShowsTheErrorAndNoCallback() {
        openAndInit();
        logInWithAccount("player01", "wrong-password");
        waitFor("error toast", () -> ShadowToast.showedToast("密码错误"));
        assertNull(loginResult());
        // The login dialog stays open for another try.
        assertTrue(fragment("logindialog").isAdded());
    }

    @Test
    public void aBadSmsCodeShowsTheLoginErrorAndNoCallback() {
        openAndInit();
        startLogin();
        type("logindialog", "eltator_phone_login_ev_phone", PHONE);
        click("logindialog", "eltator_cb_accept_agreement");
        click("logindialog", "eltator_phone_login_btn_next");
        waitFor("code sent", () -> LoginRoutes.sentCode(server, PHONE) != null
                && !view("logindialog", "eltator_phone_login_code_btn_send").isEnabled());
        // The same choice as in the binding test: a code that cannot match the sent one.
        String wrong = LoginRoutes.sentCode(server, PHONE).equals("000000") ? "111111" : "000000";
        typeCode(wrong);
        // The error shows in a dialog tagged onAuthResult, not as a toast.
        waitForFragment("onAuthResult");
        assertTrue(((TextView) view("onAuthResult", "eltator_tv_dialog_content")).getText().toString()
                .contains("验证码错误或已过期"));
        assertNull(loginResult());
    }

    /**
     * Waits for the code page to have sent its code, then types the code.
     */
    private void enterSmsCode() {
        // A recorded code alone is not enough; the disabled send button shows that the code page
        // has finished sending.
        waitFor("code sent", () -> LoginRoutes.sentCode(server, PHONE) != null
                && !view("logindialog", "eltator_phone_login_code_btn_send").isEnabled());
        typeCode(LoginRoutes.sentCode(server, PHONE));
    }

    private void typeCode(String code) {
        // The code field is a row of single-character boxes, and the i-th digit goes into the i-th
        // child, so a code longer than the row would fail on a missing child.
        ViewGroup boxes = (ViewGroup) view("logindialog", "eltator_phone_login_ev_code");
        for (int i = 0; i < code.length(); i++) {
            ((TextView) boxes.getChildAt(i)).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Robolectric leaves windows at GONE visibility; this makes the dialog's window visible as the
     * window manager would, so its views hear that they are shown.
     */
    private void showWindow(Dialog dialog) {
        // getViewRootImpl and ViewRootImpl.handleAppVisibility are hidden APIs, so they are called
        // by reflection; idling the main looper then lets the posted work run.
        Object root = ReflectionHelpers.callInstanceMethod(dialog.getWindow().getDecorView(), "getViewRootImpl");
        ReflectionHelpers.callInstanceMethod(root, "handleAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The carrier page's login button, whatever else shows over the page (the start announcement
     * may come after it).
     */
    private static Button carrierLoginButton() {
        // Searches every dialog Robolectric recorded as shown and returns the first match.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Button found = button(dialog, "本机号码一键登录");
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Button button(Dialog dialog, String text) {
        // Null or dismissed dialogs are skipped, so a closed page's button is never returned.
        return dialog == null || !dialog.isShowing() ? null : find(dialog.getWindow().getDecorView(), text);
    }

    private static Button find(View view, String text) {
        // Searches depth-first in child order; contentEquals needs the button text to match
        // exactly.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
