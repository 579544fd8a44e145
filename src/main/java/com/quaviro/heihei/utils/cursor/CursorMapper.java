/*
 * Turns query results into beans of one annotated class. toList walks the cursor on from its
 * current position and builds each bean with the no-argument constructor. It fills every MemberTag
 * or FieldLabel public field from the column TableUtils names for it, converting the value by the
 * field's type in readValue.
 */
package com.quaviro.heihei.utils.cursor;

import android.database.Cursor;

import com.quaviro.heihei.utils.TableUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads every row of a cursor into a new bean of the annotated class, column by column.
 */
public class CursorMapper<T> {

	private Class<?> entityClass;
	private Cursor cursor;

	public CursorMapper(Class<?> entityClass, Cursor cursor) {
		this.entityClass = entityClass;
		this.cursor = cursor;
	}

	@SuppressWarnings("unchecked")
	public List<T> toList() {
		List<T> list = new ArrayList<T>();
		List<Field> fields = TableUtils.getColumnFields(entityClass);
		try {
			// The cursor is moved to its end but not closed; the caller keeps ownership of it.
			while (cursor.moveToNext()) {
				T entity = (T) entityClass.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(TableUtils.getColumnName(field));
					// A column the query left out, or a SQL NULL, leaves the field at its default,
					// such as 0 for an int.
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, readValue(cursor, index, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures, such as a class without an accessible no-argument constructor,
			// surface unchecked.
			throw new IllegalStateException(e);
		}
		return list;
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == boolean.class || type == Boolean.class) {
			// Booleans are stored as INTEGER, so any non-zero value reads back as true.
			return cursor.getInt(index) != 0;
		}
		// Every other field type gets the column's text.
		return cursor.getString(index);
	}
}
