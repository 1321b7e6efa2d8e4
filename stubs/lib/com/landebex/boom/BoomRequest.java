// Stand-in for the Boom event tracker's com.landebex.boom.BoomRequest (library not served here):
// the transport the app implements and Boom posts its ended events through.
package com.landebex.boom;

import org.json.JSONObject;

/**
 * Sends one Boom event to {@code baseUrl + transId} and reports the answer.
 */
public interface BoomRequest {

    void onRequest(String baseUrl, String transId, JSONObject param, BoomRequestCallBack boomRequestCallBack);

    /**
     * The server's answer: the JSON on success, or a code and message on failure.
     */
    interface BoomRequestCallBack {

        void onResponse(JSONObject response);

        void onError(int code, String msg);
    }
}
