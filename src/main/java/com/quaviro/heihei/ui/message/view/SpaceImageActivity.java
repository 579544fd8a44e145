/*
 * Shows an image full screen, zooming it in from a source rectangle given in the launching intent
 * and zooming it out before closing. The intent supplies the image URL and the source view's x, y,
 * width and height, each defaulting to 0 when absent. A timer, first firing after one second,
 * starts the zoom-out through mHandler. A back press starts the same zoom-out directly. The
 * activity finishes when the transform listener reports mode 2.
 */
package com.quaviro.heihei.ui.message.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.wdiget.imagView.SmoothImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

public class SpaceImageActivity extends Activity {

	private String giftUrl ;
	private RelativeLayout.LayoutParams lp;
	private SmoothImageView imageView = null;
	private int mLocationX;
	private int mLocationY;
	private int mWidth;
	private int mHeight;
	// 定时
	private Timer timer = null;
	/**
	 * Runs on the timer's own thread, so it only sends a message and leaves view work to mHandler.
	 */
	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};
	/**
	 * Created on the activity's thread, so the view calls made here run where views may be
	 * touched. Any message starts the zoom-out.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			imageView.setOnTransformListener(new SmoothImageView.TransformListener(){
				@Override public void onTransformComplete(int mode) {
					if(mode==2){
						finish();
					}
				}
			});
			imageView.transformOut();
		}
	};

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		giftUrl = getIntent().getStringExtra("giftUrl");
		mLocationX = getIntent().getIntExtra("locationX", 0);
		mLocationY = getIntent().getIntExtra("locationY", 0);
		mWidth = getIntent().getIntExtra("width", 0);
		mHeight = getIntent().getIntExtra("height", 0);

		lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView = new SmoothImageView(this);
		imageView.setOriginalInfo(mWidth, mHeight, mLocationX, mLocationY);
		imageView.transformIn();
		imageView.setLayoutParams(lp);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		setContentView(imageView);
		// 加载网络图片
		ImageLoader.getInstance().displayImage(giftUrl, imageView);
		// 启动定时器
		timer = new Timer();
		// The first tick comes after 1000 ms, then one every 1000 ms until onDestroy cancels the
		// timer.
		timer.schedule(timerTask, 1000, 1000);
	}

	@Override
	public void onBackPressed() {
		imageView.setOnTransformListener(new SmoothImageView.TransformListener(){
			@Override
			public void onTransformComplete(int mode) {
				if(mode==2){
					finish();
				}
			}
		});
		imageView.transformOut();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(isFinishing()){
			// Turns off the window exit animation when finishing, so only the image's zoom-out is
			// seen.
			overridePendingTransition(0, 0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Stops the timer so it no longer posts zoom-outs after the activity is destroyed.
			timer.cancel();
			timer = null;
		}
		// ImageLoader's memory cache is global to the library, so this also drops images cached by
		// other screens.
		ImageLoader.getInstance().clearMemoryCache();
	}
}
