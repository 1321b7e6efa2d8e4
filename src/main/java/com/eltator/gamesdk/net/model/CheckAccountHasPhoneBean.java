package com.eltator.gamesdk.net.model;

/**
 * Answer to "has this account a phone": data.phone is the bound number, empty when none.
 */
public class CheckAccountHasPhoneBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
