package com.eltator.gamesdk.net.http;

import android.app.Activity;

import com.eltator.gamesdk.base.dialog.TwLoadingDialog;
import com.eltator.gamesdk.okhttp3.EltatorCallBack;
import com.eltator.gamesdk.okhttp3.OkHttpEncryptManger;
import com.eltator.gamesdk.okhttp3.OkHttpManger;

import java.util.Map;

/**
 * One form POST built by {@link PostFormBuilder}. V1 requests go through OkHttpManger, V2 requests
 * through OkHttpEncryptManger (encrypted body and answer).
 */
public class TwHttpRequest {

    public final String url;
    /**
     * Every parameter sent, the common ones included.
     */
    public final Map<String, String> params;
    /**
     * The form body as sent (before any encryption).
     */
    public final String mParameters;
    private final boolean encrypt;
    private final Activity progressActivity;

    TwHttpRequest(String url, Map<String, String> params, String parameters, boolean encrypt, Activity progressActivity) {
        this.url = url;
        this.params = params;
        this.mParameters = parameters;
        this.encrypt = encrypt;
        this.progressActivity = progressActivity;
    }

    /**
     * Sends the request; the callback is answered on the main thread. A loading dialog asked for
     * with isShowprogressDia shows until the answer arrives.
     */
    public void execute(final CommomCallBack callBack) {
        callBack.request = this;
        if (progressActivity != null) {
            TwLoadingDialog.showDialogForLoading(progressActivity);
        }
        EltatorCallBack answer = new EltatorCallBack() {
            @Override
            public void onFail(Exception e) {
            }

            @Override
            public void onFail(Exception e, int status) {
                closeProgress();
                callBack.onFailure(status, e.getMessage());
            }

            @Override
            protected void onFailShowOnUi(Exception e, int status) {
            }

            @Override
            public void onResponse(String responseMsg) {
                closeProgress();
                callBack.onSucceed(responseMsg, url, TwHttpRequest.this);
            }
        };
        if (encrypt) {
            OkHttpEncryptManger.getInstance().postAsynBackString(url, OkHttpEncryptManger.PostMethod, mParameters, answer);
        } else {
            OkHttpManger.getInstance().postAsynBackString(url, OkHttpManger.PostMethod, mParameters, answer);
        }
    }

    private void closeProgress() {
        if (progressActivity != null) {
            TwLoadingDialog.cancelDialogForLoading();
        }
    }
}
