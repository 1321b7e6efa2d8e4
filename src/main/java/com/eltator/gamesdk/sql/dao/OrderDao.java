package com.eltator.gamesdk.sql.dao;

import java.util.List;

/**
 * Access to the saved pay orders.
 */
public interface OrderDao {

    void add(Order info);

    void delete(String orderId, int isReportFail);

    void update(Order info);

    List<Order> query();

    void replace(Order info);
}
