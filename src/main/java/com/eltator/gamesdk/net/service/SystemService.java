package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.http.CommomCallBack;
import com.eltator.gamesdk.net.http.TwHttpRequest;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.okhttp3.OkHttpManger;

import okhttp3.Response;

/**
 * Reports outside the business calls: crash reports and the deeplink float's click.
 */
public class SystemService {

    private static final SystemService instance = new SystemService();

    public static SystemService getInstance() {
        return instance;
    }

    /**
     * Uploads a crash report and waits for the answer; returns the HTTP status (200 = stored).
     */
    public int syncUpErrorToServer(String tag, String errorReport) {
        TwHttpRequest request = TwHttpUtils.getInstance().post().url(BaseService.url(BaseService.CRASH_URL))
                .addParams("tag", tag)
                .addParams("report", errorReport)
                .build();
        OkHttpManger manger = OkHttpManger.getInstance();
        Response response = manger.execute(manger.addRequestId(request.url), OkHttpManger.PostMethod, request.mParameters);
        response.close();
        return response.code();
    }

    /**
     * Tells the server of a deeplink float click; the answer is not awaited.
     */
    public void zhtUpdate(String agentId, String siteId, String appId) {
        TwHttpUtils.getInstance().post().url(BaseService.url(BaseService.ZHT_UPDATE_URL))
                .addParams("agent_id", agentId)
                .addParams("site_id", siteId)
                .addParams("appid", appId)
                .build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onSucceed(String body, String url, TwHttpRequest request) {
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                    }
                });
    }
}
