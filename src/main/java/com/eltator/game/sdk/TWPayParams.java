package com.eltator.game.sdk;

import java.io.Serializable;

/**
 * What the game wants to buy, passed to payV2: the buyer's user id (the logged-in user's id),
 * the product, its price in yuan and the role and server it is for. The SDK fills in orderID once
 * the order is created.
 */
public class TWPayParams implements Serializable {

    private String userId;
    private String orderID;
    private int price;
    private String productName;
    private String roleName;
    private String serverName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }
}
