/*
 * Checks the three DAO managers and DatabaseHelper against Robolectric's SQLite. A UserDetail
 * stored twice under one account stays one row. UserInfo insertOrReplace updates the row found by
 * userid and accid. Call records come back newest first and are deleted by direction. An older
 * database file, opened through DatabaseHelper, gains the columns a bean needs and keeps its rows.
 * The managers' singletons are cleared before each test, because statics outlive each test's
 * application.
 */
package com.quaviro.heihei.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.quaviro.heihei.dao2.BaseDao;
import com.quaviro.heihei.database.DatabaseHelper;
import com.quaviro.heihei.database.bean.CallRecord;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	/**
	 * Without this, getInstance could hand a test the manager kept from an earlier test's
	 * application.
	 */
	@Before
	public void freshDatabase() {
		UserDetailManager.instance = null;
		UserInfoManager.instance = null;
		CallRecordManager.instance = null;
	}

	/**
	 * A HashMap copy, since singletonMap cannot be changed and the UserInfo test adds a second
	 * column to it.
	 */
	private static Map<String, String> where(String column, String value) {
		return new HashMap<String, String>(Collections.singletonMap(column, value));
	}

	@Test
	public void userDetailStoredAgainReplacesItsAccount() {
		UserDetail first = new UserDetail();
		first.account = "13800000001";
		first.nickname = "first";
		first.sex = 1;
		UserDetailManager.getInstance().insert(first);
		UserDetail other = new UserDetail();
		other.account = "13800000002";
		other.nickname = "other";
		UserDetailManager.getInstance().insert(other);
		// The same object goes in again under its account: the store must replace that row, not
		// add one, and sex 1 must survive the rename.
		first.nickname = "renamed";
		UserDetailManager.getInstance().insert(first);

		List<UserDetail> stored = UserDetailManager.getInstance().queryList(where("account", "13800000001"));
		assertEquals(1, stored.size());
		assertEquals("renamed", stored.get(0).nickname);
		assertEquals(1, stored.get(0).sex);
		assertEquals("other", UserDetailManager.getInstance().queryLatest(where("account", "13800000002")).nickname);
		// An account with no row reads back as null, not as an empty bean.
		assertNull(UserDetailManager.getInstance().queryLatest(where("account", "nobody")));
	}

	@Test
	public void userInfoInsertOrReplaceUpdatesTheRowQueriedByFields() {
		UserInfo info = new UserInfo();
		info.userid = "7";
		info.accid = "heihei7";
		// The single quote checks that values are stored and read back whole, not cut at the
		// quote.
		info.nickname = "O'Neil";
		info.age = 25;
		info.isfollow = "0";
		UserInfoManager.getInstance().insert(info);
		info.isfollow = "1";
		UserInfoManager.getInstance().insertOrReplace(info);

		Map<String, String> params = where("userid", "7");
		params.put("accid", "heihei7");
		UserInfo stored = UserInfoManager.getInstance().queryFirst(params);
		assertEquals("1", stored.isfollow);
		assertEquals("O'Neil", stored.nickname);
		assertEquals(25, stored.age);
		// Reading every row with no filter: insert then insertOrReplace of one userid and accid
		// must leave a single row.
		assertEquals(1, UserInfoManager.getInstance().mBeanDao.query(null, null, null).size());
		assertNull(UserInfoManager.getInstance().queryFirst(where("userid", "8")));
	}

	@Test
	public void callRecordsComeNewestFirstAndDeleteByDirection() {
		// Times 100, 300 and 200 give the expected order 2 (300), 3 (200), 1 (100), whatever the
		// insert order.
		CallRecordManager.getInstance().insert(record("1", 0, 100L, true));
		CallRecordManager.getInstance().insert(record("2", 1, 300L, false));
		CallRecordManager.getInstance().insert(record("3", 0, 200L, null));

		List<CallRecord> all = CallRecordManager.getInstance().query(null);
		assertEquals(3, all.size());
		assertEquals("2", all.get(0).userid);
		assertEquals("3", all.get(1).userid);
		assertEquals(Boolean.TRUE, all.get(2).isconnect);
		// Record 3 was stored with a null isconnect and must read back null, not false.
		assertNull(all.get(1).isconnect);

		// Removes records 1 and 3 (direction 0), so only record 2 with time 300 is left under
		// direction 1.
		CallRecordManager.getInstance().deleteByCallOutIn("0");
		List<CallRecord> left = CallRecordManager.getInstance().query(where("call_out_in", "1"));
		assertEquals(1, left.size());
		assertEquals(300L, left.get(0).time);
		assertTrue(CallRecordManager.getInstance().query(where("call_out_in", "0")).isEmpty());
	}

	/**
	 * connected is a Boolean, so a test can store a null.
	 */
	private static CallRecord record(String userid, int callOutIn, long time, Boolean connected) {
		CallRecord record = new CallRecord();
		record.userid = userid;
		record.call_out_in = callOutIn;
		record.time = time;
		record.isconnect = connected;
		return record;
	}

	@Test
	public void anOlderDatabaseGetsTheMissingColumnsBeforeItIsUsedAndKeepsItsRows() {
		// A file with only the two key columns, at one version below the current one, so opening
		// it through DatabaseHelper runs its upgrade.
		SQLiteDatabase old = RuntimeEnvironment.getApplication().openOrCreateDatabase("old.db", 0, null);
		old.execSQL("CREATE TABLE t_app_userinfo (userid TEXT, accid TEXT, PRIMARY KEY (userid, accid))");
		old.execSQL("INSERT INTO t_app_userinfo VALUES ('1', 'heihei1')");
		old.setVersion(DatabaseHelper.DATABASE_VERSION - 1);
		old.close();
		SQLiteDatabase db = new DatabaseHelper(RuntimeEnvironment.getApplication(), "old.db").getWritableDatabase();

		UserInfo info = new UserInfo();
		info.userid = "2";
		info.accid = "heihei2";
		info.sevideo = "v.mp4";
		BaseDao<UserInfo> dao = new BaseDao<UserInfo>(UserInfo.class, db);
		// The insert sets sevideo, which the old table lacked, so it succeeds only if the upgrade
		// added that column.
		assertTrue(dao.insert(info) > 0);
		// The old row '1' plus the new one: the upgrade kept the data.
		assertEquals(2, dao.query(null, null, null).size());
		assertEquals("v.mp4", dao.query(where("userid", "2"), null, null).get(0).sevideo);
	}
}
