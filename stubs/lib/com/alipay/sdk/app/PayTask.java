// Stand-in for the Alipay app-payment SDK's PayTask (library not served here): there is no Alipay
// cashier to pay through, so every payment ends unpaid, answered as the user leaving the cashier.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs an Alipay app payment for an order string; called off the main thread.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order and answers with resultStatus (9000 paid, 6001 left unpaid by the user,
     * 8000/6004 not known yet, anything else failed), result and memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户中途取消");
        return result;
    }
}
