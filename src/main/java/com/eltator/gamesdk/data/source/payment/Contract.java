package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * Callbacks of {@link PaymentRepository}.
 */
public interface Contract {

    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean bean);

        void onDataNotAvailable(int errcode, String errmsg);
    }

    interface RechargeCallback {
        void onRechargeLoaded(RechargeWebJavaBean bean);

        void onDataNotAvailable(int errorCode, String errorMessage);
    }
}
