/*
 * Response of the fast-registration request. It adds a data object to what BaseDataV2 carries, and
 * data holds the new account's uname and pwd as plain strings, each null when the response omits
 * it.
 */
package com.eltator.gamesdk.net.model;

/**
 * 快速注册返回的数据
 */
public class FastRegisterBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String pwd;
        private String uname;

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }
    }
}
