/*
 * Wraps an event-info response: BaseData plus a data object whose eventInfo gives a status
 * boolean, an icon string and an address string. DataBean and EventInfoBean both implement
 * Serializable. Their fields are only a boolean, Strings and the Serializable EventInfoBean, so a
 * DataBean can pass through Java serialization whole.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class GameEventBean extends BaseData {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private EventInfoBean eventInfo;

        public EventInfoBean getEventInfo() {
            return eventInfo;
        }

        public void setEventInfo(EventInfoBean eventInfo) {
            this.eventInfo = eventInfo;
        }

        public static class EventInfoBean implements Serializable {

            /**
             * status stays false when the key is absent, the same as an explicit false from the
             * server.
             */
            private boolean status;
            private String icon;
            private String address;


            public boolean isStatus() {
                return status;
            }

            public void setStatus(boolean status) {
                this.status = status;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }
        }
    }
}
