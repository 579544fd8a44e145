/*
 * Holds app-wide session data in a lazily created singleton: the user's details, login info stored
 * in DataCache under "login_info", profile and location fields, and several static flags. User
 * details load from UserDetailManager on first access and live in a static field; the money and
 * income setters write the updated record back, and the money setter also sends a broadcast. Other
 * helpers read package info, request runtime permissions on Android 6.0 and later, check installed
 * packages and read screen size.
 */
package com.quaviro.heihei.cache;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.quaviro.heihei.BApplication;
import com.quaviro.heihei.bean.LoginInfo2;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.utils.CryptoUtils;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.demo.config.preference.UserPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionManager {

	private static SessionManager instance = null;
	/**
	 * Static, so every reader shares one record; reset clears it and getUserDetail loads it again.
	 */
	private static UserDetail userDetail;
	private LoginInfo2 loginInfo;
	/**
	 * Captured when the singleton is built, so BApplication.context must be set before the first
	 * getInstance call.
	 */
	public Context context = BApplication.context;
	private String accid = "";
	private String userid = "";

	public static int channel = 2001;

	public static boolean debugMode = false;
	public static boolean downTimeFlag = false;
	public static Map<String, String> extras = new HashMap<String, String>();

	public Map<String, View> viewCache = new HashMap<String, View>();
	public Map<String, TextView> textViewCache = new HashMap<String, TextView>();
	private String inviteCode = "";
	private String shareCode = "";

	public String sessionTitle = "";
	public String sessionSubtitle = "";

	private boolean autoPlay = false;
	// 初始化缓存
	private DataCache dataCache = DataCache.getInstance(context);
	public static int sortMode = 2;

	/**
	 * Creates the instance on first use, checking null again inside the class lock so racing
	 * threads build only one.
	 */
	public static SessionManager getInstance() {
		if (instance == null) {
			synchronized (SessionManager.class) {
				if (instance == null) {
					instance = new SessionManager();
				}
			}
		}

		return instance;
	}

	public boolean needRefresh = false;

	public boolean isRunning = false;

	public boolean isPaused = false;

	public static String phone;
	public static String token;
	public static String userAccount;

	/**
	 * Clears only the user and login fields; invite code, location and other fields stay. The
	 * "login_info" entry on disk remains, so getLoginInfo reloads it.
	 */
	public void reset() {
		userDetail = null;
		loginInfo = null;
		userid = null;
		userAccount = null;
		accid = null;
		token = null;
		phone = null;
	}

	public UserDetail getUserDetail() {
		if (userDetail == null) {
			// Loads the most recent stored record; if none exists this stays null and the query
			// runs again on the next call.
			userDetail = UserDetailManager.getInstance().queryLatest(null);
		}
		return userDetail;
	}

	public void setUserDetail(UserDetail userDetail) {
		SessionManager.userDetail = userDetail;
	}

	public String getPhone() {
		return phone;
	}

	public String getToken() {
		return token;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getAccid() {
		// Reads only an already loaded record and does not load one; otherwise it returns the last
		// value, which is null after reset.
		if (userDetail != null) {
			accid = userDetail.accid;
		}
		return accid;
	}

	public String getUserId() {
		if (userDetail != null) {
			userid = userDetail.userid;
		}
		// Unlike getAccid, never returns null: a missing id becomes "".
		if (userid == null) {
			userid = "";
		}
		return userid;
	}

	public String passThrough(String userId) {
		return userId;
	}

	/***
	 * Encrypts the gift wall URL using the user's token.
	 */
	public String encryptGiftWallUrl(String giftWallUrl) {
		String encryptString = "";
		try {

			// The plain URL is logged before encryption.
			Logger.getInstance().log(
					"giftWallUrl  encryptString : " + giftWallUrl);
			// Passes the token and its first 16 characters to CryptoUtils.encrypt; any exception,
			// such as no loaded user or a token shorter than 16 characters, yields "".
			encryptString = CryptoUtils.encrypt(giftWallUrl, userDetail.token,
					userDetail.token.substring(0, 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encryptString;
	}

	public String getVersionName() {
		return getPackageInfo().versionName;
	}

	/**
	 * 获取可执行程序的信息。包名，版本，icon等信息
	 * 
	 * @return
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}

	public boolean isLoggedIn() {
		// Reads the static userDetail directly; none loaded means no one is logged in.
		if (userDetail == null || StringUtils.isEmpty(userDetail.userid)) {
			return false;
		} else {
			return true;
		}
	}

	public LoginInfo2 getLoginInfo() {
		// Loaded from the disk cache once, then kept in memory; the null check recreates the cache
		// handle if needed.
		if (loginInfo == null) {
			if (dataCache == null) {
				dataCache = DataCache.getInstance(context);
			}
			loginInfo = (LoginInfo2) dataCache
					.getObject("login_info");
		}
		return loginInfo;
	}

	public void setLoginInfo(LoginInfo2 loginInfo) {
		this.loginInfo = loginInfo;
		if (dataCache == null) {
			dataCache = DataCache.getInstance(context);
		}
		// Stored without expiry, so it persists until overwritten or the cache is cleared.
		dataCache.putObject("login_info", loginInfo);
	}

	// 这个 将更新本缺中的userDetail
	public void setMoney(Double money) {
		userDetail = getUserDetail();
		// Stored as text, for example 12.5 becomes "12.5", before the record is saved through
		// insert.
		userDetail.money = money + "";
		UserDetailManager.getInstance().insert(userDetail);

		// The broadcast carries no extras, so receivers read the new value from the session or the
		// store.
		Intent mIntent = new Intent("com.quaviro.heihei.p2p.message.money");
		context.sendBroadcast(mIntent);

	}

	public void setIncome(String income) {
		userDetail = getUserDetail();
		userDetail.income = income;
		UserDetailManager.getInstance().insert(userDetail);
	}

	private String sex;

	/**
	 * Converts the loaded field to a string; with no user it returns the previous value, null at
	 * first.
	 */
	public String getSex() {
		if (getUserDetail() != null) {
			sex = getUserDetail().sex + "";
		}
		return sex;
	}

	private String vip;

	public String getVip() {
		if (getUserDetail() != null) {
			vip = getUserDetail().isvip + "";
		}
		return vip;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getShareCode() {
		return shareCode;
	}

	public void setShareCode(String shareCode) {
		this.shareCode = shareCode;
	}

	private UserInfo userInfo;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	private UserInfoBean userInfoBean = new UserInfoBean();

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	private double latitude;

	private double longitude;

	private String address;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		if (address == null) {
			// Never null: a missing address becomes "".
			address = "";
		}
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	private String city;

	public void setCity(String city) {
		this.city = city;
	}

	private String country;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	private String signature; // 签名

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public static boolean isDownTimeAllowed() {
		final boolean isDownTimeToggleable = UserPreferences.getDownTimeToggle();
		// Both the preference toggle and the static flag must be true.
		return isDownTimeToggleable && downTimeFlag;
	}

	/**
	 * 请求权限
	 * 
	 * @param requestCode
	 */
	public void requestPermission(Context context, String permission,
			int requestCode) {
		// Runtime checks apply only from Android 6.0; context must be an Activity, since it is
		// cast for the request.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context == null)
				return;
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) context,
						new String[] { permission }, requestCode);
			}
		}
	}

	/**
	 * 请求存储权限
	 * 
	 * @param requestCode
	 */
	public void requestReadStoragePermission(Context context, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context == null)
				return;
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions((Activity) context,
								new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
								requestCode);
			}
		}
	}

	/**
	 * 请求存储权限
	 * 
	 * @param requestCode
	 */
	public void requestWriteStoragePermission(Context context, int requestCode) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context == null)
				return;
			if (ContextCompat
					.checkSelfPermission(context,
							Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions((Activity) context,
								new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
								requestCode);
			}
		}
	}

	/**
	 * 安装的所有应用的包名
	 * 
	 * @param context
	 * @param pacakgeName
	 * @return
	 */
	public boolean isPackageInstalled(Context context, String pacakgeName) {
		// Collects every installed package name, logging each one, then checks for an exact match.
		PackageManager manager = context.getPackageManager();
		List<PackageInfo> packages = manager.getInstalledPackages(0);
		List<String> installAppList = new ArrayList<String>();
		if (packages != null) {
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo packageInfo = packages.get(i);
				String packageName = packageInfo.packageName;
				installAppList.add(packageName);
				Logger.getInstance().log("packageName : " + packageName);
			}
		}
		if (installAppList.contains(pacakgeName))
			return true;
		else
			return false;
	}

	public static int getScreenHeight(Context context) {
		// Pixel height from the current display metrics; the width below works the same way.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Starts with a slash so it can be appended to a base directory path.
	 */
	static String audioRecordDir = "/" + "AudioRecord";
}
