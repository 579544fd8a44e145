package com.quaviro.heihei.wdiget.recyleBanner.Vp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Banner pager. After start() it turns to the next page every few seconds and wraps from the
 * last page back to the first; a finger on the pager holds it. setPageCount limits the pages it
 * turns through (all of the adapter's when not set).
 */
public class SviewPager extends ViewPager {

	/** Time (ms) each page stays before the next. */
	private static final long INTERVAL = 3000;

	private int pageCount;
	/** start() was called: pages turn by themselves. */
	private boolean autoScroll;
	private boolean touching;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable nextPageTask = new Runnable() {
		@Override
		public void run() {
			showNextPage();
			schedule();
		}
	};

	public SviewPager(Context context) {
		super(context);
	}

	public SviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Number of pages to turn through.
	 */
	public void setPageCount(int count) {
		pageCount = Math.max(0, count);
	}

	/**
	 * Shows the first page and stops any auto-scroll.
	 */
	public void init() {
		autoScroll = false;
		handler.removeCallbacks(nextPageTask);
		if (getAdapter() != null) {
			setCurrentItem(0, false);
		}
	}

	/**
	 * Re-reads the adapter after its pages changed, staying on the current page while it still
	 * exists.
	 */
	public void refresh() {
		PagerAdapter adapter = getAdapter();
		if (adapter == null) {
			return;
		}
		adapter.notifyDataSetChanged();
		int current = getCurrentItem();
		setCurrentItem(current < pages() ? current : 0, false);
		schedule();
	}

	/**
	 * Shows the first page and starts turning pages by themselves.
	 */
	public void start() {
		init();
		autoScroll = true;
		schedule();
	}

	/** Pages to turn through: pageCount, but never more than the adapter has. */
	private int pages() {
		PagerAdapter adapter = getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		return pageCount > 0 ? Math.min(pageCount, count) : count;
	}

	private void schedule() {
		handler.removeCallbacks(nextPageTask);
		if (autoScroll && !touching && pages() > 1) {
			handler.postDelayed(nextPageTask, INTERVAL);
		}
	}

	private void showNextPage() {
		int count = pages();
		if (count <= 1) {
			return;
		}
		int next = (getCurrentItem() + 1) % count;
		// Jumping back to the first page is not animated across all the others.
		setCurrentItem(next, next != 0);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			handler.removeCallbacks(nextPageTask);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			schedule();
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		schedule();
	}

	@Override
	protected void onDetachedFromWindow() {
		// No page turns for a pager that is not on screen.
		handler.removeCallbacks(nextPageTask);
		super.onDetachedFromWindow();
	}
}
