/*
 * Carries the V1 answer for the game's customer-service contacts: BaseData gives ret/msg/error,
 * and data holds five contact strings plus an unread flag; both levels are Serializable, so the
 * whole answer can go into an Intent extra.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

/**
 * Customer-service contacts of the game (do=getGameCss). A contact that is empty or "0" is hidden;
 * onkf_unread is 1 while the online service has unread messages.
 */
public class GetGameCssBean extends BaseData implements Serializable {

    /**
     * Null when the reply has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /**
         * Contacts are strings, so a "0" from the server is text, not a number; compare against
         * both "0" and empty before showing one.
         */
        private String pyq;
        private String gzh;
        private String kft;
        private String onkf;
        private String kfq;
        /**
         * An absent key leaves 0, the same as no unread messages.
         */
        private int onkf_unread;

        public String getPyq() {
            return pyq;
        }

        public void setPyq(String pyq) {
            this.pyq = pyq;
        }

        public String getGzh() {
            return gzh;
        }

        public void setGzh(String gzh) {
            this.gzh = gzh;
        }

        public String getKft() {
            return kft;
        }

        public void setKft(String kft) {
            this.kft = kft;
        }

        public String getOnkf() {
            return onkf;
        }

        public void setOnkf(String onkf) {
            this.onkf = onkf;
        }

        public String getKfq() {
            return kfq;
        }

        public void setKfq(String kfq) {
            this.kfq = kfq;
        }

        public int getOnkf_unread() {
            return onkf_unread;
        }

        public void setOnkf_unread(int onkf_unread) {
            this.onkf_unread = onkf_unread;
        }
    }
}
