/*
 * Extends BaseData rather than BaseDataV2, with one data object carrying an order id and three
 * applet values: a token id, an app id and an applet id. All four are strings, stored and returned
 * unchanged, with no check that they are present or consistent.
 */
package com.eltator.gamesdk.net.model;

public class WftPaydBean extends BaseData{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private String orderid;
        private String appletTokenId;
        private String appletAppId;
        private String appletId;

        public String getOrderid() {
            return orderid;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getAppletTokenId() {
            return appletTokenId;
        }

        public void setAppletTokenId(String appletTokenId) {
            this.appletTokenId = appletTokenId;
        }

        public String getAppletAppId() {
            return appletAppId;
        }

        public void setAppletAppId(String appletAppId) {
            this.appletAppId = appletAppId;
        }

        public String getAppletId() {
            return appletId;
        }

        public void setAppletId(String appletId) {
            this.appletId = appletId;
        }
    }
}
