/*
 * Checks OrderDbUtils and OrderDaoImpl against the application's order database: rows with the
 * same order id but different report-fail flags are kept apart, queries by flag return the
 * expected first row, and deleting by id alone leaves the row with the other flag.
 */
package com.eltator.gamesdk.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltator.gamesdk.sql.dao.Order;
import com.eltator.gamesdk.sql.dao.OrderDaoImpl;
import com.eltator.gamesdk.sql.utils.OrderDbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDbUtilsTest {

    /**
     * Builds an order whose pay params repeat its id, with type wx and the given report-fail flag.
     */
    private static Order order(String id, int reportFail) {
        Order order = new Order();
        order.setOrderId(id);
        order.setPayParams("{\"orderID\":\"" + id + "\"}");
        order.setType("wx");
        order.setIsReportFail(reportFail);
        return order;
    }

    @Test
    public void savesQueriesByFlagAndDeletesOnlyTheGivenFlag() {
        Context context = RuntimeEnvironment.getApplication();
        OrderDbUtils db = OrderDbUtils.getDefault();
        db.saveOrderInfo(context, order("A1", 0));
        // Same id with the other flag makes a third row rather than replacing the first, as the
        // count of three shows.
        db.saveOrderInfo(context, order("A1", 1));
        db.saveOrderInfo(context, order("B2", 0));

        assertEquals(3, db.queryOrderInfo(context).size());
        // A1 with flag 0 was saved before B2, so it is the first pay-fail row.
        assertEquals("A1", db.queryFirstOrderInfoByPayFail(context).getOrderId());
        assertEquals(1, db.queryFirstOrderInfoByReportFail(context).getIsReportFail());

        // Without a flag only A1's flag-0 row goes; its flag-1 row stays and B2 becomes the first
        // pay-fail row.
        db.delOrderInfo(context, "A1");
        assertNull(db.queryFirstOrderInfoByOrderId(context, "A1", 0));
        assertEquals("A1", db.queryFirstOrderInfoByOrderId(context, "A1", 1).getOrderId());
        assertEquals("B2", db.queryFirstOrderInfoByPayFail(context).getOrderId());
    }

    @Test
    public void replaceAndTheFullListKeepTheTypeAndFlag() {
        Context context = RuntimeEnvironment.getApplication();
        new OrderDaoImpl(context).replace(order("C3", 1));
        assertEquals("C3", OrderDbUtils.getDefault().queryFirstOrderInfoByReportFail(context).getOrderId());
        Order listed = OrderDbUtils.getDefault().queryOrderInfo(context).get(0);
        assertEquals("wx", listed.getType());
        assertEquals(1, listed.getIsReportFail());
        // the database outlives the test
        OrderDbUtils.getDefault().delOrderInfo(context, "C3", 1);
    }
}
