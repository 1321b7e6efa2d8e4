// Stand-in for the carrier one-key sign-in SDK (not served here): it reads the SIM's number and
// operator from the phone, shows a plain authorisation page over the game and, once the player
// agrees, hands out a token naming the number and the app for the game server to check.
package com.onekey.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * One-key sign-in with the phone's own number: {@link #preGetNumber} checks that a number can be
 * had, {@link #openAuthPage} asks the player and answers with a token.
 */
public class OneKeyAuth {

    /** No SIM number could be read, or init was not called. */
    public static final int CODE_NO_NUMBER = 1001;

    public interface PreCallback {
        void onSuccess(String operatorType, String maskedNumber);

        void onFail(int code, String msg);
    }

    public interface AuthCallback {
        void onPageShown();

        void onToken(String token, String operatorType, String operatorName);

        void onFail(int code, String msg);

        /** One of the page's extra buttons was tapped; the page has closed. */
        void onAction(int actionId);
    }

    /** The authorisation page's privacy link and extra buttons, in the order they show. */
    public static class AuthPage {
        private String privacyUrl;
        private final List<Integer> actionIds = new ArrayList<>();
        private final List<String> actionLabels = new ArrayList<>();

        public AuthPage setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public AuthPage addAction(int id, String label) {
            actionIds.add(id);
            actionLabels.add(label);
            return this;
        }
    }

    private static final OneKeyAuth INSTANCE = new OneKeyAuth();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private String appId;

    public static OneKeyAuth getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** Reads the SIM off the main thread and answers on it. */
    public void preGetNumber(final PreCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String number = readNumber();
                final String operatorType = operatorType();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (number == null) {
                            callback.onFail(CODE_NO_NUMBER, "无法获取本机号码");
                        } else {
                            callback.onSuccess(operatorType, mask(number));
                        }
                    }
                });
            }
        }).start();
    }

    /** Shows the authorisation page over the activity. */
    public void openAuthPage(Activity activity, AuthPage page, final AuthCallback callback) {
        final String number = readNumber();
        if (number == null) {
            callback.onFail(CODE_NO_NUMBER, "无法获取本机号码");
            return;
        }
        final Dialog dialog = new Dialog(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TextView numberText = new TextView(activity);
        numberText.setText(mask(number));
        column.addView(numberText);
        Button login = new Button(activity);
        login.setText("本机号码一键登录");
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String token = Base64.encodeToString((number + "|" + appId).getBytes(StandardCharsets.UTF_8),
                        Base64.NO_WRAP | Base64.URL_SAFE);
                callback.onToken(token, operatorType(), operatorName());
            }
        });
        column.addView(login);
        for (int i = 0; i < page.actionIds.size(); i++) {
            final int id = page.actionIds.get(i);
            Button action = new Button(activity);
            action.setText(page.actionLabels.get(i));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    callback.onAction(id);
                }
            });
            column.addView(action);
        }
        TextView privacy = new TextView(activity);
        privacy.setText("登录即同意《用户协议》 " + page.privacyUrl);
        column.addView(privacy);
        dialog.setContentView(column);
        dialog.setCancelable(false);
        dialog.show();
        callback.onPageShown();
    }

    private String readNumber() {
        if (context == null || TextUtils.isEmpty(appId)) {
            return null;
        }
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = telephony.getLine1Number();
            if (TextUtils.isEmpty(number)) {
                return null;
            }
            return number.startsWith("+86") ? number.substring(3) : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    /** CM, CU or CT from the SIM's operator code, "" when unknown. */
    private String operatorType() {
        if (context == null) {
            return "";
        }
        String operator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (operator == null) {
            return "";
        }
        switch (operator) {
            case "46000":
            case "46002":
            case "46007":
                return "CM";
            case "46001":
            case "46006":
                return "CU";
            case "46003":
            case "46011":
                return "CT";
            default:
                return "";
        }
    }

    private String operatorName() {
        String name = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
        return name == null ? "" : name;
    }

    private static String mask(String number) {
        return number.length() < 11 ? number : number.substring(0, 3) + "****" + number.substring(7);
    }
}
