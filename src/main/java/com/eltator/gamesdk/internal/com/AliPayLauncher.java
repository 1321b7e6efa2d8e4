package com.eltator.gamesdk.internal.com;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.eltator.game.sdk.plugin.SDKPlugin;
import com.eltator.gamesdk.eventbus.event.PayResultEvent;

import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Pays an order through the Alipay app and reports the outcome: paid and cancelled to the game
 * and the pay dialog, an unknown result to the dialog (it queries the order), a failure with
 * Alipay's message.
 */
public class AliPayLauncher {

    private final Activity activity;

    public AliPayLauncher(Activity activity) {
        this.activity = activity;
    }

    /**
     * Starts the payment of orderInfo (the server's Alipay order string) off the main thread.
     */
    public void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                final String status = result.get("resultStatus");
                final String memo = result.get("memo");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(status, memo);
                    }
                });
            }
        }).start();
    }

    private void onPayResult(String status, String memo) {
        if ("9000".equals(status)) {
            SDKPlugin.getInstance().getPluginResultListener().onResult(10, "pay success");
            EventBus.getDefault().post(new PayResultEvent(10, "支付成功"));
        } else if ("6001".equals(status)) {
            SDKPlugin.getInstance().getPluginResultListener().onResult(33, "pay cancel");
            EventBus.getDefault().post(new PayResultEvent(33, "支付取消"));
        } else if ("8000".equals(status) || "6004".equals(status)) {
            EventBus.getDefault().post(new PayResultEvent(11, memo));
        } else {
            EventBus.getDefault().post(new PayResultEvent(10033, memo));
        }
    }
}
