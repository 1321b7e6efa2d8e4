package com.eltator.gamesdk.net.http;

import android.app.Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the URL and parameters of one form POST; build() adds the common parameters of its
 * kind (old for V1, new for V2) in front of the caller's own.
 */
public class PostFormBuilder {

    private final boolean v2;
    private final boolean existDevicesInfo;
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private Activity progressActivity;

    PostFormBuilder(boolean v2, boolean existDevicesInfo) {
        this.v2 = v2;
        this.existDevicesInfo = existDevicesInfo;
    }

    public PostFormBuilder url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Names the V1 call: the parameter {@code do}.
     */
    public PostFormBuilder addDo(String action) {
        params.put("do", action);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * When show is true, a loading dialog on the activity shows while the request runs.
     */
    public PostFormBuilder isShowprogressDia(boolean show, Activity activity) {
        progressActivity = show ? activity : null;
        return this;
    }

    public TwHttpRequest build() {
        Map<String, String> all = new LinkedHashMap<>();
        TwHttpUtils.OnCommonParamsListener common = v2 ? TwHttpUtils.getInstance().onCommonParamsListener
                : TwHttpUtils.getInstance().onOldCommonParamsListener;
        if (common != null) {
            // The listener's map compares keys by identity, so it is walked, not looked up.
            all.putAll(common.getCommonParams(existDevicesInfo));
        }
        all.putAll(params);
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return new TwHttpRequest(url, all, form.toString(), v2, progressActivity);
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text == null ? "" : text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
