/*
 * Holds the init response. data groups four configuration blocks: AuthConfig with four int values,
 * UIConfig with ints, URL strings and a nested OnceLoginData, Customer with link strings and an
 * unread count, and InGameConfig with a single url. Each block is a plain holder that Gson fills
 * field by field. Where @SerializedName is present, a snake_case JSON key is bound to a camelCase
 * field, and the remaining fields take their key from the field name. A block whose key is absent
 * stays null, so chains like getUiConfig().getCheck() need a check at each level.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 初始化接口返回的数据
 */
public class InitBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The four blocks are independent, and any of them may be null when the response omits it;
     * nothing in this class fills a default.
     */
    public static class Data {

        /**
         * These four fields carry no annotation, so the JSON keys Gson looks for are derived from
         * these field names.
         */
        private AuthConfig authConfig;
        private UIConfig uiConfig;
        private Customer customer;
        private InGameConfig inGameConfig;

        public AuthConfig getAuthConfig() {
            return authConfig;
        }

        public void setAuthConfig(AuthConfig authConfig) {
            this.authConfig = authConfig;
        }

        public UIConfig getUiConfig() {
            return uiConfig;
        }

        public void setUiConfig(UIConfig uiConfig) {
            this.uiConfig = uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }

        public void setCustomer(Customer customer) {
            this.customer = customer;
        }

        public InGameConfig getInGameConfig() {
            return inGameConfig;
        }

        public void setInGameConfig(InGameConfig inGameConfig) {
            this.inGameConfig = inGameConfig;
        }

        /**
         * InGameConfig holds only url, which stays null when absent; no default is applied.
         */
        public static class InGameConfig {
            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class Customer {
            @SerializedName("game_url")
            private String gameUrl;
            private String gzh;
            private String kft;
            private String onkf;
            @SerializedName("download_url")
            private String downloadUrl;
            /**
             * onkfUnread is an int, so a missing onkf_unread key yields 0 rather than null.
             */
            @SerializedName("onkf_unread")
            private int onkfUnread;
            private String pyq;
            private String pyqn;

            public String getGameUrl() {
                return gameUrl;
            }

            public void setGameUrl(String gameUrl) {
                this.gameUrl = gameUrl;
            }

            public String getOnkf() {
                return onkf;
            }

            public void setOnkf(String onkf) {
                this.onkf = onkf;
            }

            public String getDownloadUrl() {
                return downloadUrl;
            }

            public void setDownloadUrl(String downloadUrl) {
                this.downloadUrl = downloadUrl;
            }

            public int getOnkfUnread() {
                return onkfUnread;
            }

            public void setOnkfUnread(int onkfUnread) {
                this.onkfUnread = onkfUnread;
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

            public String getPyqn() {
                return pyqn;
            }

            public void setPyqn(String pyqn) {
                this.pyqn = pyqn;
            }

            public String getPyq() {
                return pyq;
            }

            public void setPyq(String pyq) {
                this.pyq = pyq;
            }
        }

        /**
         * UIConfig mixes int values, URL strings and one nested object. The int fields check,
         * passportCheck, useMixSdk, showBuoy, regHidden, extTime, extTimeCheck and scanSwitch
         * default to 0 when their keys are missing, so 0 covers both an explicit 0 and an absent
         * key.
         */
        public static class UIConfig {
            private int check;
            /**
             * mix_sdk_url, user_privacy_url, use_mix_sdk, show_buoy and prepaid_url are the
             * annotated keys in UIConfig. Renaming these fields does not change parsing while the
             * annotations stay, but renaming an unannotated field changes the key Gson looks for.
             */
            @SerializedName("mix_sdk_url")
            private String mixSdkUrl;

            /**
             * onceLoginData is looked up under its field name and is null when the key is missing,
             * so getOnceLoginData() must be null-checked before reading its three fields.
             */
            private OnceLoginData onceLoginData;
            private int passportCheck;
            @SerializedName("user_privacy_url")
            private String userPrivacyUrl;
            @SerializedName("use_mix_sdk")
            private int useMixSdk;
            @SerializedName("show_buoy")
            private int showBuoy;
            /**
             * passportCheckStr is a String kept beside the int passportCheck; nothing here keeps
             * the two consistent.
             */
            private String passportCheckStr;
            @SerializedName("prepaid_url")
            private String prepaidUrl;
            private int regHidden;
            private int extTime;
            private int extTimeCheck;
            private int scanSwitch;

            public int getCheck() {
                return check;
            }

            public void setCheck(int check) {
                this.check = check;
            }

            public int getExtTime() {
                return extTime;
            }

            public void setExtTime(int extTime) {
                this.extTime = extTime;
            }

            public int getExtTimeCheck() {
                return extTimeCheck;
            }

            public void setExtTimeCheck(int extTimeCheck) {
                this.extTimeCheck = extTimeCheck;
            }

            public String getMixSdkUrl() {
                return mixSdkUrl;
            }

            public void setMixSdkUrl(String mixSdkUrl) {
                this.mixSdkUrl = mixSdkUrl;
            }

            public OnceLoginData getOnceLoginData() {
                return onceLoginData;
            }

            public void setOnceLoginData(OnceLoginData onceLoginData) {
                this.onceLoginData = onceLoginData;
            }

            public int getPassportCheck() {
                return passportCheck;
            }

            public void setPassportCheck(int passportCheck) {
                this.passportCheck = passportCheck;
            }

            public String getPassportCheckStr() {
                return passportCheckStr;
            }

            public void setPassportCheckStr(String passportCheckStr) {
                this.passportCheckStr = passportCheckStr;
            }

            public String getPrepaidUrl() {
                return prepaidUrl;
            }

            public void setPrepaidUrl(String prepaidUrl) {
                this.prepaidUrl = prepaidUrl;
            }

            public int getRegHidden() {
                return regHidden;
            }

            public void setRegHidden(int regHidden) {
                this.regHidden = regHidden;
            }

            public int getShowBuoy() {
                return showBuoy;
            }

            public void setShowBuoy(int showBuoy) {
                this.showBuoy = showBuoy;
            }

            public int getUseMixSdk() {
                return useMixSdk;
            }

            public void setUseMixSdk(int useMixSdk) {
                this.useMixSdk = useMixSdk;
            }

            public String getUserPrivacyUrl() {
                return userPrivacyUrl;
            }

            public void setUserPrivacyUrl(String userPrivacyUrl) {
                this.userPrivacyUrl = userPrivacyUrl;
            }

            public int getScanSwitch() {
                return scanSwitch;
            }

            public void setScanSwitch(int scanSwitch) {
                this.scanSwitch = scanSwitch;
            }

            /**
             * OnceLoginData holds two strings and an int status, all matched by field name;
             * onceLoginStatus reads 0 when absent.
             */
            public static class OnceLoginData {
                private String onceLoginAppid;
                private String onceLoginAppkey;
                private int onceLoginStatus;

                public String getOnceLoginAppid() {
                    return onceLoginAppid;
                }

                public void setOnceLoginAppid(String onceLoginAppid) {
                    this.onceLoginAppid = onceLoginAppid;
                }

                public String getOnceLoginAppkey() {
                    return onceLoginAppkey;
                }

                public void setOnceLoginAppkey(String onceLoginAppkey) {
                    this.onceLoginAppkey = onceLoginAppkey;
                }

                public int getOnceLoginStatus() {
                    return onceLoginStatus;
                }

                public void setOnceLoginStatus(int onceLoginStatus) {
                    this.onceLoginStatus = onceLoginStatus;
                }
            }
        }

        /**
         * AuthConfig holds four int fields, login, mainSwitch, pay and reg, each 0 when the server
         * omits it; this class does not combine mainSwitch with the other three.
         */
        public static class AuthConfig {

            private int login;
            private int mainSwitch;
            private int pay;
            private int reg;

            public int getLogin() {
                return login;
            }

            public void setLogin(int login) {
                this.login = login;
            }

            public int getMainSwitch() {
                return mainSwitch;
            }

            public void setMainSwitch(int mainSwitch) {
                this.mainSwitch = mainSwitch;
            }

            public int getPay() {
                return pay;
            }

            public void setPay(int pay) {
                this.pay = pay;
            }

            public int getReg() {
                return reg;
            }

            public void setReg(int reg) {
                this.reg = reg;
            }
        }
    }
}
