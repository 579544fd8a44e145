package com.quaviro.heihei.utils;

import android.database.sqlite.SQLiteDatabase;

import com.quaviro.heihei.annotation.FieldLabel;
import com.quaviro.heihei.annotation.MemberTag;
import com.quaviro.heihei.annotation.TypeTag;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Tables of the annotated beans: the table is named by the class's TypeTag description, a column
 * by each field's MemberTag name or FieldLabel label. The MemberTag columns are the primary key,
 * so a row inserted again under the same key replaces the old one.
 */
public class TableUtils {

	public static void createTable(SQLiteDatabase db, boolean ifNotExists, Class<?> clazz) {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		if (ifNotExists) {
			sql.append("IF NOT EXISTS ");
		}
		sql.append(getTableName(clazz)).append(" (");
		List<String> keys = new ArrayList<String>();
		for (Field field : getColumnFields(clazz)) {
			sql.append(getColumnName(field)).append(' ').append(getColumnType(field)).append(", ");
			if (field.isAnnotationPresent(MemberTag.class)) {
				keys.add(getColumnName(field));
			}
		}
		if (keys.isEmpty()) {
			sql.setLength(sql.length() - 2);
		} else {
			sql.append("PRIMARY KEY (").append(StringUtils.join(keys)).append(')');
		}
		db.execSQL(sql.append(')').toString());
	}

	public static String getTableName(Class<?> clazz) {
		return clazz.getAnnotation(TypeTag.class).description();
	}

	public static List<Field> getColumnFields(Class<?> clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Field field : clazz.getFields()) {
			if (field.isAnnotationPresent(MemberTag.class) || field.isAnnotationPresent(FieldLabel.class)) {
				fields.add(field);
			}
		}
		return fields;
	}

	public static String getColumnName(Field field) {
		MemberTag member = field.getAnnotation(MemberTag.class);
		return member != null ? member.name() : field.getAnnotation(FieldLabel.class).label();
	}

	public static String getColumnType(Field field) {
		Class<?> type = field.getType();
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return type.isPrimitive() || Number.class.isAssignableFrom(type) || type == Boolean.class ? "INTEGER" : "TEXT";
	}
}
