/*
 * Holds the game's identity values as plain strings with getters and setters, and a Context with a
 * setter only. Setters store exactly what they are given, with no trimming or checks, so each
 * value is null until set. Nothing here reads the manifest itself; whatever fills these fields
 * must set every value the SDK needs.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

/**
 * The game's identity as its manifest meta-data gives it: app id and key, channel, QQ and WeChat
 * app ids and logo.
 */
public class TwAppInfo {

    /**
     * Holds whatever reference it is given; no getter for it exists here.
     */
    private Context ctx;
    private String appId;
    private String appKey;
    private String channelId;
    /**
     * Kept as a string like the other ids, so its format is checked nowhere here.
     */
    private String qqAppId;
    private String wxAppId;
    /**
     * Stored as a string, not as a resource id or an image.
     */
    private String eltatorLogo;

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getEltatorLogo() {
        return eltatorLogo;
    }

    public void setEltatorLogo(String eltatorLogo) {
        this.eltatorLogo = eltatorLogo;
    }
}
