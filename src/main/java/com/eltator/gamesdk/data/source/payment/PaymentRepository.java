package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.service.BaseService;

/**
 * Asks the server about payments.
 */
public class PaymentRepository {

    private static final PaymentRepository instance = new PaymentRepository();

    public static PaymentRepository provide() {
        return instance;
    }

    /**
     * Whether the order is paid (data.is_success).
     */
    public void query(String orderId, Contract.QueryCallback callback) {
        RemoteCall.request(BaseService.ORDER_QUERY, QueryOrderResultBean.class, callback::onResultLoaded,
                (code, msg, url, parameters) -> callback.onDataNotAvailable(code, msg), "order_id", orderId);
    }
}
