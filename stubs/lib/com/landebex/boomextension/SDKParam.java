// Stand-in for the Boom event tracker's com.landebex.boomextension.SDKParam (library not served
// here): the ids sent with every event.
package com.landebex.boomextension;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK, game, agent, site and channel ids and the SDK version of the host.
 */
public class SDKParam {

    private final String sdkId;
    private final String gameId;
    private final String agentId;
    private final String siteId;
    private final String channelId;
    private final String sdkVersionName;

    public SDKParam(String sdkId, String gameId, String agentId, String siteId, String channelId,
                    String sdkVersionName) {
        this.sdkId = sdkId;
        this.gameId = gameId;
        this.agentId = agentId;
        this.siteId = siteId;
        this.channelId = channelId;
        this.sdkVersionName = sdkVersionName;
    }

    /**
     * Adds the ids to an event's fields.
     */
    public void writeTo(JSONObject param) throws JSONException {
        param.put("sdk_id", sdkId);
        param.put("game_id", gameId);
        param.put("agent_id", agentId);
        param.put("site_id", siteId);
        param.put("channel_id", channelId);
        param.put("sdk_version", sdkVersionName);
    }
}
