/*
 * Implements IBaseDao with fixed results: insert returns -1 or false, update and delete return 0,
 * and every select returns null. Its one working helper opens or creates a SQLite file in a given
 * directory. It does so only when the storage permission group was requested, and returns null in
 * every other case.
 */
package com.eltator.reportbus.async.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.eltator.reportbus.util.Logger;
import com.eltator.reportbus.util.MilitaryBox;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BaseDao<T> implements IBaseDao<T> {
    @Override
    public long insert(T entity) {
        return -1L;
    }

    @Override
    public boolean insert(List<T> entities) {
        return false;
    }

    @Override
    public int update(T entity, String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        return 0;
    }

    @Override
    public List<T> selectAll() {
        return null;
    }

    @Override
    public List<T> selectWithArgs(String[] conditions) {
        return null;
    }

    @Override
    public T selectSingle(Map<String, Object> conditions) {
        return null;
    }

    SQLiteDatabase createDbOnSDCard(Context context, String targetDir, String dbName) {
        if (MilitaryBox.isPermissionGroupRequested(context, MilitaryBox.STORAGE)) {
            File dbFile = new File(targetDir, dbName);
            if (dbFile.exists()) {
                return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
            }
            try {
                // createNewFile returns false if the file appeared after the exists check, and
                // this method then returns null rather than opening it.
                boolean newFile = dbFile.createNewFile();
                if (newFile) {
                    return SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                }
            } catch (Throwable e) {
                // Any failure, including I/O or security errors, is logged and ends in null.
                Logger.e("create db failed", e);
            }
        }
        return null;
    }
}
