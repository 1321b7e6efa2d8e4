package com.eltator.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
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

    @Before
    public void startServer() throws Exception {
        server = GameServer.start(18787);
    }

    @After
    public void stopServer() {
        server.stop();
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
     * Runs the main thread until the condition holds, while the network answers on its threads.
     */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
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
    }
}
