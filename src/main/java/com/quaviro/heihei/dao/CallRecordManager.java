/*
 * Singleton data-access helper for CallRecord rows built on BaseDBManager's mBeanDao: it inserts
 * records and logs the row id, deletes rows in t_app_callrecord by call_out_in value, and runs
 * filtered queries.
 */
package com.quaviro.heihei.dao;

import com.quaviro.heihei.database.BaseDBManager;
import com.quaviro.heihei.database.bean.CallRecord;
import com.quaviro.heihei.utils.log.Logger;

import java.util.List;
import java.util.Map;

public class CallRecordManager extends BaseDBManager<CallRecord> {
	static CallRecordManager instance;

	private CallRecordManager() {
		super(CallRecord.class);
	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static CallRecordManager getInstance() {
		if (instance == null) {
			instance = new CallRecordManager();
		}
		return instance;
	}

	public void insert(CallRecord callRecord) {
		long rowId = mBeanDao.insert(callRecord);
		Logger.getInstance().log("保存数据 CallRecord---= " + rowId);
	}

	public void deleteByCallOutIn(String call_out_in) {
		// Every row matching the value is removed; the value is bound to the placeholder, not
		// concatenated into the SQL.
		mBeanDao.execSQL("delete from t_app_callrecord where call_out_in=?",
				new String[] { call_out_in });
	}

	public List<CallRecord> query(Map<String, String> params) {
		// Results come back sorted by the time column, newest first.
		return mBeanDao.query(params, " time desc ", null);
	}
}
