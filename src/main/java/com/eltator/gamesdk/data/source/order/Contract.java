package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.net.model.GetOrderResult;

/**
 * Callbacks of {@link OrderRepository}.
 */
public interface Contract {

    interface LoadOrderCallback {
        /**
         * The request failed: no answer, or one that could not be read.
         */
        void onDataNotAvailable(int errorCode, String errorMessage);

        void onGetOrderSuccess(GetOrderResult result);

        /**
         * The server refused the order; the answer may carry a limit dialog.
         */
        void onGetOrderFailData(GetOrderResult result);
    }
}
