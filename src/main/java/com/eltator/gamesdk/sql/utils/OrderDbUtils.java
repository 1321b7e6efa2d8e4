/*
 * Entry points for storing, deleting and finding orders. The instance from getDefault holds no
 * state: each method builds a new OrderDaoImpl from the given context and makes one call on it.
 * The three queryFirst wrappers select rows by is_report_fail and catch any exception, so for them
 * null means either no match or an error.
 */
package com.eltator.gamesdk.sql.utils;

import android.content.Context;
import android.util.Log;

import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.dao.OrderDaoImpl;

import java.util.List;

public class OrderDbUtils {
    /**
     * Volatile so that other threads see a fully built instance under double-checked locking.
     */
    volatile static OrderDbUtils defaultInstance;

    /**
     * 单例模式
     *
     * @return OrderDbUtils
     */
    public static OrderDbUtils getDefault() {
        if (defaultInstance == null) {
            synchronized (OrderDbUtils.class) {
                if (defaultInstance == null) {
                    defaultInstance = new OrderDbUtils();
                }
            }
        }
        return defaultInstance;
    }

    /**
     * 存储订单信息
     *
     * @param order   Order类
     */
    public void saveOrderInfo(Context context, Order order) {
        OrderDaoImpl impl = new OrderDaoImpl(context);
        impl.add(order);
        Log.e("eltator", "OrderDbUtils---保存订单:" + order.getOrderId());
    }

    /**
     * 删除当前订单
     *
     * @param orderId 删除的订单号
     */
    public void delOrderInfo(Context context, String orderId) {
        // Deletes only a matching row whose is_report_fail is 0.
        delOrderInfo(context, orderId, 0);
    }

    /**
     * 删除当前订单
     *
     * @param orderId 删除的订单号
     */
    public void delOrderInfo(Context context, String orderId, int isReportFail) {
        OrderDaoImpl impl = new OrderDaoImpl(context);
        impl.delete(orderId, isReportFail);
        Log.e("eltator", "OrderDbUtils---删除订单:" + orderId);
    }

    /**
     * 查询当前数据库中所有的订单
     */
    public List<Order> queryOrderInfo(Context context) {
        OrderDaoImpl impl = new OrderDaoImpl(context);
        // Unlike the queryFirst wrappers, exceptions here reach the caller.
        return impl.query();
    }

    /**
     * 根据 orderId 查询 Order 类
     *
     * @param orderId 订单 号
     * @return Order 订单相关信息
     */
    public Order queryFirstOrderInfoByOrderId(Context context, String orderId, int isReportFail) {
        Order order;
        try {
            OrderDaoImpl impl = new OrderDaoImpl(context);
            // For orderId "A1" and isReportFail 1, the args are {"A1", "1"}, and the first such
            // row is returned.
            order = impl.queryFirst("order_id=? and is_report_fail=?", new String[]{orderId, isReportFail + ""});
        } catch (Exception e) {
            e.printStackTrace();
            order = null;
        }
        return order;
    }

    /**
     * 查询第一个支付失败的订单
     *
     * @return Order 订单相关信息
     */
    public Order queryFirstOrderInfoByPayFail(Context context) {
        Order order;
        try {
            OrderDaoImpl impl = new OrderDaoImpl(context);
            // Picks the first row with is_report_fail 0.
            order = impl.queryFirst("is_report_fail=?", new String[]{"0"});
        } catch (Exception e) {
            e.printStackTrace();
            order = null;
        }
        return order;
    }

    /**
     * 查询第一个上报失败的订单
     *
     * @return Order 订单相关信息
     */
    public Order queryFirstOrderInfoByReportFail(Context context) {
        Order order;
        try {
            OrderDaoImpl impl = new OrderDaoImpl(context);
            // Picks the first row with is_report_fail 1.
            order = impl.queryFirst("is_report_fail=?", new String[]{"1"});
        } catch (Exception e) {
            e.printStackTrace();
            order = null;
        }
        return order;
    }
}
