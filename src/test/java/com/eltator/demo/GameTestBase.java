package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.IsFastClickUtils;
import com.eltator.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the demo game against the server stand-in on the port its manifest names, as the
 * tests of every job need it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected GameServer server;
    protected ActivityController<DemoActivity> controller;
    protected DemoActivity game;

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void startServer() throws Exception {
        // The SDK keeps the logged-in account in static state, which outlives a test; each test
        // starts a game with none, as a new process would.
        TwBaseInfo.gSessionObj.setInfoBean(null, null);
        Field user = TWSDK.class.getDeclaredField("user");
        user.setAccessible(true);
        user.set(TWSDK.getInstance(), null);
        // The repeated-tap guard of login and pay too: a new process has seen no tap.
        IsFastClickUtils.setFastClickTrue();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // Another test run on this machine may hold the port for a moment: wait for it.
        long end = System.currentTimeMillis() + 120000;
        while (server == null) {
            try {
                server = GameServer.start(18787);
            } catch (IllegalStateException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stopServer() {
        try {
            // Closing the game detaches the SDK's dialogs, shared instances among them, from it.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
        } finally {
            server.stop();
            // initSDK installs the SDK's crash handler, which ends the process at an uncaught exception
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
    }

    /**
     * Opens the game's screen; the SDK asks for the agreement first.
     */
    protected DemoActivity openGame() {
        controller = Robolectric.buildActivity(DemoActivity.class).setup();
        game = controller.get();
        return game;
    }

    /**
     * Opens the game, accepts the agreement, allows what the SDK asks for and waits for onAccept.
     */
    protected DemoActivity openAndAccept() {
        openGame();
        accept();
        return game;
    }

    /**
     * Accepts the agreement the SDK shows, allows what it asks for and waits for onAccept.
     */
    protected void accept() {
        waitForFragment("TwAgreementDialog");
        click("TwAgreementDialog", "eltator_btn_accept");
        waitFor("onAccept", () -> {
            allowPermissions();
            return game.callbacks.contains("onAccept");
        });
    }

    /**
     * Agrees to a permission explanation the SDK shows (tagged with the permission's name) and
     * grants the permissions it then asks the system for.
     */
    protected void allowPermissions() {
        for (Fragment shown : game.getFragmentManager().getFragments()) {
            if (shown.getTag() != null && shown.getTag().startsWith("android.permission.") && shown.getView() != null) {
                click(shown.getTag(), "eltator_tv_dialog_right");
            }
        }
        Intent request = shadowOf(game).peekNextStartedActivityForResult() == null ? null
                : shadowOf(game).peekNextStartedActivityForResult().intent;
        if (request != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            shadowOf(game).getNextStartedActivityForResult();
            String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(game.getApplication()).grantPermissions(names);
            Intent answer = new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]);
            shadowOf(game).receiveResult(request, Activity.RESULT_OK, answer);
        }
    }

    /**
     * Runs the main thread until the condition holds, while the network answers on its threads.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        onStep();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            onStep();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Called while the game runs, after each turn of its main thread.
     */
    protected void onStep() {
    }

    protected void waitForCallback(String line) {
        waitFor(line, () -> game.callbacks.contains(line));
    }

    protected Fragment fragment(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    protected void waitForFragment(String tag) {
        waitFor("fragment " + tag, () -> fragment(tag) != null && fragment(tag).getView() != null);
    }

    /**
     * The view of the given id name inside the fragment's view.
     */
    protected View view(String tag, String idName) {
        View root = fragment(tag).getView();
        int id = game.getResources().getIdentifier(idName, "id", game.getPackageName());
        return root.findViewById(id);
    }

    protected void click(String tag, String idName) {
        view(tag, idName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        onStep();
    }

    /**
     * Opens the game, accepts the agreement and waits for the SDK's init to succeed.
     */
    protected DemoActivity openAndInit() {
        openAndAccept();
        waitForCallback("onInitResult 1");
        return game;
    }

    /**
     * Starts the SDK's login and waits for the login dialog to show its first page.
     */
    protected void startLogin() {
        TwAPI.getInstance().login(game);
        waitFor("login page", () -> fragment("logindialog") != null && fragment("logindialog").getView() != null
                && view("logindialog", "eltator_pb_loading").getVisibility() == View.GONE);
    }

    protected void type(String tag, String idName, String text) {
        ((TextView) view(tag, idName)).setText(text);
    }

    /**
     * Starts the login and goes to its account page (through the phone page, and before it the
     * "other ways" link of the saved-account page when there is a saved account); types account
     * and password and ticks the agreement.
     */
    protected void fillAccountPage(String account, String password) {
        startLogin();
        if (view("logindialog", "eltator_fast_login_tv_more_choose") != null) {
            click("logindialog", "eltator_fast_login_tv_more_choose");
        }
        click("logindialog", "eltator_ll_account_login");
        type("logindialog", "eltator_account_login_ev", account);
        type("logindialog", "eltator_account_login_ev_pwd", password);
        click("logindialog", "eltator_cb_accept_agreement");
    }

    protected void logInWithAccount(String account, String password) {
        fillAccountPage(account, password);
        click("logindialog", "eltator_phone_login_btn");
    }

    /**
     * Waits for onLoginResult and checks it names the account's user id and a token the server
     * gave that account.
     */
    protected void assertLoggedInAs(String account) {
        waitFor("onLoginResult", () -> loginResult() != null);
        String[] parts = loginResult().split(" ");
        assertEquals(String.valueOf(server.users.get(account).uid), parts[1]);
        assertEquals(account, server.tokens.get(parts[2]));
    }

    /**
     * The game's onLoginResult line, or null.
     */
    protected String loginResult() {
        for (String line : game.callbacks) {
            if (line.startsWith("onLoginResult ")) {
                return line;
            }
        }
        return null;
    }
}
