/*
 * Plain data holder for one row of eltator_order_table, which OrderDaoImpl fills and reads field
 * by field.
 */
package com.eltator.gamesdk.sql.dao;

/**
 * One row of eltator_order_table. The id is assigned by the database on insert.
 */
public class Order {
    /**
     * 数据库ID
     */
    private int id;
    /**
     * 订单号id
     */
    private String orderId;
    /**
     * 游戏支付的参数
     */
    private String payParams;
    /**
     * 订单类型
     */
    private String type;
    /**
     * Starts at 0, matching the column's default; OrderDbUtils looks up rows by the values 0 and 1
     * here.
     */
    private int isReportFail = 0;

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    @Override
    public String toString() {
        // Only id, orderId and payParams are printed; type and isReportFail are left out.
        return "Order{" +
                "id=" + id +
                ", orderId='" + orderId + '\'' +
                ", payParams='" + payParams + '\'' +
                '}';
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
}
