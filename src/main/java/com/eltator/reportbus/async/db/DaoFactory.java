/*
 * Hands out one cached DAO per class name, built on first request with double-checked locking on
 * the cache map. Only ReportDao has a recipe: it gets the fixed report database name and version
 * 3. Any other class returns null and is never cached.
 */
package com.eltator.reportbus.async.db;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DaoFactory {
    private final static Map<String, IBaseDao> cache = new ConcurrentHashMap<>();
    private static String DATA_HUB_REPORT_NAME = "data_hub_report.db";
    private static int DATA_HUB_REPORT_VERSION = 3;

    public static IBaseDao getDao(Context context, Class<?> genericsClass) {
        String name = genericsClass.getName();
        IBaseDao dao = cache.get(name);
        if (dao == null) {
            synchronized (cache) {
                if (genericsClass == ReportDao.class) {
                    // Checked again under the lock so that two threads racing past the first get
                    // build only one ReportDao.
                    dao = cache.get(name);
                    if (dao == null) {
                        DbConfig dbConfig = new DbConfig();
                        dbConfig.setContext(context);
                        dbConfig.setDbName(DATA_HUB_REPORT_NAME);
                        dbConfig.setDbVersion(DATA_HUB_REPORT_VERSION);
                        dao = new ReportDao(dbConfig);
                        cache.put(name, dao);
                    }
                }
            }
        }
        return dao;
    }

}
