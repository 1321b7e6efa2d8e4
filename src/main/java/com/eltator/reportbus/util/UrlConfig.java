package com.eltator.reportbus.util;

/**
 * The report server's addresses: single events, event batches and heartbeats, all under one
 * host.
 */
public class UrlConfig {

    /** Host used until one is set (never resolves). */
    private static final String DEFAULT_HOST = "http://report.gamesdk.example";

    private String host = DEFAULT_HOST;

    public UrlConfig() {
    }

    /**
     * Sets the server, e.g. "http://127.0.0.1:18787"; a trailing slash is dropped.
     */
    public UrlConfig setHost(String host) {
        if (host != null && host.length() > 0) {
            this.host = host.replaceAll("/+$", "");
        }
        return this;
    }

    public String getEventUrl() {
        return host + "/report/event";
    }

    public String getBatchUrl() {
        return host + "/report/batch";
    }

    public String getHeartUrl() {
        return host + "/report/heart";
    }
}
