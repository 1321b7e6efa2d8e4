/*
 * Follows the demo game's start. It covers the agreement dialog and its acceptance, the init
 * request, the failure dialog with its retry, and the update answer shown as a dialog or run as a
 * silent download. It also covers web and image announcements, the SDK's agreement calls and the
 * orientation mapping. Most tests change server.seed or replace a route before the game opens,
 * since the start requests read that data; openAndAccept then gets past the agreement. Results are
 * read from the callbacks the game records, from fragments found by tag, and from services and
 * activities the Robolectric shadows captured.
 */
package com.eltator.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.internal.proguard.com.AgreementDialog;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.proguard.AnnouncementImageDialog;
import com.eltator.gamesdk.proguard.VersionUpdateDialog;
import com.eltator.gamesdk.service.TwDownLoadService;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;
import com.eltator.server.GameServer;
import com.eltator.server.StartRoutes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The start: agreement, init, its failure and retry, update (dialog and silent download) and
 * announcements, the agreement calls and the screen orientation.
 */
public class StartTest extends GameTestBase {

    @Test
    public void agreementIsShownAndAcceptingItCallsOnAccept() {
        openGame();
        waitForFragment("TwAgreementDialog");
        TextView title = (TextView) view("TwAgreementDialog", "eltator_tv_title");
        assertEquals("用户协议及隐私政策", title.getText().toString());
        // No onAccept is recorded before acceptance; after it, onAccept must be the first
        // callback, ahead of any init result.
        assertFalse(game.callbacks.contains("onAccept"));

        accept();
        assertEquals("onAccept", game.callbacks.get(0));
    }

    @Test
    public void anAgreementWithoutKeywordsShowsItsText() {
        // Removes keyword from the seeded agreement before the game opens; the content view then
        // holds the agreement's text exactly.
        server.seed.getAsJsonObject("init_before").getAsJsonObject("user_once_detail").remove("keyword");
        openGame();
        waitForFragment("TwAgreementDialog");
        assertEquals("欢迎来到游戏！请您阅读并同意《用户服务协议》和《隐私政策》后开始游戏。",
                ((TextView) view("TwAgreementDialog", "eltator_tv_content")).getText().toString());
    }

    @Test
    public void anAgreedAgreementClosesWithItsOkButton() {
        openAndAccept();
        // A second AgreementDialog, built from the init-before bean the SDK holds after acceptance
        // and shown under its own tag.
        AgreementDialog agreed = new AgreementDialog();
        agreed.setInitBean(TwConnectSDK.getInstance().getInitBeforeBean());
        agreed.show(game.getFragmentManager(), "agreedAgreement");
        waitForFragment("agreedAgreement");
        click("agreedAgreement", "eltator_btn_ok");
        // The ok button dismisses the dialog, so no fragment is left under that tag.
        assertNull(fragment("agreedAgreement"));
    }

    @Test
    public void initSdkEndsInInitResultOne() {
        openAndAccept();
        waitForCallback("onInitResult 1");
        // The device report is taken only when its des_data decrypts with the server's half of the key.
        waitFor("device report taken", () -> "SIMULATOR".equals(SPUtils.get(game, "SIMULATOR", "")));
    }

    @Test
    public void initFailureShowsTheRetryDialogWhoseRetrySucceeds() {
        // down starts true, so the first INIT answers 500 with a message. Setting it false before
        // the retry makes the next INIT return the seeded init data.
        AtomicBoolean down = new AtomicBoolean(true);
        // deepCopy gives each answer a fresh Gson tree, so nothing done to a reply alters the
        // seed.
        server.route(BaseService.INIT, c -> down.get() ? GameServer.fail(500, "服务器繁忙")
                : GameServer.ok(server.seed.get("init").deepCopy()));
        openAndAccept();
        waitForFragment("initFailDialog");
        // The failure dialog shows the server's message, and init has not reported success.
        assertTrue(((TextView) view("initFailDialog", "eltator_tv_dialog_content")).getText().toString().contains("服务器繁忙"));
        assertFalse(game.callbacks.contains("onInitResult 1"));

        down.set(false);
        // The dialog's left button sends INIT again, which now succeeds.
        click("initFailDialog", "eltator_tv_dialog_lift");
        waitForCallback("onInitResult 1");
    }

