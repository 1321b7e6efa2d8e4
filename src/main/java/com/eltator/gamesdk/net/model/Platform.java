/*
 * BaseData subclass with a single platform string, which is null when the response omits it.
 */
package com.eltator.gamesdk.net.model;

public class Platform extends BaseData {

    private String platform;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
