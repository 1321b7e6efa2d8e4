/*
 * Holds the registration response: data gives platuserid, uid and uname, all kept as strings, so
 * Gson stores a numeric value from the server as its text.
 */
package com.eltator.gamesdk.net.model;

/**
 * 注册返回数据
 */
public class RegisterBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String platuserid;
        /**
         * uid is a String here but an int in LoginInfoBean.Data, so moving a value between the two
         * requires parsing.
         */
        private String uid;
        private String uname;

        public String getPlatuserid() {
            return platuserid;
        }

        public void setPlatuserid(String platuserid) {
            this.platuserid = platuserid;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }
    }
}
