package com.eltator.gamesdk.internal.com.proguard;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.internal.com.com.PayDialog;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * View model of the pay dialog: asks the server for the payment data of an order (QR code, web
 * page or Alipay order string) and whether an order is paid, and hands the answers to the dialog.
 */
public class PayViewModel extends AbsViewModel<PayDialog> {

    public PayViewModel(PayDialog payDialog) {
        super(payDialog);
    }

    @Override
    protected boolean isActive() {
        return view.get() != null && !view.get().isDestroyed();
    }

    /**
     * Requests the payment data of payType (wxQr, wxWap, aliQr, aliApp or aliWap) for the order,
     * with the loading dialog showing meanwhile.
     */
    public void requestRecharge(String uid, String uname, final String payType, TWPayParams payParams) {
        view.get().setLoadingIndicator(true);
        PaymentRepository.provide().recharge(uid, uname, payType, payParams, new Contract.RechargeCallback() {
            @Override
            public void onRechargeLoaded(RechargeWebJavaBean bean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onPayResponse(payType, bean);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().onPayFailed(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Asks whether the order is paid; force shows the loading dialog meanwhile (a query the user
     * waits for, not a poll).
     */
    public void queryOrder(final String orderId, boolean force) {
        if (force) {
            view.get().setLoadingIndicator(true);
        }
        PaymentRepository.provide().query(orderId, new Contract.QueryCallback() {
            @Override
            public void onResultLoaded(QueryOrderResultBean bean) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    if (bean.getData() != null && bean.getData().isSuccess()) {
                        view.get().onQuerySuccess(bean);
                    } else {
                        view.get().onQueryResult(bean.getErrorCode(), bean.getErrorMessage(), orderId);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().onQueryResult(errorCode, errorMessage, orderId);
                }
            }
        });
    }
}
