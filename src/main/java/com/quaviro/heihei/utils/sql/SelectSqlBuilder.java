package com.quaviro.heihei.utils.sql;

import android.database.DatabaseUtils;

import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.TableUtils;

import java.util.Map;

/**
 * The SELECT of an annotated bean's table: each where entry a column = value condition (values
 * written as escaped SQL literals), joined by AND; orderBy and limit as given.
 */
public class SelectSqlBuilder {

	private Class<?> entityClass;
	private Map<String, String> where;
	private String orderBy;
	private String limit;

	public SelectSqlBuilder(Class<?> entityClass, Map<String, String> where, String orderBy, String limit) {
		this.entityClass = entityClass;
		this.where = where;
		this.orderBy = orderBy;
		this.limit = limit;
	}

	public String buildSql() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(TableUtils.getTableName(entityClass));
		if (where != null && !where.isEmpty()) {
			String and = " WHERE ";
			for (Map.Entry<String, String> entry : where.entrySet()) {
				sql.append(and).append(entry.getKey());
				if (entry.getValue() == null) {
					sql.append(" IS NULL");
				} else {
					sql.append(" = ").append(DatabaseUtils.sqlEscapeString(entry.getValue()));
				}
				and = " AND ";
			}
		}
		if (!StringUtils.isEmpty(orderBy)) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (!StringUtils.isEmpty(limit)) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}
}
