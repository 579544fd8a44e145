/*
 * Wraps one private SharedPreferences file, preferInfo, with typed static getters and setters, and
 * defines the keys stored in it. Every key constant is a fixed prefix joined to the user id from
 * SessionManager, so the same flag is kept apart per account. All of those ids are read once, when
 * this class is first initialized. Setters commit synchronously on the caller's thread, and
 * getters fall back to the given default when a key is absent.
 */
package com.quaviro.heihei.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.quaviro.heihei.BApplication;
import com.quaviro.heihei.utils.log.Logger;

public class PreferenceStore {

    /**
     * Static final strings are evaluated once, at class initialization, so each key carries the id
     * of whoever SessionManager reported at that moment. If another user signs in later in the
     * same process, these keys still hold the earlier id.
     */
    public static final String myselfMenKey = "KEY_MYSELF_MEN" + SessionManager.getInstance().getUserId();
    public static final String myselfWomenKey = "KEY_MYSELF_WOMEN" + SessionManager.getInstance().getUserId();

    public final static String signKey = "KEY_SIGN"+ SessionManager.getInstance().getUserId();//签到
    public final static String abilityKey = "KEY_ABILITY" + SessionManager.getInstance().getUserId();//能力
    public final static String provingKey = "KEY_PROVING"+ SessionManager.getInstance().getUserId();//验证
    public final static String photoKey = "KEY_PHOTO"+ SessionManager.getInstance().getUserId();//照片
    public final static String videoKey = "KEY_VIDEO"+ SessionManager.getInstance().getUserId();//视频
    public final static String callKey = "KEY_CALL"+ SessionManager.getInstance().getUserId();//打电话

    /**
     * The _ED keys form a second set parallel to the keys above, each with its own distinct prefix
     * so that the two sets are stored separately for the same user.
     */
    public final static String signEdKey = "KEY_SIGN_ED"+ SessionManager.getInstance().getUserId();
    public final static String abilityEdKey = "KEY_ABILITY_ED" + SessionManager.getInstance().getUserId();
    public final static String provingEdKey = "KEY_PROVING_ED"+ SessionManager.getInstance().getUserId();
    public final static String photoEdKey = "KEY_PHOTO_ED"+ SessionManager.getInstance().getUserId();
    public final static String videoEdKey = "KEY_VIDEO_ED"+ SessionManager.getInstance().getUserId();
    public final static String callEdKey = "KEY_CALL_ED"+ SessionManager.getInstance().getUserId();

    public final static String currentTimeEdKey = "KEY_CURRENT_TIME_ED"+ SessionManager.getInstance().getUserId();

    public final static String firstIntoKey = "KEY_FIRST_INTO"+ SessionManager.getInstance().getUserId();//第一次进入

    public final static String inviteWeixinKey = "KEY_INVITE_WEIXIN"+ SessionManager.getInstance().getUserId();//邀请 微信
    public final static String inviteFriendKey = "KEY_INVITE_FRIEND"+ SessionManager.getInstance().getUserId();//邀请 朋友圈
    public final static String inviteQqKey = "KEY_INVITE_QQ"+ SessionManager.getInstance().getUserId();//邀请 QQ
    public final static String inviteQzoneKey = "KEY_INVITE_QZONE"+ SessionManager.getInstance().getUserId();//邀请 Qzone
    public final static String inviteSinaKey = "KEY_INVITE_SINA"+ SessionManager.getInstance().getUserId();//邀请 sina

    public final static String inviteFriendWeixinKey = "KEY_INVITE_FRIEND_WEIXIN"+ SessionManager.getInstance().getUserId();//分享给朋友 微信
    public final static String inviteFriendFriendKey = "KEY_INVITE_FRIEND_FRIEND"+ SessionManager.getInstance().getUserId();//分享给朋友 朋友圈
    public final static String inviteFriendQqKey = "KEY_INVITE_FRIEND_QQ"+ SessionManager.getInstance().getUserId();//分享给朋友 QQ
    public final static String inviteFriendQzoneKey = "KEY_INVITE_FRIEND_QZONE"+ SessionManager.getInstance().getUserId();//分享给朋友 Qzone
    public final static String inviteFriendSinaKey = "KEY_INVITE_FRIEND_SINA"+ SessionManager.getInstance().getUserId();//分享给朋友 sina

    /**
     * These two keys use a package-style prefix instead of KEY_, but the per-user suffix is
     * appended the same way as for every other key.
     */
    public final static String  voiceAppKey ="com.and.bing.voice" + SessionManager.getInstance().getUserId();
    public final static String  videoAppKey ="com.and.bing.video" + SessionManager.getInstance().getUserId();

