/*
 * Checks three paths from the demo game into the SDK. submitExtendData sends the role to
 * ROLE_REPORT. A pause and resume of the game activity reaches an observer registered with
 * Lifecycle. extraChanged reaches the adapter set on TWSDK. Every test starts with openGame.
 */
package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.eltator.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.eltator.gamesdk.lifecycle.Lifecycle;
import com.eltator.gamesdk.net.model.TwUser;
import com.eltator.gamesdk.net.service.BaseService;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Role data, lifecycle forwarding and extra changes, from the game through TwAPI.
 */
public class ReportJobsTest extends GameTestBase {

    @Test
    public void submitExtendDataReachesTheServerWithTheRole() {
        openGame();
        TwAPI.getInstance().submitExtendData(game, game.role());
        // The report goes out asynchronously, so the test polls the recorded calls, under their
        // lock, for role_data JSON that holds the role name.
        waitFor("role report", () -> {
            synchronized (server.calls) {
                return server.calls.stream().anyMatch(c -> c.path.equals(BaseService.ROLE_REPORT)
                        && c.param("role_data").contains("\"roleName\":\"勇者\""));
            }
        });
    }

    @Test
    public void onResumeOfTheGameReachesARegisteredObserver() {
        openGame();
        // the proxy gets onResume only while a player is logged in
        TwUser user = new TwUser();
        user.setUserID(10001);
        user.setToken("token");
        // Sets a user with an id and a token straight on TWSDK instead of going through the login
        // dialog.
        TWSDK.getInstance().setUser(user);
        List<Activity> resumed = new ArrayList<>();
        // A dynamic proxy implements the observer and records only onResume calls, with the
        // activity passed as the first argument.
        Lifecycle.registerObservers((FrameworkLifecycleObserver) Proxy.newProxyInstance(
                FrameworkLifecycleObserver.class.getClassLoader(), new Class<?>[]{FrameworkLifecycleObserver.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onResume")) {
                        resumed.add((Activity) args[0]);
                    }
                    // onSelf answers TRUE; every other method answers null.
                    return method.getName().equals("onSelf") ? Boolean.TRUE : null;
                }));
        try {
            // Pausing and then resuming drives exactly one onResume, which must carry the game
            // activity itself.
            controller.pause().resume();
            assertEquals(1, resumed.size());
            assertSame(game, resumed.get(0));
        } finally {
            // The observers and the user are static SDK state, so the finally block clears them
            // even when an assertion fails.
            Lifecycle.unregisterObservers();
            TWSDK.getInstance().setUser(null);
        }
    }

    @Test
    public void extraChangedReachesTheAdapterAPluginSet() {
        openGame();
        List<String> changes = new ArrayList<>();
        TWSDK.getInstance().setExtraChangedCallBack(new ExtraChangedCallBackAdapter() {
            @Override
            public void onExtraChanged(int type, String extra, Bundle bundle) {
                // Type, extra and the bundle's k value are joined into one string, so a single
                // comparison checks all three.
                changes.add(type + " " + extra + " " + bundle.getString("k"));
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        TwAPI.getInstance().extraChanged(2, "vip", bundle);
        // A single entry shows the call reached the adapter exactly once, with 2, vip and v passed
        // through unchanged.
        assertEquals("[2 vip v]", changes.toString());
    }
}
