package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.net.model.QueryOrderResultBean;

/**
 * Callbacks of {@link PaymentRepository}.
 */
public interface Contract {

    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean bean);

        void onDataNotAvailable(int errcode, String errmsg);
    }
}
