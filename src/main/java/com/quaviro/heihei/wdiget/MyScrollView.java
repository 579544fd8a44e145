/*
 * Each scroll change and each over-scroll pass goes to the listener, and touch down and up or
 * cancel are reported from dispatchTouchEvent before the normal dispatch, whatever child then
 * takes the touch. With no listener set the view acts as a plain ScrollView.
 */
package com.quaviro.heihei.wdiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position, over-scroll passes and touch down/up to an
 * {@link OnScrollListener}.
 */
public class MyScrollView extends ScrollView {

	private OnScrollListener onScrollListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			// Only the vertical positions are passed on; the horizontal ones are dropped.
			onScrollListener.onScrollchanged(t, oldt);
		}
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// 每次滚动(拖动或惯性)都会经过这里,回调当前的Y
		if (onScrollListener != null) {
			onScrollListener.onOverScroll(scrollY);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 在分发处报告,子View消费了触摸也能收到按下/抬起
		if (onScrollListener != null) {
			// The masked action turns extra fingers into pointer actions, which fall to default
			// and are not reported.
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					onScrollListener.onTouchDown();
					break;
				case MotionEvent.ACTION_UP:
				// A cancelled gesture is also reported as a lift, so a gesture taken over by a
				// parent still ends with onTouchUp.
				case MotionEvent.ACTION_CANCEL:
					onScrollListener.onTouchUp();
					break;
				default:
					break;
			}
		}
		// The listener hears the event before it reaches children or the scrolling itself.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		/** t: 当前的scrollY, oldt: 上一次的scrollY */
		void onScrollchanged(int t, int oldt);

		/** t: 当前的scrollY */
		void onOverScroll(int t);

		void onTouchUp();

		void onTouchDown();
	}
}
