/*
 * Base for database managers. Constructing one opens heihei.db for writing and wraps the
 * connection in a BaseDao for type T, and close releases it. The constructor calls
 * getDatabaseName, so a subclass override runs before that subclass's own fields are initialized.
 */
package com.quaviro.heihei.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quaviro.heihei.BApplication;
import com.quaviro.heihei.dao2.BaseDao;

/****************************************************************************
 * Class Info: 基础的数据库操作类，用来对数据库进行打开和关闭操作，并提供对数据表的操作接口
 ****************************************************************************/
public abstract class BaseDBManager<T> {

	Context _context = null;

	public DatabaseHelper mDatabaseHelper;

	public SQLiteDatabase mSQLiteDatabase;

	public BaseDao<T> mBeanDao;

	public BaseDBManager(Class<?> c) {
		_context = BApplication.context;
		mDatabaseHelper = new DatabaseHelper(_context, getDatabaseName());
		// This call can run DatabaseHelper.onUpgrade on the current thread, so the first manager
		// built after a version bump blocks until both tables are upgraded.
		mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		mBeanDao = new BaseDao<T>(c, mSQLiteDatabase);
	}

	public String getDatabaseName() {
		return "heihei.db";
	}

	/**
	 * After close, every field is null. Any later use of this manager, including a second close,
	 * throws NullPointerException.
	 */
	public void close() {
		_context = null;
		mDatabaseHelper = null;
		mSQLiteDatabase.close();
		mSQLiteDatabase = null;
		mBeanDao = null;
	}

}
