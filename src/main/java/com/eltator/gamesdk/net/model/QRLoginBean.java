/*
 * Holds the QR-login response: data carries scanStatus, an int that reads 0 both when the server
 * sends 0 and when the key is missing.
 */
package com.eltator.gamesdk.net.model;

public class QRLoginBean extends BaseDataV2 {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int scanStatus;

        public int getScanStatus() {
            return scanStatus;
        }

        public void setScanStatus(int scanStatus) {
            this.scanStatus = scanStatus;
        }
    }
}
