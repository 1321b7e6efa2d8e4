package com.eltator.gamesdk.net.model;

/**
 * Recharge response: qrCode is the QR image URL, payUrl the wap payment page and appInfo the
 * order string for the Alipay app.
 */
public class RechargeWebJavaBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String qrCode;
        private String payUrl;
        private String appInfo;

        public String getQrCode() {
            return qrCode;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(String appInfo) {
            this.appInfo = appInfo;
        }
    }
}
