/*
 * Extends BaseDataV2 with a data object describing a user's VIP standing, each field bound to a
 * snake_case JSON key by @SerializedName. It holds the current level number and name, an integral
 * total, the amounts needed and already had toward the next level, a float bar value, points with
 * a description, and text for the level and the next level. The class only stores values, so bar
 * is not derived from vipUpHad and vipUpNeed here.
 */
package com.eltator.gamesdk.net.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VipInfoBean extends BaseDataV2 implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The counters here and in vipUpNeed and vipUpHad use long, so totals above 2,147,483,647
         * still fit.
         */
        @SerializedName("vip_integral")
        private long vipIntegral;
        @SerializedName("vip_desc")
        private String vipDesc;
        @SerializedName("vip_next_level")
        private String vipNextLevel;
        @SerializedName("vip_name")
        private String vipName;
        @SerializedName("vip_up_need")
        private long vipUpNeed;
        @SerializedName("vip_up_had")
        private long vipUpHad;
        /**
         * Float taken as received; nothing here clamps it to a range.
         */
        @SerializedName("bar")
        private float bar;
        @SerializedName("points")
        private int points;
        @SerializedName("points_desc")
        private String pointsDesc;
        /**
         * Primitive int; an absent vip_level key leaves it 0, the same as an explicit level 0.
         */
        @SerializedName("vip_level")
        private int vipLevel;

        public long getVipUpNeed() {
            return vipUpNeed;
        }

        public void setVipUpNeed(long vipUpNeed) {
            this.vipUpNeed = vipUpNeed;
        }

        public float getBar() {
            return bar;
        }

        public void setBar(float bar) {
            this.bar = bar;
        }

        public long getVipUpHad() {
            return vipUpHad;
        }

        public void setVipUpHad(long vipUpHad) {
            this.vipUpHad = vipUpHad;
        }

        public long getVipIntegral() {
            return vipIntegral;
        }

        public void setVipIntegral(long vipIntegral) {
            this.vipIntegral = vipIntegral;
        }

        public String getVipDesc() {
            return vipDesc;
        }

        public void setVipDesc(String vipDesc) {
            this.vipDesc = vipDesc;
        }

        public String getVipNextLevel() {
            return vipNextLevel;
        }

        public void setVipNextLevel(String vipNextLevel) {
            this.vipNextLevel = vipNextLevel;
        }

        public String getVipName() {
            return vipName;
        }

        public void setVipName(String vipName) {
            this.vipName = vipName;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getPointsDesc() {
            return pointsDesc;
        }

        public void setPointsDesc(String pointsDesc) {
            this.pointsDesc = pointsDesc;
        }

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
        }
    }
}
