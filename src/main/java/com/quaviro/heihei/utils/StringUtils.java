package com.quaviro.heihei.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import com.quaviro.heihei.BApplication;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.log.Logger;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StringUtils {

	// Null, or an empty string form; callers pass strings and Object-typed values.
	public static boolean isEmpty(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	public static String getUdid() {
		return Settings.Secure.getString(BApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	// The part before "$" in the Authorization header of a logged-in user: the session token that
	// login stores in SessionManager.token.
	public static String getAuthPrefix() {
		return SessionManager.getInstance().getToken();
	}

	public static String join(List<String> list) {
		return listToString(list);
	}

	public static String listToString(List<String> list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
	}

	// After a database upgrade: creates the bean's table when missing and adds each column the
	// class has and the table lacks, so the rows kept from the older version stay.
	public static void upgradeTable(SQLiteDatabase db, Class<?> clazz, int newVersion) {
		TableUtils.createTable(db, true, clazz);
		String table = TableUtils.getTableName(clazz);
		Set<String> columns = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
		while (cursor.moveToNext()) {
			columns.add(cursor.getString(cursor.getColumnIndex("name")));
		}
		cursor.close();
		for (Field field : TableUtils.getColumnFields(clazz)) {
			String column = TableUtils.getColumnName(field);
			if (!columns.contains(column)) {
				db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + column + " " + TableUtils.getColumnType(field));
			}
		}
		Logger.getInstance().info("upgradeTable " + table + " to version " + newVersion);
	}
}
