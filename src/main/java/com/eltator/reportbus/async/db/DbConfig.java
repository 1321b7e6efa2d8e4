/*
 * Mutable holder for database settings: context, file name, version and a save directory. The
 * version is 1 until set; the other fields stay null until set.
 */
package com.eltator.reportbus.async.db;

import android.content.Context;

public class DbConfig {
    private Context context; //context
    private String dbName; //database name
    private int dbVersion = 1; //database version
    private String targetDir;//database save dir on sdcard

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getDbVersion() {
        return dbVersion;
    }

    public void setDbVersion(int dbVersion) {
        this.dbVersion = dbVersion;
    }

    public String getTargetDir() {
        return targetDir;
    }

    public void setTargetDir(String targetDir) {
        this.targetDir = targetDir;
    }
}
