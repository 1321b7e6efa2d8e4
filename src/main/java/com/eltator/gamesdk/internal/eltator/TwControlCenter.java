/*
 * Serves as a facade singleton for account lookup, the payment dialog, login forwarding to
 * LoginController, the SDK version string and deep-link handling. handleDeeplink schedules a
 * deep-link floating view to be created and later destroyed through a Handler built with no
 * explicit Looper. That Handler binds to the looper of whichever thread first calls getInstance.
 */
package com.eltator.gamesdk.internal.eltator;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.TwVersion;
import com.eltator.gamesdk.deeplink.floatlink.TwDeeplinkFloat;
import com.eltator.gamesdk.internal.com.com.PayDialog;
import com.eltator.gamesdk.status.TwBaseInfo;

public class TwControlCenter {
    private static TwControlCenter instance;
    private static final String TAG = "TwControlCenter";
    /**
     * Delay in milliseconds before the deep-link float is destroyed: 1800000 ms is 30 minutes.
     */
    private final int timeout = 1800000;

    // what 0: 创建深度链接浮窗，what 1: 销毁浮窗
    private final Handler handler = new Handler() {
        // Runs on the handler's looper thread. Creating the float casts the global
        // TwBaseInfo.gContext to Activity.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                TwDeeplinkFloat.getInstance().createFloat((Activity) TwBaseInfo.gContext);
            } else if (msg.what == 1) {
                TwDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };

    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static TwControlCenter getInstance() {
        if (instance == null) {
            instance = new TwControlCenter();
        }
        return instance;
    }

    /**
     * Returns "" when there is no session. Any exception from the session lookup is caught and
     * logged, which also leaves "".
     */
    public String getAccount(Context context) {
        String account = "";
        try {
            if (null != TwBaseInfo.gSessionObj) {
                account = TwBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("eltator", "getAccount:LoginReturn is null");
        }
        return account;
    }

    /**
     * Passes the pay params to a new PayDialog through the "TWPayParams" argument key and adds it
     * under the tag "twPayDialog". The context must be an Activity.
     */
    public void showPayDialog(Context context, TWPayParams twPayParams) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", twPayParams);
        payDialog.setArguments(bundle);
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            ((Activity) context).getFragmentManager().beginTransaction().add(payDialog, "twPayDialog").commitAllowingStateLoss();
        } else {
            ((Activity) context).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
    }

    /**
     * Same as showPayDialog, but the fragment is added under the tag "twPayNewDialog".
     */
    @Deprecated
    public void showPayDialogNew(Context context, TWPayParams twPayParams) {
        PayDialog payDialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", twPayParams);
        payDialog.setArguments(bundle);
        if (!payDialog.isAdded() && !payDialog.isVisible() && !payDialog.isRemoving()) {
            ((Activity) context).getFragmentManager().beginTransaction().add(payDialog, "twPayNewDialog").commitAllowingStateLoss();
        } else {
            ((Activity) context).getFragmentManager().beginTransaction().show(payDialog).commitAllowingStateLoss();
        }
    }

    /**
     * The type argument becomes the login source, which controls credential saving and is reported
     * to the plugin listener on success.
     */
    public void startLogin(Context context, String username, String password, boolean rememberPwd, String type) {
        LoginController.getInstance().loginByAccount(context, username, password, rememberPwd, type);
    }

    /**
     * Returns the numeric version code converted to a string.
     */
    public String getVersion() {
        return TwVersion.getVersionCode() + "";
    }

    /**
     * Alias for startLogin with identical arguments.
     */
    public void startLoginCompat(Context context, String username, String password, boolean rememberPwd, String type) {
        startLogin(context, username, password, rememberPwd, type);
    }


    /**
     * Only a URI whose os and type query values are both 1 schedules anything. For example,
     * "?os=1&type=1" creates the float after 1 s and destroys it 30 minutes later. A missing or
     * non-numeric value throws inside Integer.valueOf and is caught and logged. Each matching
     * intent posts another create/destroy pair without removing earlier ones.
     */
    public void handleDeeplink(Intent intent) {
        final Uri data = intent.getData();
        if (data != null) {
            Log.i("twDeeplink", data.toString() + ":" + data.getHost());
            try {
                int os = Integer.valueOf(data.getQueryParameter("os"));
                int type = Integer.valueOf(data.getQueryParameter("type"));
                Log.i("twDeeplink", "os:" + os + "type:" + type);
                if (os == 1 && type == 1) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                    handler.sendEmptyMessageDelayed(1, timeout);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }
}
