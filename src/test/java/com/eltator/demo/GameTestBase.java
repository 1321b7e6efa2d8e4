package com.eltator.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.eltator.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        server = GameServer.start(18787);
    }

    @After
    public void stopServer() {
        // Closing the game detaches the SDK's dialogs, shared instances among them, from it.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
        // initSDK installs the SDK's crash handler, which ends the process at an uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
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
}
