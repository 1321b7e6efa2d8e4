/*
 * Response carrying FCM data. A BaseDataV2 subclass whose data object holds the user's age and an
 * is_adult value, both read as JSON numbers into ints.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * 反沉迷信息
 */
public class FcmBean extends BaseDataV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int age;
        /**
         * Gson binds the JSON key is_adult to isAdult as an int, and an absent key leaves it 0, so
         * a 0 cannot be told apart from a missing value.
         */
        @SerializedName("is_adult")
        private int isAdult;

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getIsAdult() {
            return isAdult;
        }

        public void setIsAdult(int isAdult) {
            this.isAdult = isAdult;
        }
    }
}
