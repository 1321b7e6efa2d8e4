package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Envelope of the V1 ("do=") responses: ret is 1 on success, msg carries the server's message and
 * error is -7 when the session has expired.
 */
public class BaseData implements Serializable {

    private int ret;
    private String msg;
    private int error;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
