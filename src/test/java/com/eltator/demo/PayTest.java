package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Pay: the order, the pay dialog and its endings (paid, closed, unpaid), the anti-addiction limit
 * and paying before login.
 */
public class PayTest extends GameTestBase {

    private static final String PAY_DIALOG = "twPayDialog";

    /** Logs the seeded player in and buys the demo's 6 yuan product: the pay dialog opens. */
    private String openPayDialog() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        pastRepeatedTapWindow();
        TwAPI.getInstance().payV2(game, game.payParams());
        waitForFragment(PAY_DIALOG);
        pastRepeatedTapWindow();
        assertEquals(1, server.orders.size());
        return server.orders.keySet().iterator().next();
    }

    /**
     * Login, payV2 and the pay methods share one 300 ms (wall clock) guard against repeated taps.
     */
    private static void pastRepeatedTapWindow() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean orderRowKept(String orderId) {
        return OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game, orderId, 0) != null;
    }

    private long queries(String orderId) {
        synchronized (server.calls) {
            return server.calls.stream().filter(c -> c.path.equals(BaseService.ORDER_QUERY)
                    && c.param("order_id").equals(orderId)).count();
        }
    }

    @Test
    public void wechatQrPaidEndsIn10AndDropsTheOrderRow() {
        String orderId = openPayDialog();
        click(PAY_DIALOG, "eltator_dialog_pay_ll_wxpay");
        waitFor("QR code", () -> view(PAY_DIALOG, "eltator_dialog_pay_ll_qr").getVisibility() == View.VISIBLE);
        assertTrue(orderRowKept(orderId));

        server.markPaidForTest(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForCallback("onPayResult 10");
        waitFor("order row deleted", () -> !orderRowKept(orderId));
    }

    @Test
    public void closingTheDialogEndsIn33() {
        openPayDialog();
        click(PAY_DIALOG, "eltator_dialog_pay_img_close");
        waitForCallback("onPayResult 33");
    }

    @Test
    public void unpaidWebPaymentEndsIn11AndTwWorkerQueriesAgain() {
        String orderId = openPayDialog();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        click(PAY_DIALOG, "eltator_dialog_pay_ll_wxpay");
        waitFor("web payment page", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(TwWebReActivity.class.getName(), page.getComponent().getClassName());

        shadowOf(game).receiveResult(page, Activity.RESULT_OK, new Intent());
        waitForCallback("onPayResult 11");
        assertTrue(orderRowKept(orderId));
        long before = queries(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("TwWorker's query", () -> queries(orderId) > before);
        assertTrue(orderRowKept(orderId));
    }

    @Test
    public void limitedOrderShowsTheAntiAddictionNotice() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        server.users.get("player01").age = 0;
        pastRepeatedTapWindow();
        TwAPI.getInstance().payV2(game, game.payParams());
        waitForFragment("antiOauthNoticeDialog");
        assertTrue(server.orders.isEmpty());
        assertFalse(game.callbacks.stream().anyMatch(line -> line.startsWith("onPayResult")));
    }

    @Test
    public void payWithoutLoginToastsAndMakesNoOrder() {
        // The SDK keeps its user in memory, so the player logs out first: an earlier test in this
        // process may have logged one in.
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        TwAPI.getInstance().logout(game);
        waitForCallback("onLogoutResult 8");
        TwAPI.getInstance().payV2(game, game.payParams());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("用户未登录"));
        assertTrue(server.orders.isEmpty());
    }
}
