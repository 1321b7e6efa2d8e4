/*
 * Holds an order query result: data exposes only is_success, bound to the boolean isSuccess.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A missing data block leaves getData() null, and a missing is_success leaves isSuccess
         * false.
         */
        @SerializedName("is_success")
        private boolean isSuccess;

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }
    }
}
