/*
 * Singleton store for UserInfo rows offering a plain insert, an upsert through raw SQL, and a
 * lookup of the first row matching the given filters. insertOrReplace builds its statement from
 * the columns string and binds the object's fields by position, so the column names, the
 * placeholders and the argument array must agree in order and count, currently 36 each.
 */
package com.quaviro.heihei.dao;

import com.quaviro.heihei.database.BaseDBManager;
import com.quaviro.heihei.database.bean.UserInfo;

import java.util.List;
import java.util.Map;

public class UserInfoManager extends BaseDBManager<UserInfo> {
    static UserInfoManager instance;

    private UserInfoManager() {
        super(UserInfo.class);
    }

    /**
     * Creates the instance on the first call and reuses it afterwards.
     */
    public static UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public void insert(UserInfo userInfo) {
    	mBeanDao.insert(userInfo);
    }
    
    // Placeholders and arguments follow the order of the columns list
    public void insertOrReplace(UserInfo userInfo){
    	// INSERT OR REPLACE makes SQLite delete a row that clashes on a unique or primary key and
    	// write this one instead of failing.
    	String sql = "INSERT OR REPLACE INTO t_app_userinfo ("+columns.toString()+") values "
    			+ "(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? , ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    	// Every bound value is a String, so the numeric age, sex and isvip are appended to an
    	// empty string; an age of 25 is bound as "25".
    	mBeanDao.execSQL(sql , new String[]{userInfo.userid,userInfo.accid, userInfo.nickname, userInfo.icon,
				userInfo.age + "", userInfo.sex + "", userInfo.city, userInfo.birthday,userInfo.txtsign,userInfo.videourl,	
				userInfo.videopic, userInfo.videotime, userInfo.videolike, userInfo.money, userInfo.wealth, userInfo.follow,
				userInfo.fans, userInfo.charm, userInfo.isfollow,userInfo.vorates,userInfo.vostatus,userInfo.virates,
				userInfo.vistatus,userInfo.isauth,userInfo.isvip + "",userInfo.chat,userInfo.chatstatus,userInfo.chatability,
				userInfo.callpraise,userInfo.callsuccesrate,userInfo.videogift,userInfo.level,userInfo.volevel,userInfo.vilevel,userInfo.sephoto,userInfo.sevideo});
    }

    public UserInfo queryFirst(Map<String, String> params) {
    	// No ordering is passed, so which matching row counts as first depends on the order the
    	// database returns.
    	List<UserInfo> users = mBeanDao.query(params, null, null);
		if (users != null && users.size() > 0) {
			return users.get(0);
		} else {
			return null;
		}
    }
    
    /**
     * A new field means adding its name here, one more placeholder and one more argument in
     * insertOrReplace.
     */
    private String columns = "userid,accid,nickname,icon,age,sex,city,birthday,txtsign,videourl,videopic,videotime,videolike,"
    		+ "money,wealth,follow,fans,charm,isfollow,vorates,vostatus,virates,vistatus,isauth,isvip,chat,chatstatus,chatability,callpraise,callsuccesrate,videogift,level,volevel,vilevel,sephoto,sevideo";
}
