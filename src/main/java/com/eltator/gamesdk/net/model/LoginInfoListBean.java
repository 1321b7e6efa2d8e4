package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Answer to the saved-account check: data lists the accounts the server still knows.
 */
public class LoginInfoListBean extends BaseDataV2 {

    private List<LoginInfo> data;

    public List<LoginInfo> getData() {
        return data;
    }
}
