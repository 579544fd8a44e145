package com.quaviro.heihei.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.utils.StringUtils;

/*********************************************************************************
 * Class Info: android 数据库助手类
 *********************************************************************************/
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库版本
     */
    public static final int DATABASE_VERSION = 8;

    /**
     * 数据库升级中的标志
     */
    public static boolean ISUPGRADE = false;

    /**
     * @param context       上下文
     * @param databaseName  数据库名
     */
    public DatabaseHelper(Context context, String databaseName) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on devices that hold an
        // older database.
        super(context, databaseName, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
        // The upgrade runs on this thread, so it is done before onUpgrade returns and the new
        // version is committed. ISUPGRADE stays true until both tables are processed, UserDetail
        // first. oldVersion is not used.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ISUPGRADE = true;
                StringUtils.upgradeTable(db, UserDetail.class, newVersion);
                StringUtils.upgradeTable(db, UserInfo.class, newVersion);
                ISUPGRADE = false;
            }
        }).run();
    }

}
