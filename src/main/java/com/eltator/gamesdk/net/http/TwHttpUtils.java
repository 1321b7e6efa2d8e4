package com.eltator.gamesdk.net.http;

import com.eltator.gamesdk.net.service.BaseService;

import java.util.Map;
import java.util.UUID;

/**
 * Starts the SDK's requests: V1 calls ({@code do=} on the base URL and other old-style URLs) with
 * the old common parameters, V2 calls with the new ones and an encrypted body. It also carries
 * the listener told of V2 business error codes.
 */
public class TwHttpUtils {

    private static volatile TwHttpUtils instance;
    private final String traceId = UUID.randomUUID().toString().replace("-", "");
    OnCommonParamsListener onCommonParamsListener;
    OnCommonParamsListener onOldCommonParamsListener;
    OnBusinessErrorCodeListener onBusinessErrorCodeListener;

    public static TwHttpUtils getInstance() {
        if (instance == null) {
            synchronized (TwHttpUtils.class) {
                if (instance == null) {
                    instance = new TwHttpUtils();
                }
            }
        }
        return instance;
    }

    /**
     * A V1 request to a URL the caller sets.
     */
    public PostFormBuilder post() {
        return new PostFormBuilder(false, true);
    }

    /**
     * A V1 request to the server's {@code do=} dispatcher.
     */
    public PostFormBuilder postBASE_URL() {
        return post().url(BaseService.url(BaseService.BASE_URL));
    }

    /**
     * A V1 request to the token exchange.
     */
    public PostFormBuilder postURL_GETTOKEN() {
        return post().url(BaseService.url(BaseService.URL_GETTOKEN));
    }

    /**
     * A V2 request (encrypted); existDevicesInfo asks for the device details among the common
     * parameters.
     */
    public PostFormBuilder postV2(boolean existDevicesInfo) {
        return new PostFormBuilder(true, existDevicesInfo);
    }

    /**
     * The id that ties together the requests of this launch.
     */
    public String getTraceId() {
        return traceId;
    }

    public void setOnCommonParamsListener(OnCommonParamsListener listener) {
        onCommonParamsListener = listener;
    }

    public void setOnOldCommonParamsListener(OnCommonParamsListener listener) {
        onOldCommonParamsListener = listener;
    }

    public void setOnBusinessErrorCodeListener(OnBusinessErrorCodeListener listener) {
        onBusinessErrorCodeListener = listener;
    }

    /**
     * Gives the parameters every request of one kind carries.
     */
    public interface OnCommonParamsListener {
        Map<String, String> getCommonParams(boolean existDevicesInfo);
    }

    /**
     * Told of every V2 answer whose errorCode is not 0.
     */
    public interface OnBusinessErrorCodeListener {
        void onErrorCodeNotice(int code, String message);
    }
}
