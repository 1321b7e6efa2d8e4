package com.eltator.demo;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.eltator.gamesdk.TwAPI;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays the demo game under Robolectric against the server stand-in: agreement, accept, init,
 * announcement, login by account, pay (the order, then WeChat's QR code).
 * The game prints every callback; each SDK screen it reaches is saved as a PNG under
 * {@code target/screens/}. Run it with the README's command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DemoTour extends GameTestBase {

    private static final File SCREENS = new File("target/screens");

    private final Set<Fragment> saved = new HashSet<>();
    private int count;

    @Test
    public void tour() throws Exception {
        openAndAccept();
        waitForCallback("onInitResult 1");
        // The announcement the server names for the start: its URL is the dialog's tag.
        String notice = server.seed.getAsJsonObject("announcement").getAsJsonObject("bfItem").get("url").getAsString();
        waitForFragment(notice);
        click(notice, "eltator_iv_close_dia");
        saveScreen("game", null);
        // Login by account: the account page filled in, then the game with the player logged in.
        fillAccountPage("player01", "pass1234");
        saveScreen("AccountLoginView", ((DialogFragment) fragment("logindialog")).getDialog());
        click("logindialog", "eltator_phone_login_btn");
        waitFor("onLoginResult", () -> loginResult() != null);
        saveScreen("game", null);
        // Pay: the order in the pay dialog, then WeChat's QR code (no WeChat app here), then closed.
        // Login, payV2 and the pay methods share one 300 ms guard against repeated taps.
        Thread.sleep(300);
        TwAPI.getInstance().payV2(game, game.payParams());
        waitForFragment("twPayDialog");
        Thread.sleep(300);
        click("twPayDialog", "eltator_dialog_pay_ll_wxpay");
        waitFor("QR code", () -> ((ImageView) view("twPayDialog", "eltator_dialog_pay_qr_img")).getDrawable() != null);
        saveScreen("PayDialog-qr", ((DialogFragment) fragment("twPayDialog")).getDialog());
        click("twPayDialog", "eltator_dialog_pay_img_close");
        waitForCallback("onPayResult 33");
        // The user centre: the server's menu rows above the account tab with its VIP level.
        TwAPI.getInstance().startGameCenter();
        waitForFragment("HomeMenuDialogFragment");
        AdapterView<?> menu = (AdapterView<?>) view("HomeMenuDialogFragment", "twanan_list_view_menu");
        TextView vip = (TextView) view("HomeMenuDialogFragment", "eltator_tv_vip_name");
        waitFor("user centre", () -> menu.getChildCount() > 0 && vip.getText().length() > 0);
        saveScreen("HomeMenuDialog", ((DialogFragment) fragment("HomeMenuDialogFragment")).getDialog());
        System.out.println("[demo] callbacks: " + game.callbacks);
        System.out.println("[demo] screens in " + SCREENS.getAbsolutePath());
    }

    /**
     * Saves each SDK dialog the first time it is on screen.
     */
    @Override
    protected void onStep() {
        if (game == null) {
            return;
        }
        for (Fragment shown : game.getFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment && !saved.contains(shown) && shown.getView() != null
                    && ((DialogFragment) shown).getDialog() != null && ((DialogFragment) shown).getDialog().isShowing()) {
                saved.add(shown);
                saveScreen(shown.getClass().getSimpleName(), ((DialogFragment) shown).getDialog());
            }
        }
    }

    /**
     * Draws the game's window, and the dialog over it when there is one, into a PNG.
     */
    private void saveScreen(String name, Dialog dialog) {
        DisplayMetrics dm = game.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        draw(game.getWindow().getDecorView(), canvas, dm.widthPixels, dm.heightPixels, dm.widthPixels, dm.heightPixels);
        if (dialog != null) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                canvas.drawColor((int) (lp.dimAmount * 255) << 24);
            }
            draw(dialog.getWindow().getDecorView(), canvas, lp.width, lp.height, dm.widthPixels, dm.heightPixels);
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++count, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("[demo] screen " + file.getName());
    }

    /**
     * Lays the view out at the window's size (a pixel size, or match/wrap of the screen) and
     * draws it centred on the screen.
     */
    private void draw(View view, Canvas canvas, int width, int height, int screenWidth, int screenHeight) {
        view.measure(spec(width, screenWidth), spec(height, screenHeight));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        canvas.save();
        canvas.translate((screenWidth - view.getMeasuredWidth()) / 2f, (screenHeight - view.getMeasuredHeight()) / 2f);
        view.draw(canvas);
        canvas.restore();
    }

    private static int spec(int size, int screen) {
        if (size == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return View.MeasureSpec.makeMeasureSpec(screen, View.MeasureSpec.AT_MOST);
        }
        return View.MeasureSpec.makeMeasureSpec(size > 0 ? size : screen, View.MeasureSpec.EXACTLY);
    }
}
