/*
 * Parses a V1 reply whose data holds three integer switches; the ret/msg/error envelope comes from
 * BaseData, so ret can be checked before data is read.
 */
package com.eltator.gamesdk.net.model;

/**
 * Bind-phone switches: a non-zero value asks the user to bind a phone after login, before a
 * recharge or after it.
 */
public class BindPhoneSwitchBean extends BaseData {

    /**
     * Null when the reply carries no data object, so read it with a null check.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Fields keep the underscore names of the JSON keys; an absent key leaves 0, which counts
         * as off.
         */
        private int after_login;
        private int before_recharge;
        private int after_recharge;

        public int getAfter_login() {
            return after_login;
        }

        public void setAfter_login(int after_login) {
            this.after_login = after_login;
        }

        public int getBefore_recharge() {
            return before_recharge;
        }

        public void setBefore_recharge(int before_recharge) {
            this.before_recharge = before_recharge;
        }

        public int getAfter_recharge() {
            return after_recharge;
        }

        public void setAfter_recharge(int after_recharge) {
            this.after_recharge = after_recharge;
        }
    }
}
