/*
 * Mutable holder that pairs an account ID with an account name; the constructor sets both, and the
 * setters can replace either one.
 */
package com.eltator.game.sdk.order;

public class TWAccount {

    private String accountID;  //内部登录账号ID
    private String accountName;  //账号名称

    public TWAccount(String accountID, String accountName) {

        this.accountID = accountID;
        this.accountName = accountName;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

}
