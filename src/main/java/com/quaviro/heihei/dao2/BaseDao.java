/*
 * Wraps one SQLiteDatabase for a single entity class. The constructor creates the entity's table
 * through TableUtils before any other call. insert and query turn entities and query parts into
 * SQL through the builder classes, and query maps result rows back to entities with CursorMapper.
 * execSQL runs a caller-supplied statement. Failures are logged or turned into a -1 row id rather
 * than thrown.
 */
package com.quaviro.heihei.dao2;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.quaviro.heihei.utils.TableUtils;
import com.quaviro.heihei.utils.cursor.CursorMapper;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.sql.InsertSqlBuilder;
import com.quaviro.heihei.utils.sql.SelectSqlBuilder;

import java.util.List;
import java.util.Map;

public class BaseDao<T> {
    private SQLiteDatabase database;
    Class entityClass;
    private String databaseName = "lzydb";
    private static String deletePrefix = "DELETE FROM ";

    public BaseDao(Class entityClass, SQLiteDatabase database) {
        this.database = database;
        this.entityClass = entityClass;
        // This runs before any insert or query, so later statements can expect the table to exist.
        TableUtils.createTable(database, true, this.entityClass);

    }

    /*
     * 插入操作
     */
    public long insert(T entity) {
        String sql = new InsertSqlBuilder(entity).buildInsertSql();
        Logger.getInstance().debug("insert sql:" + sql);
        SQLiteStatement statement = null;

        // The result is -1 on SQLException, otherwise whatever executeInsert returns, which is
        // itself -1 when no row was inserted.
        long rowId = 0;
        try {
            statement = this.database.compileStatement(sql);
            rowId = statement.executeInsert();
        } catch (SQLException e) {
            rowId = -1;
        } finally {
            // The finally block closes the compiled statement whether or not executeInsert
            // succeeded.
            if (statement != null) {
                statement.close();
            }
        }
        return rowId;
    }

    /**
     * 查询操作
     *
     * @param where   查询需要的条件，key为字段名称，value为字段值
     * @param orderBy 查询需要的排序字段
     * @param limit   查询的分页
     * @return List<Bean> 返回符合查询条件的一个list
     */
    public List<T> query(Map<String, String> where, String orderBy,
                         String limit) {
        String sql = new SelectSqlBuilder(this.entityClass, where, orderBy,
                limit).buildSql();
        Logger.getInstance().debug("query sql:" + sql);
        // The selection arguments are null, so any where values must already be written into the
        // SQL string by SelectSqlBuilder.
        Cursor cursor = database.rawQuery(sql, null);
        List<T> resultList = new CursorMapper<T>(this.entityClass,
                cursor).toList();
        // The cursor is closed only after CursorMapper has read every row into the list.
        cursor.close();
        return resultList;
    }

    public void execSQL(String sql, String[] param) {
        Logger.getInstance().debug("update sql:" + sql);
        try {
            // An SQLException is logged together with the SQL and not rethrown, so callers cannot
            // tell success from failure.
            database.execSQL(sql, param);
        } catch (SQLException e) {
            Logger.getInstance().debug(e.getMessage() + " sql:" + sql);
        }

    }
}
