/*
 * Holds the scroll position in mCurrentX, the laid-out position, and mNextX, the target. Drags add
 * to mNextX and flings start the Scroller; both only request a layout. onLayout clamps the target,
 * works out the shift dx, moves children that left the view into per-type recycle lists, fills
 * both ends from the adapter, and places children from mDisplayOffset. While a fling is running,
 * it posts another layout pass after each one, and that chain drives the animation. A data change
 * rebuilds the row from position 0 and then scrolls back to the old position.
 */
package com.quaviro.heihei.wdiget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * AdapterView that lays its items out in one row and scrolls horizontally.
 * Only the visible items are attached; items scrolled out are kept per view type and handed back
 * to the adapter as convertView. Dragging and flinging go through a GestureDetector and a
 * Scroller, a tap on an item calls the OnItemClickListener. With a wrap_content height the row is
 * as high as the first item.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	// 左边第一个未显示项的下标, 右边第一个未显示项的下标
	private int mLeftViewIndex = -1;
	/**
	 * The attached children are positions mLeftViewIndex + 1 up to mRightViewIndex - 1; the
	 * starting values -1 and 0 mean no children.
	 */
	private int mRightViewIndex = 0;
	// 当前/目标滚动位置, 最大滚动位置
	private int mCurrentX;
	private int mNextX;
	/**
	 * Stays unbounded until the last item has been laid out and its right edge is known.
	 */
	private int mMaxX = Integer.MAX_VALUE;
	// 第一个子View的left
	private int mDisplayOffset = 0;
	/**
	 * Set by the observer and consumed by the next onLayout.
	 */
	private boolean mDataChanged = false;
	/**
	 * Becomes true once a drag is found to be mostly horizontal, and stays true until up or
	 * cancel.
	 */
	private boolean mScrolling = false;

	private Scroller mScroller;
	private GestureDetector mGesture;
	// 回收的View, 按viewType存放
	private final List<LinkedList<View>> mRecycled = new ArrayList<LinkedList<View>>();
	private final Rect mHitRect = new Rect();

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// A change only marks the data; the rebuild happens in onLayout. Invalidation clears
			// views and position at once.
			mDataChanged = true;
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reset();
			invalidate();
			requestLayout();
		}
	};

	/**
	 * Posted rather than called, so a new layout is requested after the current pass ends.
	 */
	private final Runnable mRequestLayout = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, mOnGesture);
		// The view draws nothing of its own; its children still draw.
		setWillNotDraw(true);
	}

	/**
	 * Resets positions only; callers remove the children themselves.
	 */
	private synchronized void initView() {
		mLeftViewIndex = -1;
		mRightViewIndex = 0;
		mDisplayOffset = 0;
		mCurrentX = 0;
		mNextX = 0;
		mMaxX = Integer.MAX_VALUE;
	}

	private synchronized void reset() {
		initView();
		removeAllViewsInLayout();
		mRecycled.clear();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old adapter is unregistered first, so its changes no longer reach this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		mScroller.forceFinished(true);
		reset();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		// 没有选中状态
		return null;
	}

	@Override
	public void setSelection(int position) {
		// 没有选中状态
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With an exact height or no items, the size chosen by super stands.
		if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
			return;
		}
		// 高度不固定时取第一项的高度
		View child = mAdapter.getView(0, obtainRecycled(0), this);
		measureItem(child, getMeasuredWidth(), 0);
		recycle(0, child);
		int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
		}
		setMeasuredDimension(getMeasuredWidth(), height);
	}

	// availHeight为0时高度不限
	private void measureItem(View child, int width, int availHeight) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			// Items without params default to wrap_content width and match_parent height.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			child.setLayoutParams(params);
		}
		// A fixed width is exact; any other width may take at most the given width.
		int widthSpec;
		if (params.width >= 0) {
			widthSpec = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
		} else {
			widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.AT_MOST);
		}
		int heightSpec;
		if (params.height >= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
		} else if (availHeight <= 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		} else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
			heightSpec = MeasureSpec.makeMeasureSpec(availHeight, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(availHeight, MeasureSpec.AT_MOST);
		}
		child.measure(widthSpec, heightSpec);
	}

	private int availHeight() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, viewPos, params, true);
		// The floor of 1 keeps measurement out of the unlimited-height branch even before the view
		// has a height.
		measureItem(child, getWidth(), Math.max(availHeight(), 1));
	}

	private View obtainRecycled(int position) {
		// Returns null when no view of this type has been recycled yet, and the adapter then makes
		// a new one.
		int type = mAdapter.getItemViewType(position);
		if (type < 0 || type >= mRecycled.size()) {
			return null;
		}
		return mRecycled.get(type).poll();
	}

	private void recycle(int position, View child) {
		// Positions past the end, after the data shrank, and negative view types are not kept.
		if (position < 0 || position >= mAdapter.getCount()) {
			return;
		}
		int type = mAdapter.getItemViewType(position);
		if (type < 0) {
			return;
		}
		while (mRecycled.size() <= type) {
			mRecycled.add(new LinkedList<View>());
		}
		mRecycled.get(type).offer(child);
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) {
			return;
		}
		if (mDataChanged) {
			// 数据变了: 重新从第一项排,保持原来的滚动位置
			int oldCurrentX = mCurrentX;
			initView();
			removeAllViewsInLayout();
			mRecycled.clear();
			mNextX = oldCurrentX;
			mDataChanged = false;
		}

		if (mScroller.computeScrollOffset()) {
			mNextX = mScroller.getCurrX();
		}
		if (mNextX <= 0) {
			mNextX = 0;
			mScroller.forceFinished(true);
		}
		if (mNextX >= mMaxX) {
			mNextX = mMaxX;
			mScroller.forceFinished(true);
		}

		// Example: current 100 and target 130 give dx = -30, so every child moves 30px left.
		int dx = mCurrentX - mNextX;
		removeNonVisibleItems(dx);
		fillList(dx);
		positionItems(dx);
		mCurrentX = mNextX;

		// Can happen when mMaxX was first found during this pass and is below the target clamped
		// with the old bound; the posted pass clamps again.
		if (mCurrentX > mMaxX) {
			// 内容变短了,退回到最右
			mNextX = mMaxX;
			post(mRequestLayout);
		} else if (!mScroller.isFinished()) {
			// Keeps posting layout passes until the fling has finished.
			post(mRequestLayout);
		}
	}

	private void fillList(int dx) {
		int edge = 0;
		View child = getChildAt(getChildCount() - 1);
		if (child != null) {
			edge = child.getRight();
		}
		fillListRight(edge, dx);

		edge = 0;
		child = getChildAt(0);
		if (child != null) {
			edge = child.getLeft();
		}
		fillListLeft(edge, dx);
	}

	private void fillListRight(int rightEdge, int dx) {
		int count = mAdapter.getCount();
		if (count == 0) {
			// No items means no scrolling.
			mMaxX = 0;
		}
		// Adds items while the right edge, after the shift, is still inside the view.
		while (rightEdge + dx < getWidth() && mRightViewIndex < count) {
			View child = mAdapter.getView(mRightViewIndex, obtainRecycled(mRightViewIndex), this);
			addAndMeasureChild(child, -1);
			rightEdge += child.getMeasuredWidth();
			if (mRightViewIndex == count - 1) {
				// 最后一项排上了,算出最大滚动位置
				mMaxX = Math.max(mCurrentX + rightEdge - getWidth(), 0);
			}
			mRightViewIndex++;
		}
	}

	private void fillListLeft(int leftEdge, int dx) {
		while (leftEdge + dx > 0 && mLeftViewIndex >= 0) {
			View child = mAdapter.getView(mLeftViewIndex, obtainRecycled(mLeftViewIndex), this);
			addAndMeasureChild(child, 0);
			leftEdge -= child.getMeasuredWidth();
			mLeftViewIndex--;
			// Moving the display offset left by the new item's width keeps the existing children
			// where they were.
			mDisplayOffset -= child.getMeasuredWidth();
		}
	}

	private void removeNonVisibleItems(int dx) {
		View child = getChildAt(0);
		// Removes children whose right edge ends at or before the left side after the shift.
		// mLeftViewIndex is raised before recycling, so it names the removed item's position.
		while (child != null && child.getRight() + dx <= 0) {
			mDisplayOffset += child.getMeasuredWidth();
			mLeftViewIndex++;
			recycle(mLeftViewIndex, child);
			removeViewInLayout(child);
			child = getChildAt(0);
		}

		child = getChildAt(getChildCount() - 1);
		while (child != null && child.getLeft() + dx >= getWidth()) {
			// Lowered before recycling, so the index names the removed item's position.
			mRightViewIndex--;
			recycle(mRightViewIndex, child);
			removeViewInLayout(child);
			child = getChildAt(getChildCount() - 1);
		}
	}

	private void positionItems(int dx) {
		if (getChildCount() > 0) {
			// Children are laid side by side from the display offset, starting at the top padding.
			mDisplayOffset += dx;
			int left = mDisplayOffset;
			int top = getPaddingTop();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				int childWidth = child.getMeasuredWidth();
				child.layout(left, top, left + childWidth, top + child.getMeasuredHeight());
				left += childWidth;
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 所有触摸先给手势识别,子View消费了也能滚动
		mGesture.onTouchEvent(ev);
		super.dispatchTouchEvent(ev);
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 抬起也先经过拦截,拖动过就不会点到子View
			mScrolling = false;
		}
		// Always true, so this view keeps getting the rest of the gesture.
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 横向拖动开始后把触摸从子View收回来
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Keeps this view as the touch target when a touch lands between children.
		return true;
	}

	private final GestureDetector.OnGestureListener mOnGesture = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops any running fling.
			mScroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			if (!mScrolling && Math.abs(distanceX) > Math.abs(distanceY)) {
				mScrolling = true;
				// 横向滑动时不让外层(ScrollView等)抢走触摸
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mScrolling) {
				synchronized (HorizontalListView.this) {
					// distanceX is positive when the finger moves left, which raises the target
					// and moves the content left.
					mNextX += (int) distanceX;
				}
				requestLayout();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (!mScrolling) {
				return false;
			}
			synchronized (HorizontalListView.this) {
				// The velocity is negated to match that direction and bounded to 0..mMaxX, which
				// is still unbounded while the last item is unknown.
				mScroller.fling(mNextX, 0, (int) -velocityX, 0, 0, mMaxX, 0, 0);
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(mHitRect);
				if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
					// Maps child index to adapter position: with mLeftViewIndex 4, child 2 is
					// position 7.
					int position = mLeftViewIndex + 1 + i;
					if (mAdapter != null && position < mAdapter.getCount()) {
						performItemClick(child, position, mAdapter.getItemId(position));
					}
					break;
				}
			}
			return true;
		}
	};
}
