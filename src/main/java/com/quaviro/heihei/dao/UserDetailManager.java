/*
 * Singleton store for UserDetail rows. insert stamps each record with the current time before
 * saving, so the time-descending queries list the most recently inserted details first, and
 * queryLatest returns just the first match or null.
 */
package com.quaviro.heihei.dao;

import com.quaviro.heihei.database.BaseDBManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.utils.log.Logger;

import java.util.List;
import java.util.Map;

public class UserDetailManager extends BaseDBManager<UserDetail> {
	static UserDetailManager instance;

	private UserDetailManager() {
		super(UserDetail.class);
	}

	public static UserDetailManager getInstance() {
		if (instance == null) {
			instance = new UserDetailManager();
		}
		return instance;
	}

	public void insert(UserDetail userDetail) {
		// Overwrites any time the caller had set; both queries below order on this stamp.
		userDetail.time = System.currentTimeMillis();
		long rowId = mBeanDao.insert(userDetail);
		Logger.getInstance().log("保存数据UserDetail---= " + rowId);
	}

	public UserDetail queryLatest(Map<String, String> params) {
		List<UserDetail> userDetails = mBeanDao.query(params, " time desc ", null);
		// A null or empty result yields null, so callers must check before using the return value.
		if (userDetails != null && userDetails.size() > 0) {
			return userDetails.get(0);
		} else {
			return null;
		}
	}
	
	public List<UserDetail> queryList(Map<String, String> params) {
		return mBeanDao.query(params, " time desc ", null);
	}
}
