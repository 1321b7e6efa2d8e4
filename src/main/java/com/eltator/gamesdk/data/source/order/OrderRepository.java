/*
 * Sends the order-create request with RemoteCall.send, which hands over every parsed answer
 * whatever its errorCode. The answer is then split here by errorCode into a success or a refused
 * order.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.RemoteCall;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.utils.JsonUtils;

/**
 * Creates orders on the server.
 */
public class OrderRepository {

    private static final OrderRepository instance = new OrderRepository();

    public static OrderRepository provide() {
        return instance;
    }

    /**
     * Creates the order for the game's pay params (sent as their JSON).
     */
    public void loadOrder(String userId, String username, TWPayParams payParams, final Contract.LoadOrderCallback callback) {
        // send is used instead of request so that a refused order's bean, with any limit dialog,
        // still reaches the caller; only transport and parse errors reach onDataNotAvailable.
        RemoteCall.send(BaseService.ORDER_CREATE, GetOrderResult.class, new RemoteCall.OnAnswer<GetOrderResult>() {
                    @Override
                    public void onAnswer(GetOrderResult result) {
                        if (result.getErrorCode() == 0) {
                            callback.onGetOrderSuccess(result);
                        } else {
                            callback.onGetOrderFailData(result);
                        }
                    }
                }, callback,
                "uid", userId, "username", username, "pay_params", JsonUtils.toJson(payParams));
    }
}
