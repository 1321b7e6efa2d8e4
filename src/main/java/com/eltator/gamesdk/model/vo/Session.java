package com.eltator.gamesdk.model.vo;

import android.content.Context;

import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * The logged-in account as the server last described it. setInfoBean(null) clears it on logout.
 */
public class Session {

    private LoginInfoBean infoBean;
    private String fcm = "0";

    public void setInfoBean(Context context, LoginInfoBean infoBean) {
        this.infoBean = infoBean;
        this.fcm = infoBean != null && infoBean.getData() != null && infoBean.getData().isFcm() ? "1" : "0";
    }

    public LoginInfoBean getInfoBean() {
        return infoBean;
    }

    /**
     * The session id comes with the envelope of the login reply, not inside its data.
     */
    public String getSessionid() {
        return infoBean == null || infoBean.getSessionId() == null ? "" : infoBean.getSessionId();
    }

    public String getUname() {
        return data() == null || data().getUname() == null ? "" : data().getUname();
    }

    public String getUid() {
        return data() == null ? "" : String.valueOf(data().getUid());
    }

    public int getAge() {
        return data() == null ? 0 : data().getAge();
    }

    public String getFcm() {
        return fcm;
    }

    public void setFcm(String fcm) {
        this.fcm = fcm;
    }

    private LoginInfoBean.Data data() {
        return infoBean == null ? null : infoBean.getData();
    }
}
