/*
 * Plain holder for the four button labels of the anti-addiction notice with no logic of its own;
 * being Serializable, it can be put into an Intent or Bundle extra.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Button texts of the anti-addiction notice (an order's dialog_data.data.button); an empty text
 * hides its button.
 */
public class AntiOauthContent implements Serializable {

    /**
     * No field has a default, so a label the server leaves out stays null rather than empty.
     */
    private String nameFcm;
    private String appLogout;
    private String userLogout;
    private String userBack;

    public String getNameFcm() {
        return nameFcm;
    }

    public void setNameFcm(String nameFcm) {
        this.nameFcm = nameFcm;
    }

    public String getAppLogout() {
        return appLogout;
    }

    public void setAppLogout(String appLogout) {
        this.appLogout = appLogout;
    }

    public String getUserLogout() {
        return userLogout;
    }

    public void setUserLogout(String userLogout) {
        this.userLogout = userLogout;
    }

    public String getUserBack() {
        return userBack;
    }

    public void setUserBack(String userBack) {
        this.userBack = userBack;
    }
}
