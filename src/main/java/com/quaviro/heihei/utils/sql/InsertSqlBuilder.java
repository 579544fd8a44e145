package com.quaviro.heihei.utils.sql;

import android.database.DatabaseUtils;

import com.quaviro.heihei.utils.TableUtils;

import java.lang.reflect.Field;

/**
 * The INSERT OR REPLACE statement of one annotated bean, its values written into the text as
 * escaped SQL literals (BaseDao compiles it with no bound arguments).
 */
public class InsertSqlBuilder {

	private Object entity;

	public InsertSqlBuilder(Object entity) {
		this.entity = entity;
	}

	public String buildInsertSql() {
		StringBuilder columns = new StringBuilder();
		StringBuilder values = new StringBuilder();
		try {
			for (Field field : TableUtils.getColumnFields(entity.getClass())) {
				Object value = field.get(entity);
				if (columns.length() > 0) {
					columns.append(", ");
					values.append(", ");
				}
				columns.append(TableUtils.getColumnName(field));
				if (value == null) {
					values.append("NULL");
				} else if (value instanceof Boolean) {
					values.append((Boolean) value ? 1 : 0);
				} else if (value instanceof Number) {
					values.append(value);
				} else {
					values.append(DatabaseUtils.sqlEscapeString(value.toString()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		return "INSERT OR REPLACE INTO " + TableUtils.getTableName(entity.getClass()) + " (" + columns + ") VALUES ("
				+ values + ")";
	}
}
