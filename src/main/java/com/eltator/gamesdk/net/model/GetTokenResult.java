/*
 * Response of the token request: a Serializable BaseDataV2 subclass whose data object wraps one
 * TwUser found under the key userInfo.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class GetTokenResult extends BaseDataV2 implements Serializable {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /**
         * userInfo is a non-transient field, so Java serialization of a Data also needs TwUser to
         * be Serializable.
         */
        private TwUser userInfo;

        public TwUser getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(TwUser userInfo) {
            this.userInfo = userInfo;
        }


    }
}
