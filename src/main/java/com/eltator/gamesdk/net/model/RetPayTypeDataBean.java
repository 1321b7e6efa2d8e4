/*
 * Holds a list of payment types and a separate selection string. Each PayTypeBean entry carries a
 * numeric id, a display text and a tag. Values are only stored through getters and setters and
 * nothing is checked, so the list may be null or empty and payTypeSelect need not match any entry.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

public class RetPayTypeDataBean {

    private String payTypeSelect;

    private List<PayTypeBean> payType;

    public String getPayTypeSelect() {
        return payTypeSelect;
    }

    public void setPayTypeSelect(String payTypeSelect) {
        this.payTypeSelect = payTypeSelect;
    }

    public List<PayTypeBean> getPayType() {
        return payType;
    }

    public void setPayType(List<PayTypeBean> payType) {
        this.payType = payType;
    }

    /**
     * One payment entry. payTypeId is a primitive int, so it reads 0 when it was never set.
     */
    public static class PayTypeBean {
        private int payTypeId;
        private String payTypeText;
        private String payTypeTag;

        public String getPayTypeText() {
            return payTypeText;
        }

        public void setPayTypeText(String payTypeText) {
            this.payTypeText = payTypeText;
        }

        public String getPayTypeTag() {
            return payTypeTag;
        }

        public void setPayTypeTag(String payTypeTag) {
            this.payTypeTag = payTypeTag;
        }

        public int getPayTypeId() {
            return payTypeId;
        }

        public void setPayTypeId(int payTypeId) {
            this.payTypeId = payTypeId;
        }
    }
}