    @Test
    public void anUpdateAnswerOpensTheUpdateDialog() {
        // Raising versionCode to 2 in the seeded update answer leads to the update dialog here.
        server.seed.getAsJsonObject("update").addProperty("versionCode", "2");
        openAndAccept();
        waitForFragment("versionUpdateDialog");
        VersionUpdateDialog dialog = (VersionUpdateDialog) fragment("versionUpdateDialog");
        // The dialog receives the download path as an argument built from the server's URL.
        assertEquals(server.url() + "/download/game.apk", dialog.getArguments().getString("downloadPath"));
        assertEquals("发现新版本，请更新后继续游戏。",
                ((TextView) view("versionUpdateDialog", "eltator_tv_update_tip")).getText().toString());

        click("versionUpdateDialog", "eltator_tv_update_now");
        // Update now starts TwDownLoadService, which the shadow records as the next started
        // service.
        assertEquals(TwDownLoadService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aSilentUpdateStartsTheDownload() {
        server.seed.getAsJsonObject("update").addProperty("versionCode", "2");
        // updateType 1 on the same answer makes the update silent: the download starts and no
        // dialog is shown.
        server.seed.getAsJsonObject("update").addProperty("updateType", "1");
        openAndAccept();
        // Peeking leaves the service intent queued for the get on the next line.
        waitFor("the download", () -> shadowOf(game).peekNextStartedService() != null);
        Intent download = shadowOf(game).getNextStartedService();
        assertEquals(TwDownLoadService.class.getName(), download.getComponent().getClassName());
        // The download task tag carries the APK route on the server.
        assertEquals(server.url() + StartRoutes.APK, download.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG));
        assertNull(fragment("versionUpdateDialog"));
    }

    @Test
    public void aWebAnnouncementOpensThePageItNames() {
        String url = server.url() + "/agreement/notice";
        openAndAccept();
        // The web announcement dialog is tagged with its own URL, so the same string finds both
        // the fragment and the page.
        waitForFragment(url);
        WebView page = (WebView) view(url, "eltator_announcement_webview");
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void anImageAnnouncementOpensTheImageDialog() {
        // show 1 and type 2 give an image announcement; aspectRatio 2.0 should reach the dialog's
        // arguments as the float 2.0f.
        JsonObject item = JsonParser.parseString("{\"show\":1,\"type\":2,\"aspectRatio\":2.0}").getAsJsonObject();
        String url = server.url() + StartRoutes.ANNOUNCEMENT_IMAGE;
        item.addProperty("url", url);
        // Stored as bfItem in the seeded announcement before the game opens, so the start request
        // returns it.
        server.seed.getAsJsonObject("announcement").add("bfItem", item);
        openAndAccept();
        waitForFragment(url);
        AnnouncementImageDialog dialog = (AnnouncementImageDialog) fragment(url);
        // The image dialog cannot be cancelled, and its aspect ratio is compared with a tolerance
        // of 0.
        assertFalse(dialog.isCancelable());
        assertEquals(2.0f, dialog.getArguments().getFloat("aspect_ratio"), 0f);
    }

    @Test
    public void getAgreementAndShowAgreementDialogGiveTheInitBeforeAgreement() {
        openAndAccept();
        String agreement = TwAPI.getInstance().getAgreement();
        // getAgreement returns the init-before agreement as JSON text, whose game_title matches
        // the dialog title seen at start.
        assertEquals("用户协议及隐私政策", JsonParser.parseString(agreement).getAsJsonObject().get("game_title").getAsString());

        TwAPI.getInstance().showAgreementDialog();
        waitForFragment("TwTemporaryAgreementDialog2");
        // Accepted before, so the dialog shows game_text2 with one button.
        assertEquals("您需要同意《用户服务协议》和《隐私政策》才能继续游戏。",
                ((TextView) view("TwTemporaryAgreementDialog2", "eltator_tv_dialog_content")).getText().toString());
        assertEquals("我知道了", ((TextView) view("TwTemporaryAgreementDialog2", "eltator_tv_dialog_right")).getText().toString());
        click("TwTemporaryAgreementDialog2", "eltator_tv_dialog_right");
        // The single right button dismisses the dialog.
        assertNull(fragment("TwTemporaryAgreementDialog2"));
    }

    @Test
    public void setScreenOrientationKeepsTheModeItMaps() {
        // Needs no open game. Each TwAPI constant maps to the sensor variant of that orientation
        // and is kept in the static TwBaseInfo.screenOrientation.
        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_LANDSCAPE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, TwBaseInfo.screenOrientation);
        TwAPI.getInstance().setScreenOrientation(TwAPI.SCREEN_ORIENTATION_PORTRAIT);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, TwBaseInfo.screenOrientation);
    }
}
