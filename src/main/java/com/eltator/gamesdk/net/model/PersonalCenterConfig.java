/*
 * Holds the personal-center configuration. data has a list of entries from navigation_config_list
 * and one more entry from hd_config_list, both built as UiConfig. Each UiConfig takes its label
 * from name, its icon from icon_url, a url, and an isActivity boolean.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PersonalCenterConfig extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * uiConfigList is null when navigation_config_list is missing; otherwise it keeps the
         * entries in the order of the JSON array.
         */
        @SerializedName(value = "navigation_config_list")
        private List<UiConfig> uiConfigList;
        @SerializedName(value = "hd_config_list")
        private UiConfig hdConfig;

        public List<UiConfig> getUiConfigList() {
            return uiConfigList;
        }

        public void setUiConfigList(List<UiConfig> uiConfigList) {
            this.uiConfigList = uiConfigList;
        }

        public UiConfig getHdConfig() {
            return hdConfig;
        }

        public void setHdConfig(UiConfig hdConfig) {
            this.hdConfig = hdConfig;
        }

        public static class UiConfig {
            @SerializedName(value = "name")
            private String label;
            @SerializedName(value = "icon_url")
            private String icon;
            @SerializedName(value = "url")
            private String url;
            /**
             * isActivity carries no annotation, so Gson reads it by its field name isActivity, not
             * by the setter name setActivity, and it stays false when absent.
             */
            private boolean isActivity;

            public String getLabel() {
                return label;
            }

            public void setLabel(String label) {
                this.label = label;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public boolean isActivity() {
                return isActivity;
            }

            public void setActivity(boolean activity) {
                isActivity = activity;
            }
        }
    }

}
