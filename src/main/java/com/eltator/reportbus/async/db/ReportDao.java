/*
 * Stores Report records in an Android SQLite table and reads them back, guarding every public
 * method by synchronizing on the DAO instance. The constructor chooses the database. In debug
 * builds with a target directory it tries createDbOnSDCard; otherwise the nested helper opens the
 * app database and builds the schema. Each write runs in its own transaction, and exceptions are
 * logged rather than thrown. When a write fails, the value from the matching BaseDao call is
 * returned instead. selectWithArgs depends on the order of its two placeholder arguments.
 */
package com.eltator.reportbus.async.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.eltator.reportbus.pojo.Report;
import com.eltator.reportbus.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Each write override first calls the BaseDao version and keeps that result as a fallback, then
 * runs the real SQL against the report table; selectAll and selectSingle only delegate.
 */
public final class ReportDao extends BaseDao<Report> {

    /**
     * Set once in the constructor and shared by every method, always used while holding this
     * object's monitor.
     */
    private SQLiteDatabase database;
    /**
     * Name of the only table created in onCreate and targeted by every statement here.
     */
    private String REPORT_TABLE = "report";

    /**
     * Leaves database unset, so only the DbConfig constructor yields a usable DAO.
     */
    @SuppressWarnings(value = {"unused"})
    private ReportDao() {

    }

    ReportDao(DbConfig dbConfig) {
        if (dbConfig == null) {
            Logger.e(new RuntimeException("dbConfig is null"));
        }

        if (dbConfig.getContext() == null) {
            Logger.e(new RuntimeException("db context is null"));
        }

        // An external database is tried only when Logger.DEBUG is set and a target directory is
        // given; otherwise database is still null after this block.
        if (Logger.DEBUG) {
            if (!TextUtils.isEmpty(dbConfig.getTargetDir())) {
                database = createDbOnSDCard(dbConfig.getContext(), dbConfig.getTargetDir(), dbConfig.getDbName());
            }
        }

        // Reached in non-debug builds, without a target directory, or when the external database
        // was not opened.
        if (database == null) {
            ReportDBHelper reportDBHelper = new ReportDBHelper(dbConfig.getContext().getApplicationContext(), dbConfig.getDbName(), dbConfig.getDbVersion());
            // getWritableDatabase creates the file and runs onCreate or onUpgrade as the version
            // requires before returning.
            database = reportDBHelper.getWritableDatabase();
        }
    }

