/*
 * A plain Serializable holder whose fields are read and written only through paired getters and
 * setters. No method checks, converts or derives a value, so each getter returns exactly what its
 * setter last stored. A field that was never set gives the Java default: 0, null or false.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * The logged-in user handed to the game: the token exchange's data.userInfo, also kept as JSON
 * under "global_user".
 */
public class TwUser implements Serializable {

    /**
     * Kept as an int, unlike sdkUserID, which is a String; 0 until setUserID is called.
     */
    private int userID;
    private String token;
    private String username;
    private String sdkUserID;
    private String sdkUserName;
    private String extension;
    /**
     * True once the login has been confirmed in this run.
     */
    private boolean suc;

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    public String getSdkUserName() {
        return sdkUserName;
    }

    public void setSdkUserName(String sdkUserName) {
        this.sdkUserName = sdkUserName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * False until setSuc(true), including for a user just built from its other fields.
     */
    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }
}
