/*
 * Runs a minimal game screen against TwAPI: onCreate builds a scrolling column of buttons, each
 * calling one TwAPI method, with a text log beneath them, then shows the agreement and starts the
 * SDK only from its onAccept callback. Results come back through sdkCallBack, which keeps the
 * logged-in TwUser in user and hands one line per result to print. print records each line in
 * callbacks, standard output, logcat and the on-screen log. role and payParams build request
 * objects from user, and every lifecycle override forwards to TwAPI after its super call.
 */
package com.eltator.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWUserExtraData;
import com.eltator.game.sdk.TwSDKAgreementCallBack;
import com.eltator.game.sdk.TwSDKCallBack;
import com.eltator.gamesdk.TwAPI;
import com.eltator.gamesdk.net.model.ExtensionBean;
import com.eltator.gamesdk.net.model.TwUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The demo game's screen: it shows the agreement, starts the SDK once it is accepted, offers a
 * button per SDK job and prints every callback the SDK gives.
 */
public class DemoActivity extends Activity {

    /**
     * Every callback as printed, in order.
     */
    public final List<String> callbacks = new ArrayList<>();
    /**
     * Set by onLoginResult and cleared by onLogoutResult, so role and payParams fall back to 0 and
     * an empty id whenever no one is logged in.
     */
    public TwUser user;
    /**
     * Created in onCreate before showAgreement is called, so print, which runs only from the
     * agreement and SDK callbacks, finds it already set.
     */
    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        // Buttons appear top to bottom in the order they are added here, and the log view goes
        // below the last one.
        addButton(column, "登录", v -> TwAPI.getInstance().login(this));
        addButton(column, "进入游戏", v -> TwAPI.getInstance().submitExtendData(this, role()));
        addButton(column, "支付 6 元", v -> TwAPI.getInstance().payV2(this, payParams()));
        addButton(column, "用户中心", v -> TwAPI.getInstance().startGameCenter());
        addButton(column, "协议", v -> TwAPI.getInstance().showAgreementDialog());
        addButton(column, "注销", v -> TwAPI.getInstance().logout(this));
        addButton(column, "删除账号", v -> TwAPI.getInstance().deleteAccount(this));
        addButton(column, "退出", v -> TwAPI.getInstance().exit(this));
        log = new TextView(this);
        column.addView(log);
        // The column sits inside a ScrollView so the buttons and a growing log stay reachable on a
        // small screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);

        // initSDK is deferred to onAccept, so no SDK result reaches sdkCallBack until the
        // agreement has been accepted.
        TwAPI.getInstance().showAgreement(this, new TwSDKAgreementCallBack() {
            @Override
            public void onAccept() {
                print("onAccept");
                // DemoActivity.this is needed because a plain this here would be the agreement
                // callback; savedInstanceState is captured from onCreate and is null on a first
                // start.
                TwAPI.getInstance().initSDK(DemoActivity.this, savedInstanceState, sdkCallBack);
            }
        });
    }

    /**
     * A field initialiser runs at construction, before onCreate, so the callback already exists
     * when onAccept hands it to initSDK.
     */
    private final TwSDKCallBack sdkCallBack = new TwSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            print("onInitResult " + code);
        }

        @Override
        public void onLoginResult(TwUser twUser) {
            // The user is stored before printing, so a button pressed after this point already
            // sends the new user's id.
            user = twUser;
            // twUser is dereferenced directly, so a null login result would throw here.
            print("onLoginResult " + twUser.getUserID() + " " + twUser.getToken());
        }

        @Override
        public void onPayResult(int code) {
            print("onPayResult " + code);
        }

        @Override
        public void onExitResult(boolean exit) {
            print("onExitResult " + exit);
        }

        @Override
        public void onLogoutResult(int code) {
            // With user cleared, role reports userID 0 and payParams an empty user id until the
            // next login.
            user = null;
            print("onLogoutResult " + code);
        }

        @Override
        public void onExtension(ExtensionBean extension) {
            print("onExtension " + extension.getExtension());
        }

        @Override
        public void onDeleteAccountResult(boolean deleted) {
            print("onDeleteAccountResult " + deleted);
        }
    };

    /**
     * The role the game reports when the player enters a server.
     */
    public TWUserExtraData role() {
        TWUserExtraData extra = new TWUserExtraData();
        // 3 lies in the 0 to 6 range that TWUserExtraData gives for the event kind.
        extra.setDataType(3);
        extra.setUserID(user == null ? 0 : user.getUserID());
        extra.setServerID("1");
        extra.setServerName("一区");
        extra.setRoleID("1001");
        extra.setRoleName("勇者");
        extra.setRoleLevel("10");
        return extra;
    }

    /**
     * A 6 yuan purchase for the logged-in player.
     */
    public TWPayParams payParams() {
        TWPayParams params = new TWPayParams();
        // The numeric id becomes a string, for example 1001 gives "1001"; without a login the id
        // is an empty string.
        params.setUserId(user == null ? "" : String.valueOf(user.getUserID()));
        params.setPrice(6);
        params.setProductName("60 钻石");
        params.setRoleName("勇者");
        params.setServerName("一区");
        return params;
    }

    private void addButton(LinearLayout column, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        column.addView(button);
    }

    /**
     * Each line goes to four sinks in a fixed order, starting with the callbacks list that is read
     * back at the end of a run.
     */
    private void print(String line) {
        callbacks.add(line);
        System.out.println("[demo] " + line);
        Log.i("demo", line);
        log.append(line + "\n");
    }

    /**
     * Each override from here on calls super first, then passes its arguments unchanged to the
     * TwAPI method of the same name.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
