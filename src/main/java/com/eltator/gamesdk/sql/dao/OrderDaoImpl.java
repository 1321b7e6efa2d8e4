/*
 * Reads and writes eltator_order_table through the shared MyDatabaseHelper. add, update and
 * replace copy the same four Order fields into ContentValues and leave the id to the database.
 * delete and queryFirst match on their selection, and query and queryFirst rebuild Order objects
 * column by column. replace empties the table and inserts one row inside a transaction, so
 * afterward only that order remains. Every call gets its database from the helper, so callers need
 * no open or close order.
 */
package com.eltator.gamesdk.sql.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.gamesdk.sql.MyDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderDaoImpl implements OrderDao {

    /**
     * Taken from the process-wide singleton, so every DAO instance uses the same helper and
     * connection.
     */
    MyDatabaseHelper myDatabaseHelper;

    public OrderDaoImpl(Context context) {
        myDatabaseHelper = MyDatabaseHelper.getInstance(context);
    }

    @Override
    public void add(Order info) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MyDatabaseHelper.ORDER_ID, info.getOrderId());
        contentValues.put(MyDatabaseHelper.ORDER_PAYPARAMS, info.getPayParams());
        contentValues.put(MyDatabaseHelper.ORDER_TYPE, info.getType());
        contentValues.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, info.getIsReportFail());
        db.insert(MyDatabaseHelper.TABLE_ELTATOR, null, contentValues);
        contentValues.clear();
    }

    @Override
    public void delete(String orderId, int isReportFail) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // Selection args are strings: isReportFail 1 becomes "1", which SQLite compares against
        // the integer column as the number 1.
        db.delete(MyDatabaseHelper.TABLE_ELTATOR, "order_id=? and is_report_fail=?", new String[]{orderId, isReportFail + ""});
    }

    @Override
    public void update(Order info) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(MyDatabaseHelper.ORDER_ID, info.getOrderId());
        contentValues.put(MyDatabaseHelper.ORDER_PAYPARAMS, info.getPayParams());
        contentValues.put(MyDatabaseHelper.ORDER_TYPE, info.getType());
        contentValues.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, info.getIsReportFail());
        // Every row with this order_id is updated, not just one. A null orderId becomes the text
        // "null" through String.valueOf.
        db.update(MyDatabaseHelper.TABLE_ELTATOR, contentValues, MyDatabaseHelper.ORDER_ID + "=?", new String[]{String.valueOf(info.getOrderId())});
        contentValues.clear();
    }

    @Override
    public List<Order> query() {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        // All-null arguments select every column and every row, with no ordering clause.
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_ELTATOR, null, null, null, null, null, null);
        // On an empty table the loop never runs, and an empty list is returned.
        List<Order> list = null;
        if (cursor != null) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so the lookup works whatever order the columns
                // have in the table.
                int id = cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ELTATOR_ID));
                Order info = new Order();
                info.setId(id);
                info.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
                info.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
                info.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
                info.setIsReportFail(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_REPORT_FAIL)));
                list.add(info);
            }
        }
        cursor.close();
        return list;
    }

    public Order queryFirst(String selection, String[] selectionArgs) {
        SQLiteDatabase db = myDatabaseHelper.getReadableDatabase();
        // Each ? in selection is bound to selectionArgs in order; with a null selection every row
        // matches.
        Cursor cursor = db.query(MyDatabaseHelper.TABLE_ELTATOR, null, selection, selectionArgs, null, null, null);
        Order info = null;
        // Only the first matching row is read; if there is none, null is returned.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ELTATOR_ID));
            info = new Order();
            info.setId(id);
            info.setOrderId(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_ID)));
            info.setPayParams(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_PAYPARAMS)));
            info.setType(cursor.getString(cursor.getColumnIndex(MyDatabaseHelper.ORDER_TYPE)));
            info.setIsReportFail(cursor.getInt(cursor.getColumnIndex(MyDatabaseHelper.ORDER_IS_REPORT_FAIL)));
            cursor.close();
        }else {
            cursor.close();
        }
        return info;
    }

    @Override
    public void replace(Order info) {
        SQLiteDatabase db = myDatabaseHelper.getWritableDatabase();
        // The delete and the insert happen together or not at all.
        db.beginTransaction();
        try {
            // A null where clause deletes every row, not only rows with this order id.
            db.delete(MyDatabaseHelper.TABLE_ELTATOR, null, null);
            ContentValues contentValues = new ContentValues();
            contentValues.put(MyDatabaseHelper.ORDER_ID, info.getOrderId());
            contentValues.put(MyDatabaseHelper.ORDER_PAYPARAMS, info.getPayParams());
            contentValues.put(MyDatabaseHelper.ORDER_TYPE, info.getType());
            contentValues.put(MyDatabaseHelper.ORDER_IS_REPORT_FAIL, info.getIsReportFail());
            db.insert(MyDatabaseHelper.TABLE_ELTATOR, null, contentValues);
            // Without this call, endTransaction rolls back. An exception before this point
            // therefore keeps the old rows and reaches the caller.
            db.setTransactionSuccessful();
            contentValues.clear();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }
    }


}
