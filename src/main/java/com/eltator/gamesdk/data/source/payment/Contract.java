/*
 * Declares the two callbacks that PaymentRepository answers through: one gets an order query
 * result, the other the recharge payment data, and both inherit RemoteCall's failure callback.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * Callbacks of {@link PaymentRepository}.
 */
public interface Contract {

    interface QueryCallback extends RemoteCall.OnDataNotAvailable {
        void onResultLoaded(QueryOrderResultBean bean);
    }

    interface RechargeCallback extends RemoteCall.OnDataNotAvailable {
        void onRechargeLoaded(RechargeWebJavaBean bean);
    }
}
