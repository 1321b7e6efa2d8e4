package com.eltator.gamesdk.net.model;

/**
 * Announcement response: the customer-service link and the item to show before login (bfItem)
 * or after it (afItem).
 */
public class AnnouncementBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String onKf;
        private Item bfItem;
        private Item afItem;

        public String getOnKf() {
            return onKf;
        }

        public void setOnKf(String onKf) {
            this.onKf = onKf;
        }

        public Item getBfItem() {
            return bfItem;
        }

        public void setBfItem(Item bfItem) {
            this.bfItem = bfItem;
        }

        public Item getAfItem() {
            return afItem;
        }

        public void setAfItem(Item afItem) {
            this.afItem = afItem;
        }

        /**
         * One announcement: shown when show is 1; type 1 is a web page at url, type 2 an image at
         * url drawn with the width/height ratio aspectRatio.
         */
        public static class Item {

            private int show;
            private int type;
            private String url;
            private float aspectRatio;

            public int getShow() {
                return show;
            }

            public void setShow(int show) {
                this.show = show;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public float getAspectRatio() {
                return aspectRatio;
            }

            public void setAspectRatio(float aspectRatio) {
                this.aspectRatio = aspectRatio;
            }
        }
    }
}
