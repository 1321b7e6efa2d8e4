package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.GetOrderResult;

/**
 * Callbacks of {@link OrderRepository}.
 */
public interface Contract {

    /**
     * Its onDataNotAvailable: the request failed, with no answer or one that could not be read.
     */
    interface LoadOrderCallback extends RemoteCall.OnDataNotAvailable {
        void onGetOrderSuccess(GetOrderResult result);

        /**
         * The server refused the order; the answer may carry a limit dialog.
         */
        void onGetOrderFailData(GetOrderResult result);
    }
}
