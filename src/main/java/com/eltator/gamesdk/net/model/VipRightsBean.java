/*
 * Extends BaseDataV2 with a list of rights entries, each holding title, icon, desc, status and
 * text strings. The list is whatever the payload supplies: null if absent, possibly empty, and
 * kept in the order given. Status is a string rather than a number, so checks against it compare
 * text.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class VipRightsBean extends BaseDataV2{

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        private String title;
        private String icon;
        private String desc;
        private String status;
        private String text;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
