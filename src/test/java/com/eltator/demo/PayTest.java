/*
 * Drives the SDK's pay flow through the demo game. openPayDialog logs player01 in, calls payV2 and
 * checks that exactly one order reached the server, then returns its id. Each test ends the dialog
 * a different way (QR paid, close button, back key, an unpaid return from a web page, an empty QR
 * code, a cancelled activity result) and waits for the onPayResult code that ending reports. Where
 * it matters, a test also checks the local order row and the server's query log.
 * pastRepeatedTapWindow sleeps between SDK calls so the shared repeated-tap guard does not swallow
 * the next call. Two tests stop before any order exists: a player with age 0, and paying after
 * logout.
 */
package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.activity.TwWebReActivity;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;
import com.eltator.server.GameServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Pay: the order, the pay dialog and its endings (paid, closed, unpaid), the anti-addiction limit
 * and paying before login.
 */
public class PayTest extends GameTestBase {

    /**
     * Fragment tag by which waitForFragment, click, view and fragment find the pay dialog.
     */
    private static final String PAY_DIALOG = "twPayDialog";

    /** Logs the seeded player in and buys the demo's 6 yuan product: the pay dialog opens. */
    private String openPayDialog() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        // The login tap just used the shared repeated-tap window, so payV2 waits it out before it
        // is called.
        pastRepeatedTapWindow();
        TwAPI.getInstance().payV2(game, game.payParams());
        waitForFragment(PAY_DIALOG);
        // Sleeps again so the first tap on a pay method falls outside the window that payV2
        // opened.
        pastRepeatedTapWindow();
        // One order only, so the first key of the map is the order this dialog made.
        assertEquals(1, server.orders.size());
        return server.orders.keySet().iterator().next();
    }

    /**
     * Login, payV2 and the pay methods share one 300 ms (wall clock) guard against repeated taps.
     */
    private static void pastRepeatedTapWindow() {
        try {
            // A real sleep, not looper idling, because the guard is measured on the wall clock.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need not declare InterruptedException.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Installs the pay app, taps its pay method and comes back from the web payment page it opens
     * with no result.
     */
    private void comeBackFromTheWebPage(String app, String payMethod) {
        // Registers a package with the app's name so the package manager reports it as installed
        // before the pay method is tapped.
        PackageInfo installed = new PackageInfo();
        installed.packageName = app;
        shadowOf(game.getPackageManager()).installPackage(installed);
        click(PAY_DIALOG, payMethod);
        // Peeking leaves the started intent in the queue, so the get on the next line can still
        // take it.
        waitFor("web payment page", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent page = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(TwWebReActivity.class.getName(), page.getComponent().getClassName());
        // RESULT_OK with an empty Intent carries no payment data back; the tests expect this to
        // end as unpaid.
        shadowOf(game).receiveResult(page, Activity.RESULT_OK, new Intent());
    }

    private void showTheWeChatQrCode() {
        click(PAY_DIALOG, "eltator_dialog_pay_ll_wxpay");
        // The click alone proves nothing; the QR area becomes visible only once a code has been
        // shown.
        waitFor("QR code", () -> view(PAY_DIALOG, "eltator_dialog_pay_ll_qr").getVisibility() == View.VISIBLE);
    }

    /**
     * True while the SDK's local order database still has a row for this order id.
     */
    private boolean orderRowKept(String orderId) {
        return OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(game, orderId, 0) != null;
    }

    /**
     * Counts ORDER_QUERY calls for this order id. It streams the list while holding its lock, as
     * the other readers of server.calls do, so the count sees a consistent list.
     */
    private long queries(String orderId) {
        synchronized (server.calls) {
            return server.calls.stream().filter(c -> c.path.equals(BaseService.ORDER_QUERY)
                    && c.param("order_id").equals(orderId)).count();
        }
    }

    @Test
    public void wechatQrPaidEndsIn10AndDropsTheOrderRow() {
        String orderId = openPayDialog();
        showTheWeChatQrCode();
        // Once the QR code is shown, the order row exists locally before any payment.
        assertTrue(orderRowKept(orderId));

        // Marks the order paid on the server, then advances the main looper 5 seconds so the QR
        // poll can run and see the paid status.
        server.markPaidForTest(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitForCallback("onPayResult 10");
        // Deleting the row can trail the callback, so the deletion gets its own wait.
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
        comeBackFromTheWebPage("com.tencent.mm", "eltator_dialog_pay_ll_wxpay");
        // The unpaid web return reports 11 but keeps the row, so the order can still be queried
        // later.
        waitForCallback("onPayResult 11");
        assertTrue(orderRowKept(orderId));
        // The baseline is taken after the callback. Six seconds of looper time should then let one
        // more query for the same order go out.
        long before = queries(orderId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        waitFor("TwWorker's query", () -> queries(orderId) > before);
        // The row is still kept after that query, since the order stays unpaid on the server.
        assertTrue(orderRowKept(orderId));
    }

    @Test
    public void unpaidAlipayWebPaymentEndsIn11() {
        openPayDialog();
        // Same path as the WeChat case, with the Alipay package and its pay method.
        comeBackFromTheWebPage("com.eg.android.AlipayGphone", "eltator_dialog_pay_ll_zfbpay");
        waitForCallback("onPayResult 11");
    }

    @Test
    public void backOnTheQrCodeEndsIn33AndItsQueriesStop() throws Exception {
        String orderId = openPayDialog();
        showTheWeChatQrCode();
        // Exactly one poll must have run, which shows polling started before the back key is sent.
        waitFor("the first poll", () -> queries(orderId) == 1);
        ((DialogFragment) fragment(PAY_DIALOG)).getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitForCallback("onPayResult 33");
        long before = queries(orderId);
        // Ten seconds of looper time plus one real second give any leftover poll on the looper or
        // on another thread a chance to run; the count must not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Thread.sleep(1000);
        assertEquals(before, queries(orderId));
    }

    @Test
    public void anEmptyQrCodeCanBeAskedForAgain() {
        // getAndSet hands out true once, so only the first recharge answer has an empty qrCode and
        // every later one has a real URL.
        AtomicBoolean empty = new AtomicBoolean(true);
        // Replaces the recharge route; each other answer field comes from what this lambda builds.
        server.route(BaseService.ORDER_RECHARGE, c -> {
            JsonObject data = new JsonObject();
            data.addProperty("qrCode", empty.getAndSet(false) ? ""
                    : server.url() + "/pay/qr?order_id=" + c.param("order_id") + "&pay_type=wxQr");
            return GameServer.ok(data);
        });
        openPayDialog();
        click(PAY_DIALOG, "eltator_dialog_pay_ll_wxpay");
        // An empty code brings a retry toast instead of a QR code.
        waitFor("retry toast", () -> ShadowToast.showedToast("获取二维码失败，请重试"));
        // The second tap on the WeChat method would otherwise fall inside the repeated-tap window
        // of the first.
        pastRepeatedTapWindow();
        showTheWeChatQrCode();
    }

    @Test
    public void aResultWithoutExtrasWhileOwnChannelPaysEndsIn33() {
        openPayDialog();
        // Puts CHANNELCONFIGURED = eltator into the live meta-data after the dialog is already
        // open.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("CHANNELCONFIGURED", "eltator");
        showTheWeChatQrCode();
        // Request code 1, RESULT_CANCELED and an Intent with no extras; with that channel set,
        // this ends as closed (33).
        TwAPI.getInstance().onActivityResult(1, Activity.RESULT_CANCELED, new Intent());
        waitForCallback("onPayResult 33");
    }

    @Test
    public void limitedOrderShowsTheAntiAddictionNotice() {
        openAndInit();
        logInWithAccount("player01", "pass1234");
        assertLoggedInAs("player01");
        // Age 0 on the server's user record is what leads payV2 to the anti-addiction notice.
        server.users.get("player01").age = 0;
        pastRepeatedTapWindow();
        TwAPI.getInstance().payV2(game, game.payParams());
        waitForFragment("antiOauthNoticeDialog");
        // No order was created and no pay result was reported; the notice is the whole outcome.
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
        // Runs the main looper until idle so the toast has been posted before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("用户未登录"));
        // The not-logged-in path stops before any order reaches the server.
        assertTrue(server.orders.isEmpty());
    }
}