    @Override
    public long insert(@NonNull Report report) {
        synchronized (this) {
            // Returned unchanged if the insert below throws; on success it is replaced by the new
            // row id.
            long flg = super.insert(report);

            try {
                database.beginTransaction();

                ContentValues values = new ContentValues();

                values.put("user_id", report.getUserId());
                values.put("click_id", report.getClickId());
                values.put("user_name", report.getUserName());

                values.put("trace", report.getTrace());
                values.put("click_time", report.getClickTime());
                values.put("ext", report.getAdditionalParameters());

                // Booleans are stored as 1 or 0 in the INTEGER column, matching the == 1 test in
                // selectWithArgs.
                values.put("is_right_now", report.isRightNow() ? 1 : 0);

                // insertOrThrow raises instead of returning -1, so a failed insert skips
                // setTransactionSuccessful and the transaction is rolled back.
                flg = database.insertOrThrow(REPORT_TABLE, null, values);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                try {
                    // endTransaction commits only if setTransactionSuccessful ran; its own failure
                    // is logged so the method still returns.
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }

            return flg;
        }
    }

    @Override
    public boolean insert(@NonNull List<Report> reportList) {
        synchronized (this) {
            // Kept unless the whole batch commits, in which case it becomes true.
            boolean flg = super.insert(reportList);
            SQLiteStatement stat = null;
            try {
                // The column order fixes the bind indexes below: 1 user_id, 2 user_name, 3 trace,
                // 4 click_id, 5 click_time, 6 ext, 7 is_right_now.
                String sql = "INSERT INTO " + REPORT_TABLE + " (user_id, user_name, trace, click_id, click_time, ext, is_right_now) VALUES (?,?,?,?,?,?,?)";

                // One compiled statement is reused for every row, so the SQL is parsed once per
                // batch.
                stat = database.compileStatement(sql);

                // All rows share one transaction, so an exception on any row rolls back the whole
                // batch; an empty list commits nothing and still returns true.
                database.beginTransaction();

                for (Report report : reportList) {
                    // Drop values bound for the previous row so skipped columns stay NULL
                    stat.clearBindings();

                    // Null or empty user ids are left unbound and thus stored as NULL; the same
                    // holds for user_name and ext.
                    if (!TextUtils.isEmpty(report.getUserId())) {
                        stat.bindString(1, report.getUserId());
                    }

                    if (!TextUtils.isEmpty(report.getUserName())) {
                        stat.bindString(2, report.getUserName());
                    }

                    // trace and click_id are bound without a check; a null makes bindString throw,
                    // which aborts and rolls back the batch.
                    stat.bindString(3, report.getTrace());
                    stat.bindString(4, report.getClickId());
                    stat.bindLong(5, report.getClickTime());

                    if (!TextUtils.isEmpty(report.getAdditionalParameters())) {
                        stat.bindString(6, report.getAdditionalParameters());
                    }

                    stat.bindLong(7, report.isRightNow() ? 1 : 0);

                    stat.executeInsert();
                }

                database.setTransactionSuccessful();

                flg = true;
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
                // The statement is closed after the transaction ends, whether or not the batch
                // succeeded.
                if (stat != null) {
                    stat.close();
                }
            }
            return flg;
        }
    }

    @Override
    public int update(Report report, String whereClause, String[] whereArgs) {
        synchronized (this) {
            // Returned unchanged if the update throws; otherwise replaced by the number of rows
            // changed.
            int count = super.update(report, whereClause, whereArgs);

            try {
                database.beginTransaction();

                ContentValues values = new ContentValues();
                values.put("user_id", report.getUserId());
                values.put("user_name", report.getUserName());
                values.put("trace", report.getTrace());
                values.put("click_id", report.getClickId());
                values.put("click_time", report.getClickTime());

                values.put("ext", report.getAdditionalParameters());
                values.put("is_right_now", report.isRightNow());

                // whereClause and whereArgs pass straight through; a null whereClause updates
                // every row.
                count = database.update(REPORT_TABLE, values, whereClause, whereArgs);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }

            return count;
        }
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        synchronized (this) {
            // Returned unchanged if the delete throws; otherwise replaced by the number of rows
            // removed.
            int count = super.delete(whereClause, whereArgs);

            try {
                database.beginTransaction();

                // A null whereClause deletes every row of the table.
                count = database.delete(REPORT_TABLE, whereClause, whereArgs);

                database.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                try {
                    database.endTransaction();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
            return count;
        }
    }

    @Override
    public List<Report> selectAll() {
        synchronized (this) {
            return super.selectAll();
        }
    }

    @Override
    public List<Report> selectWithArgs(String[] whereArgs) {
        synchronized (this) {
            List<Report> list = new ArrayList<>();
            try {
                // whereArgs must hold two strings in order: the is_right_now value and the row
                // limit. For example, {"1", "20"} yields at most 20 rows flagged 1, oldest
                // click_time first. A different count throws, and an empty list is returned.
                Cursor cursor =
                        database.rawQuery("SELECT * FROM " + REPORT_TABLE + " WHERE is_right_now=? ORDER BY click_time ASC LIMIT ?", whereArgs);

                Report report;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Columns are looked up by name, so the column order of SELECT * does not
                        // matter.
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                        String user_name = cursor.getString(cursor.getColumnIndex("user_name"));
                        String trace = cursor.getString(cursor.getColumnIndex("trace"));
                        String click_id = cursor.getString(cursor.getColumnIndex("click_id"));

                        int click_time = cursor.getInt(cursor.getColumnIndex("click_time"));
                        String ext = cursor.getString(cursor.getColumnIndex("ext"));

                        boolean is_right_now = (cursor.getInt(cursor.getColumnIndex("is_right_now")) == 1);

                        report = new Report(id, user_id, user_name, trace, click_id, click_time, ext, is_right_now);
                        list.add(report);
                    }
                    // Reached only when the loop finishes; if mapping throws, the catch logs and
                    // the rows collected so far are returned.
                    cursor.close();
                }
            } catch (Exception e) {
                Logger.e(e.getMessage());
            }

            // Never null: empty when nothing matches or the query fails.
            return list;
        }
    }

    @Override
    public Report selectSingle(Map<String, Object> whereEqualMap) {
        synchronized (this) {
            return super.selectSingle(whereEqualMap);
        }
    }

    /**
     * 数据库处理类
     */
    private class ReportDBHelper extends SQLiteOpenHelper {


        /**
         * A null CursorFactory makes SQLiteOpenHelper use its default cursors.
         */
        ReportDBHelper(Context context, String name, int version) {
            super(context, name, null, version);
            Logger.d("SQLiteDatabase version " + version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.beginTransaction();

                // Report
                String reportSql = "CREATE TABLE " + REPORT_TABLE + " (id INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, " +
                        " user_id CHAR(20), " +
                        " user_name CHAR(20), " +
                        " trace CHAR(20), " +
                        " click_id CHAR(30) NOT NULL, click_time INTEGER, ext NVARCHAR, is_right_now INTEGER)";

                // id is generated by AUTOINCREMENT, and click_id is the only data column declared
                // NOT NULL.
                db.execSQL(reportSql);

                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
            Logger.d("SQLiteDatabase onCreate");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.beginTransaction();
                // Lists every table except sqlite_sequence, which SQLite keeps for AUTOINCREMENT
                // and which is not dropped here.
                Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
                if (c != null) {
                    while (c.moveToNext()) {//遍历出表名
                        // Every listed table is dropped, so an upgrade discards all stored reports
                        // instead of migrating them.
                        db.execSQL("DROP TABLE " + c.getString(0));// 执行删除
                    }
                }
                if (c != null) {
                    c.close();
                }

                db.setTransactionSuccessful();
            } catch (Exception e) {
                Logger.e(e.getMessage());
            } finally {
                try {
                    db.endTransaction();
                } catch (Exception e) {
                    Logger.e(e.getMessage());
                }
            }
            Logger.d("onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
            // Recreates the report table after the drop transaction has ended, leaving an empty
            // table at the new version.
            onCreate(db);
        }
    }
}
