package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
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
        RemoteCall.request(BaseService.ORDER_QUERY, QueryOrderResultBean.class, new RemoteCall.OnAnswer<QueryOrderResultBean>() {
            @Override
            public void onAnswer(QueryOrderResultBean bean) {
                callback.onResultLoaded(bean);
            }
        }, callback, "order_id", orderId);
    }

    /**
     * The payment data of payType (wxQr, wxWap, aliQr, aliApp, aliWap) for the order: the QR image
     * URL, the web payment page or the Alipay order string.
     */
    public void recharge(String uid, String uname, String payType, TWPayParams payParams, Contract.RechargeCallback callback) {
        RemoteCall.request(BaseService.ORDER_RECHARGE, RechargeWebJavaBean.class, new RemoteCall.OnAnswer<RechargeWebJavaBean>() {
            @Override
            public void onAnswer(RechargeWebJavaBean bean) {
                callback.onRechargeLoaded(bean);
            }
        }, callback,
                "uid", uid, "uname", uname, "pay_type", payType, "order_id", payParams.getOrderID());
    }
}
