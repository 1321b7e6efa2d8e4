/*
 * Extends BaseDataV2 with a data object describing an available update. It holds the download path
 * and type, version code and name for both the app and the SDK, an update tip and type, an
 * isUpdate flag and a nested Config holding gSec. All version values are strings, so comparing
 * them as text puts "10" before "9"; numeric checks need parsing first. Only isUpdate and gSec are
 * ints, and nothing here interprets any value.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class VersionUpdateBean extends BaseDataV2 implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String downloadPath;
        private String sdkVersionCode;
        private String sdkVersionName;
        private String updateTip;
        private String updateType;
        private String versionCode;
        private String versionName;
        private Config config;
        private String downloadType;

        /**
         * Primitive int, so a missing value leaves it 0; no meaning is assigned to its values in
         * this class.
         */
        private int isUpdate;

        public Config getConfig() {
            return config;
        }

        public void setConfig(Config config) {
            this.config = config;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public void setDownloadPath(String downloadPath) {
            this.downloadPath = downloadPath;
        }

        public String getDownloadType() {
            return downloadType;
        }

        public void setDownloadType(String downloadType) {
            this.downloadType = downloadType;
        }

        public int getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(int isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getSdkVersionCode() {
            return sdkVersionCode;
        }

        public void setSdkVersionCode(String sdkVersionCode) {
            this.sdkVersionCode = sdkVersionCode;
        }

        public String getSdkVersionName() {
            return sdkVersionName;
        }

        public void setSdkVersionName(String sdkVersionName) {
            this.sdkVersionName = sdkVersionName;
        }

        public String getUpdateTip() {
            return updateTip;
        }

        public void setUpdateTip(String updateTip) {
            this.updateTip = updateTip;
        }

        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        /**
         * Holds gSec. Its accessors keep the field's lowercase g after the prefix, giving getgSec
         * and setgSec rather than getGSec.
         */
        public static class Config {
            private int gSec;

            public int getgSec() {
                return gSec;
            }

            public void setgSec(int gSec) {
                this.gSec = gSec;
            }
        }
    }
}
