package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * Backup domain response: data lists the base URLs to try when the main host fails.
 */
public class BackupDomainUrlBean extends BaseDataV2 {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
