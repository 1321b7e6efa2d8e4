/*
 * Generic row access for table type T: single and bulk inserts, update and delete by where clause
 * and arguments, and three kinds of select.
 */
package com.eltator.reportbus.async.db;

import java.util.List;
import java.util.Map;

/**
 * Table access for one kind of row.
 */
public interface IBaseDao<T> {

    long insert(T entity);

    boolean insert(List<T> entities);

    int update(T entity, String whereClause, String[] whereArgs);

    int delete(String whereClause, String[] whereArgs);

    List<T> selectAll();

    List<T> selectWithArgs(String[] conditions);

    T selectSingle(Map<String, Object> conditions);
}
