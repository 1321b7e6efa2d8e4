/*
 * Defines and opens the SQLite database eltator.db with its one order table, and shares its column
 * names as constants with the DAO. getInstance builds one helper lazily under double-checked
 * locking. onCreate makes the table with all five columns. onUpgrade adds the type and
 * is_report_fail columns to a table made before version 2.
 */
package com.eltator.gamesdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltator.gamesdk.utils.LogUtil;

/**
 * Process-wide helper for eltator.db, which holds the single order table.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {
    public static final String TABLE_ELTATOR = "eltator_order_table";
    public static final String ELTATOR_ID = "id";
    public static final String ORDER_ID = "order_id";
    public static final String ORDER_PAYPARAMS = "pay_params";
    public static final String ORDER_TYPE = "type";
    public static final String ORDER_IS_REPORT_FAIL = "is_report_fail";
    private static final String DB_NAME = "eltator.db";
    /**
     * Raising this needs a new case in onUpgrade; any other newVersion falls to the empty default
     * branch.
     */
    private static final int DB_VERSION = 2;
    private static MyDatabaseHelper sInstance;
    public static final String CREATE_ORDER_TABLE = "create table eltator_order_table ("
            + " id integer primary key autoincrement, "
            + "order_id text, "
            + "pay_params text,"
            + "type text,"
            + "is_report_fail integer)";

    private MyDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Only the first caller's context builds the helper; contexts passed later are ignored.
     */
    public static MyDatabaseHelper getInstance(Context context) {

        if (null == sInstance) {
            synchronized (MyDatabaseHelper.class) {
                if (null == sInstance) {
                    sInstance = new MyDatabaseHelper(context);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.e("数据表格创建成功");
        db.execSQL(CREATE_ORDER_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.e("更新数据表");
        switch (newVersion) {
            case DB_VERSION:
                // Existing rows get type '' and is_report_fail 0, so they match lookups on
                // is_report_fail=0.
                String type = "alter table eltator_order_table add column type text default ''";
                String is_report_fail = "alter table eltator_order_table add column is_report_fail integer default 0";
                db.execSQL(type);
                db.execSQL(is_report_fail);
                break;
            default:
                break;
        }

    }
}