    /**
     * The Lastmodified keys are exactly the ones clearLastModified resets. Any new key of this
     * kind must also be added there, or it will survive the reset.
     */
    public final static String lastModifiedWomenKey = "Lastmodified_women"+ SessionManager.getInstance().getUserId(); //女生列表
    public final static String lastModifiedFansKey  = "Lastmodified_fans"+ SessionManager.getInstance().getUserId(); //我的粉丝列表
    public final static String lastModifiedFoucusKey = "Lastmodified_foucus"+ SessionManager.getInstance().getUserId(); //关注的人列表
    public final static String lastModifiedFooterSeeWhoKey = "Lastmodified_footer_see_who"+ SessionManager.getInstance().getUserId();//我的足迹
    public final static String lastModifiedRankingWhoSeeKey = "Lastmodified_ranking_who_see"+ SessionManager.getInstance().getUserId();//谁看过我
    public final static String lastModifiedBlackListKey = "Lastmodified_balck_list"+ SessionManager.getInstance().getUserId();//黑名单
    public final static String lastModifiedMainFreeKey = "Lastmodified_main_free"+ SessionManager.getInstance().getUserId();//首页空闲时间
    public final static String lastModifiedMainHotKey = "Lastmodified_main_hot"+ SessionManager.getInstance().getUserId();//首页热门的时间
    public final static String lastModifiedMainNearbyKey = "Lastmodified_main_neaby"+ SessionManager.getInstance().getUserId();//首页最近的时间

    /**
     * 清空上次更新时间缓存
     */
    public static void clearLastModified(){
        // Writes an empty string rather than removing each key, so getString afterwards returns ""
        // exactly as it would for a key that was never stored. Each setString call commits on its
        // own, so the nine writes happen one after another.
        setString(lastModifiedWomenKey,"");
        setString(lastModifiedFansKey,"");
        setString(lastModifiedFoucusKey,"");
        setString(lastModifiedFooterSeeWhoKey,"");
        setString(lastModifiedRankingWhoSeeKey,"");
        setString(lastModifiedBlackListKey,"");
        setString(lastModifiedMainFreeKey,"");
        setString(lastModifiedMainHotKey,"");
        setString(lastModifiedMainNearbyKey,"");
    }

    /**
     * 获取配置文件
     */
    public static SharedPreferences getPreferences() {
        // Looks up the file on every call through BApplication.context, so that context must be
        // set before any method in this class runs.
        return BApplication.context.getSharedPreferences("preferInfo",Context.MODE_PRIVATE);
    }

    /**
     * 添加一个boolean类型值
     */
    public static void setBoolean(String key,boolean values) {
        // A fresh editor is made per call, and commit blocks until the value is written, so a get
        // issued right after sees the new value.
        SharedPreferences share = getPreferences();
        Editor edi = share.edit();
        edi.putBoolean(key,values);
        edi.commit();
    }

    /**
     * 获取一个boolean类型值
     */
    public static boolean getBoolean(String key,boolean defaultValue) {
        boolean result = defaultValue;
        SharedPreferences share = getPreferences() ;
        // The value is read twice, once only for the log line. Both reads return the same stored
        // value, or the default when the key is absent.
        Logger.getInstance().log(" share : " +  share);
        if(share != null) {
            Logger.getInstance().log(" share :   key : " + share.getBoolean(key, defaultValue));
            result = share.getBoolean(key,defaultValue);
        }
        return result;
    }

    /**
     * 存放String类型值
     */
    public static void setString(String key,String values) {
        SharedPreferences share = getPreferences() ;
        Editor edi = share.edit();
        edi.putString(key, values);
        edi.commit();
    }

    /**
     * 获取String类型的值
     */
    public static String getString(String key) {
        // Delegates with an empty-string default, so a caller cannot tell an absent key from one
        // that holds "".
        return getStringWithDefault(key,"");
    }

    public static String getStringWithDefault(String key , String defaultValue) {
        String result = defaultValue;
        SharedPreferences share = getPreferences() ;
        if(share != null){
            result = share.getString(key,defaultValue);
        }
        return result;
    }


    /**
     * 获取一个int类型值
     */
    public static int getInt(String key, int defaultValue) {
        SharedPreferences share = getPreferences() ;
        if(share != null) {
            return share.getInt(key,defaultValue);
        }
        return 0;
    }

    /**
     * 存放Int类型值
     */
    public static void setInt(String key,int values) {
        SharedPreferences share = getPreferences() ;
        Editor edi = share.edit();
        edi.putInt(key, values);
        edi.commit();
    }

    /**
     * 获取一个long类型值
     */
    public static long getLong(String key, long defaultValue) {
        // SharedPreferences keeps the type of each key, so reading a key written by setInt through
        // getLong throws ClassCastException instead of widening the value.
        SharedPreferences share = getPreferences() ;
        if(share != null) {
            return share.getLong(key,defaultValue);
        }
        return 0;
    }

    /**
     * 存放long类型值
     */
    public static void setLong(String key,long values) {
        SharedPreferences share = getPreferences() ;
        Editor edi = share.edit();
        edi.putLong(key, values);
        edi.commit();
    }

}
