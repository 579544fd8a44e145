package com.quaviro.heihei.wdiget.wheelView;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quaviro.heihei.wdiget.wheelView.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel picker. Shows visibleItems items of its adapter around the current one, which
 * sits in the middle between two divider lines. It scrolls with drags and flings and always
 * settles exactly on an item. Items further from the middle are drawn fainter.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** Item height (dp) used when the adapter gives nothing to measure. */
	private static final int DEFAULT_ITEM_HEIGHT = 40;
	private static final int JUSTIFY_DURATION = 200;
	/** Duration (ms) of an animated jump, per item and at most. */
	private static final int STEP_DURATION = 120;
	private static final int MAX_JUMP_DURATION = 600;
	/** Alpha of the outermost items. */
	private static final int MIN_ITEM_ALPHA = 80;
	private static final int DIVIDER_COLOR = 0x66888888;
	/** Recycled item views kept beyond the visible ones. */
	private static final int MAX_RECYCLED = 4;

	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;

	private int itemHeight;
	/** Pixels the items are moved down from their rest position; within half an item. */
	private int scrollingOffset;

	/** Parent handed to the adapter when it inflates items; the views are never added to it. */
	private LinearLayout itemsParent;
	private SparseArray<View> shownViews = new SparseArray<View>();
	private LinkedList<View> recycledViews = new LinkedList<View>();
	/** Content width the shown views were last laid out for. */
	private int laidWidth = -1;

	private Scroller scroller;
	private int lastScrollerY;
	/** The running scroller animation settles the wheel (rather than fling or jump). */
	private boolean justifying;
	/** Listeners were told scrolling started and not yet that it finished. */
	private boolean scrollingPerformed;
	private boolean dragging;
	private float downY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private int maxFlingVelocity;

	private Paint dividerPaint;
	private int dividerHeight;

	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateItems();
		}

		@Override
		public void onInvalidated() {
			invalidateItems();
		}
	};

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			int delta = y - lastScrollerY;
			lastScrollerY = y;
			if (delta != 0) {
				doScroll(delta);
			}
			// doScroll stops the scroller when a non-cyclic wheel hits its end.
			if (!more || scroller.isFinished()) {
				onScrollerEnd();
			} else {
				postOnAnimation(this);
			}
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
		dividerPaint = new Paint();
		dividerPaint.setColor(DIVIDER_COLOR);
		dividerHeight = Math.max(1, dp(1));
	}

	/**
	 * Replaces the adapter. The current item is kept when the new adapter still has it,
	 * otherwise it becomes the last item.
	 */
	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(dataObserver);
		}
		adapter = viewAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// Views of the old adapter are not reused by the new one.
		shownViews.clear();
		recycledViews.clear();
		clampCurrentItem();
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Selects an item, scrolling to it when animated. Out of range indexes wrap on a cyclic
	 * wheel and are clamped otherwise.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		if (animated && itemHeight > 0) {
			int diff = index - currentItem;
			if (cyclic) {
				// Take the shorter way round.
				if (diff > count / 2) {
					diff -= count;
				} else if (diff < -count / 2) {
					diff += count;
				}
			}
			int distance = -diff * itemHeight - scrollingOffset;
			if (distance != 0) {
				int duration = Math.min(MAX_JUMP_DURATION, JUSTIFY_DURATION + Math.abs(diff) * STEP_DURATION);
				justifying = false;
				startScroller(distance, duration);
			}
			return;
		}
		boolean wasAnimating = !scroller.isFinished();
		if (wasAnimating) {
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
		}
		scrollingOffset = 0;
		changeCurrentItem(index);
		invalidate();
		if (wasAnimating && !dragging) {
			finishScrolling();
		}
	}

	/**
	 * Number of items shown at once; odd numbers keep the current item in the middle.
	 */
	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/**
	 * A cyclic wheel goes round from the last item to the first.
	 */
	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidateItems();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	// ---- items ----

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void clampCurrentItem() {
		int count = itemsCount();
		if (count == 0 || currentItem < 0) {
			currentItem = 0;
		} else if (currentItem >= count) {
			currentItem = count - 1;
		}
	}

	/** The adapter's items changed: rebind every view. */
	private void invalidateItems() {
		for (int i = 0; i < shownViews.size(); i++) {
			recycle(shownViews.valueAt(i));
		}
		shownViews.clear();
		clampCurrentItem();
		requestLayout();
		invalidate();
	}

	private void recycle(View view) {
		if (recycledViews.size() < visibleItems + MAX_RECYCLED) {
			recycledViews.add(view);
		}
	}

	/** Adapter index shown at position i, or -1 for none. */
	private int wrapIndex(int i) {
		int count = itemsCount();
		if (count == 0) {
			return -1;
		}
		if (cyclic) {
			return ((i % count) + count) % count;
		}
		return i < 0 || i >= count ? -1 : i;
	}

	/** Half the window, plus one for the item scrolling in. */
	private int halfWindow() {
		return visibleItems / 2 + 1;
	}

	/**
	 * Makes shownViews hold exactly the views of the items around the current one, reusing the
	 * ones already bound.
	 */
	private void bindItems() {
		SparseArray<View> next = new SparseArray<View>();
		int half = halfWindow();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			int index = wrapIndex(i);
			if (index < 0 || next.get(index) != null) {
				continue;
			}
			View view = shownViews.get(index);
			if (view != null) {
				shownViews.remove(index);
			} else {
				View convertView = recycledViews.poll();
				view = adapter.getItemView(index, convertView, itemsParent);
				if (view == null) {
					if (convertView != null) {
						recycledViews.add(convertView);
					}
					continue;
				}
			}
			next.put(index, view);
		}
		for (int i = 0; i < shownViews.size(); i++) {
			recycle(shownViews.valueAt(i));
		}
		shownViews = next;
	}

	/** Measures and lays out an item for the given content width. */
	private void measureItem(View view, int widthSpec) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		int heightSpec = lp != null && lp.height >= 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	}

	private int itemWidthSpec(View view, int contentWidth) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null || lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
			return MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY);
		}
		if (lp.width >= 0) {
			return MeasureSpec.makeMeasureSpec(Math.min(lp.width, contentWidth), MeasureSpec.EXACTLY);
		}
		return MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int padH = getPaddingLeft() + getPaddingRight();
		int padV = getPaddingTop() + getPaddingBottom();
		int maxWidth = 0;
		int maxHeight = 0;
		if (itemsCount() > 0) {
			bindItems();
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			int probe = widthMode == MeasureSpec.UNSPECIFIED
					? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
					: MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - padH), MeasureSpec.AT_MOST);
			for (int i = 0; i < shownViews.size(); i++) {
				View view = shownViews.valueAt(i);
				measureItem(view, probe);
				maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, view.getMeasuredHeight());
			}
			// Measured for probing only: onDraw lays them out again at the real width.
			laidWidth = -1;
		}
		int naturalItemHeight = maxHeight > 0 ? maxHeight : dp(DEFAULT_ITEM_HEIGHT);
		int width = resolveSize(Math.max(maxWidth + padH, getSuggestedMinimumWidth()), widthMeasureSpec);
		int height = resolveSize(naturalItemHeight * visibleItems + padV, heightMeasureSpec);
		itemHeight = Math.max(1, (height - padV) / visibleItems);
		setMeasuredDimension(width, height);
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsCount() == 0 || itemHeight <= 0) {
			return;
		}
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int contentWidth = Math.max(0, right - left);
		int contentTop = getPaddingTop();
		int contentBottom = getHeight() - getPaddingBottom();
		int centerTop = contentTop + (contentBottom - contentTop - itemHeight) / 2;

		bindItems();
		boolean widthChanged = contentWidth != laidWidth;
		for (int i = 0; i < shownViews.size(); i++) {
			View view = shownViews.valueAt(i);
			// Re-measured when bound anew or restyled (e.g. a text size change from a listener).
			if (widthChanged || view.isLayoutRequested()) {
				measureItem(view, itemWidthSpec(view, contentWidth));
			}
		}
		laidWidth = contentWidth;

		canvas.save();
		canvas.clipRect(left, contentTop, right, contentBottom);
		int half = halfWindow();
		float fadeSpan = Math.max(1f, visibleItems / 2f);
		for (int i = -half; i <= half; i++) {
			int index = wrapIndex(currentItem + i);
			if (index < 0) {
				continue;
			}
			View view = shownViews.get(index);
			if (view == null) {
				continue;
			}
			int slotTop = centerTop + i * itemHeight + scrollingOffset;
			if (slotTop + itemHeight < contentTop || slotTop > contentBottom) {
				continue;
			}
			int w = view.getMeasuredWidth();
			int h = view.getMeasuredHeight();
			int x = left + (contentWidth - w) / 2;
			int y = slotTop + (itemHeight - h) / 2;
			float distance = Math.abs(slotTop - centerTop) / (float) itemHeight;
			int alpha = 255 - (int) ((255 - MIN_ITEM_ALPHA) * Math.min(1f, distance / fadeSpan));
			int saved;
			if (alpha < 255 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				saved = canvas.saveLayerAlpha(x, y, x + w, y + h, alpha);
			} else if (alpha < 255) {
				saved = canvas.saveLayerAlpha(x, y, x + w, y + h, alpha, Canvas.ALL_SAVE_FLAG);
			} else {
				saved = canvas.save();
			}
			canvas.translate(x, y);
			view.draw(canvas);
			canvas.restoreToCount(saved);
		}
		canvas.restore();

		// Lines above and below the selected slot.
		canvas.drawRect(left, centerTop, right, centerTop + dividerHeight, dividerPaint);
		canvas.drawRect(left, centerTop + itemHeight - dividerHeight, right, centerTop + itemHeight, dividerPaint);
	}

	// ---- scrolling ----

	/**
	 * Moves the items by delta pixels (positive: down, towards earlier items), changing the
	 * current item to the one nearest the middle.
	 */
	private void doScroll(int delta) {
		int count = itemsCount();
		if (count == 0 || itemHeight <= 0) {
			scrollingOffset = 0;
			return;
		}
		scrollingOffset += delta;
		int shift = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - shift;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			shift = currentItem;
			pos = 0;
		} else if (pos >= count) {
			shift = currentItem - count + 1;
			pos = count - 1;
		}
		scrollingOffset -= shift * itemHeight;
		boolean atEdge = false;
		if (!cyclic) {
			// Past either end the wheel gives at most half an item.
			int limit = itemHeight / 2;
			if (pos == 0 && scrollingOffset > limit) {
				scrollingOffset = limit;
				atEdge = true;
			} else if (pos == count - 1 && scrollingOffset < -limit) {
				scrollingOffset = -limit;
				atEdge = true;
			}
		}
		changeCurrentItem(pos);
		if (atEdge && !dragging && !justifying) {
			scroller.forceFinished(true);
		}
		invalidate();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	private void notifyScrollingStarted() {
		if (scrollingPerformed) {
			return;
		}
		scrollingPerformed = true;
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	private void startScroller(int distance, int duration) {
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		notifyScrollingStarted();
		lastScrollerY = 0;
		scroller.startScroll(0, 0, 0, distance, duration);
		postOnAnimation(scrollRunnable);
	}

	private void fling(int velocityY) {
		scroller.forceFinished(true);
		removeCallbacks(scrollRunnable);
		justifying = false;
		lastScrollerY = 0;
		scroller.fling(0, 0, 0, velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
		postOnAnimation(scrollRunnable);
	}

	/** Scrolls the rest of the way onto the current item. */
	private void justify() {
		if (scrollingOffset != 0 && itemHeight > 0) {
			justifying = true;
			startScroller(-scrollingOffset, JUSTIFY_DURATION);
		} else {
			finishScrolling();
		}
	}

	private void onScrollerEnd() {
		if (justifying) {
			finishScrolling();
		} else {
			justify();
		}
	}

	private void finishScrolling() {
		justifying = false;
		scrollingOffset = 0;
		if (scrollingPerformed) {
			scrollingPerformed = false;
			for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
				listener.onScrollingFinished(this);
			}
		}
		// Listeners may have restyled the items.
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0 || itemHeight <= 0) {
			return super.onTouchEvent(event);
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// A touch stops a running fling or settle where it is.
			scroller.forceFinished(true);
			removeCallbacks(scrollRunnable);
			justifying = false;
			dragging = false;
			downY = y;
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(y - downY) > touchSlop) {
				dragging = true;
				lastTouchY = y;
				notifyScrollingStarted();
			}
			if (dragging) {
				int delta = (int) (y - lastTouchY);
				if (delta != 0) {
					doScroll(delta);
					lastTouchY += delta;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int velocity = (int) velocityTracker.getYVelocity();
				dragging = false;
				if (Math.abs(velocity) > minFlingVelocity) {
					fling(velocity);
				} else {
					justify();
				}
			} else if (scrollingPerformed) {
				// Tapped while moving: just settle.
				justify();
			} else {
				clickAt(y);
			}
			releaseVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (scrollingPerformed) {
				justify();
			}
			releaseVelocityTracker();
			break;
		default:
			break;
		}
		return true;
	}

	private void releaseVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Tells the click listeners which item is under y. */
	private void clickAt(float y) {
		int contentTop = getPaddingTop();
		int contentBottom = getHeight() - getPaddingBottom();
		int centerTop = contentTop + (contentBottom - contentTop - itemHeight) / 2 + scrollingOffset;
		int rel = (int) Math.floor((y - centerTop) / itemHeight);
		int index = wrapIndex(currentItem + rel);
		if (index >= 0) {
			for (OnWheelClickedListener listener : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
				listener.onItemClicked(this, index);
			}
		}
		performClick();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Settle at once: no animation runs without a window.
		removeCallbacks(scrollRunnable);
		scroller.forceFinished(true);
		dragging = false;
		releaseVelocityTracker();
		finishScrolling();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
