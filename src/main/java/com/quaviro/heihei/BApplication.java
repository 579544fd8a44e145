package com.quaviro.heihei;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.nim.demo.session.SessionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.utils.DensityUtil;

/**
 * The application: keeps its context for the code that has none at hand, sets up the image loader,
 * the database and the IM sessions at start, and keeps DensityUtil's list of the running activities.
 */
public class BApplication extends Application {

	public static Context context;

	@Override
	public void onCreate() {
		context = getApplicationContext();
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		UserDetailManager.getInstance();
		SessionHelper.init();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				DensityUtil.getActivities().add(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				DensityUtil.getActivities().remove(activity);
			}
		});
	}
}
