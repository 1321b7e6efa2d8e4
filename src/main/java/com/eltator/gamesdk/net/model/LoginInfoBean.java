/*
 * Holds the login response. data gives the account identity (numeric uid, uname, phone, pwd),
 * status fields such as reg, bindPhone, whiteListFlag and cancelResetLogin with its message, and
 * the fields fcm, age and is_adult. Gson writes fields directly, so the is-prefixed booleans are
 * matched by field name or annotation, not by the names of their setters setUpgrade and setAdult.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录接口返回的数据
 */
public class LoginInfoBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int reg;
        private int bindPhone;
        /**
         * uid is an int here while RegisterBean.Data keeps uid as a String; a JSON number outside
         * int range makes Gson fail the parse.
         */
        private int uid;
        private String uname;
        private String phone;
        /**
         * isUpgrade has no annotation, so the JSON key looked up derives from the field name
         * isUpgrade, not from isUpgrade() or setUpgrade().
         */
        private boolean isUpgrade;
        private String pwd;
        private String whiteListFlag;
        private boolean fcm;
        private int cancelResetLogin;
        private String cancelResetMsg;
        private int age;
        /**
         * is_adult is read as a boolean here, while FcmBean reads the same key as an int, so each
         * bean expects its own JSON type for it.
         */
        @SerializedName("is_adult")
        private boolean isAdult;

        public int getReg() {
            return reg;
        }

        public void setReg(int reg) {
            this.reg = reg;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public void setCancelResetLogin(int cancelResetLogin) {
            this.cancelResetLogin = cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public void setCancelResetMsg(String cancelResetMsg) {
            this.cancelResetMsg = cancelResetMsg;
        }

        public boolean isFcm() {
            return fcm;
        }

        public void setFcm(boolean fcm) {
            this.fcm = fcm;
        }

        public boolean isAdult() {
            return isAdult;
        }

        public void setAdult(boolean adult) {
            isAdult = adult;
        }


        public String getPwd() {
            return pwd;
        }

        public void setPwd(String pwd) {
            this.pwd = pwd;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }


        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public String getWhiteListFlag() {
            return whiteListFlag;
        }

        public void setWhiteListFlag(String whiteListFlag) {
            this.whiteListFlag = whiteListFlag;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public boolean isUpgrade() {
            return isUpgrade;
        }

        public void setUpgrade(boolean upgrade) {
            isUpgrade = upgrade;
        }
    }
}
