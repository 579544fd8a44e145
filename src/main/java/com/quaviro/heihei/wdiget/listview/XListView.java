/*
 * Pull gestures and scroll callbacks set two flags, mPullRefreshing and mPullLoading, and each
 * flag blocks a second start of its own action until the host clears it with stopRefresh,
 * stopLoadMore, showLoadMoreError or showNoMoreData. The header's visible height is stored only in
 * mHeaderContent's layout params. Touch moves change it directly, and on release a Scroller
 * animates it frame by frame through computeScroll. A DataSetObserver on the adapter shows or
 * hides the footer hint by item count, and the footer text follows mFooterState.
 */
package com.quaviro.heihei.wdiget.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more.
 * The header (always added, so list positions start at 1) grows while the first item is dragged
 * down; releasing it past its full height calls onRefresh. The footer calls onLoadMore when it
 * comes into view by scrolling, when the list is dragged up at its end, or when it is clicked.
 * Both are built in code: a TextView each inside a wrapper whose height is changed.
 */
public class XListView extends ListView {

	/**
	 * Duration in ms of the header's settle animation in resetHeaderHeight.
	 */
	private static final int SCROLL_DURATION = 400;
	// 下拉阻力
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Only FOOTER_NORMAL lets tryLoadMore start a load; a click also starts one from FOOTER_ERROR,
	 * while FOOTER_NO_MORE stays until stopRefresh or setPullLoadEnable resets it.
	 */
	private static final int FOOTER_NORMAL = 0;
	private static final int FOOTER_LOADING = 1;
	private static final int FOOTER_NO_MORE = 2;
	private static final int FOOTER_ERROR = 3;

	/** 最近一次的滚动状态(OnScrollListener.SCROLL_STATE_*) */
	public int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private OnXListViewListener mListener;
	private Scroller mScroller;
	private int mTouchSlop;
	/**
	 * -1 means no gesture is tracked; onTouchEvent seeds it from the first event that arrives
	 * without a preceding down.
	 */
	private float mLastY = -1;
	/**
	 * Raw Y at the down event, compared at the up event to detect a net upward drag.
	 */
	private float mDownY;

	// 头部: mHeaderContent的高度就是露出来的高度
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private TextView mHeaderText;
	/**
	 * Full header height, the release threshold for refreshing, and the footer text height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private int mFooterState = FOOTER_NORMAL;

	private ListAdapter mAdapter;
	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			updateFooterVisibility();
		}

		@Override
		public void onInvalidated() {
			updateFooterVisibility();
		}
	};

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// For example, density 2 gives 100.5, truncated to 100 px.
		mHeaderHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		// 顶部用下拉头代替边缘光晕
		setOverScrollMode(View.OVER_SCROLL_NEVER);

		// 头部
		mHeaderText = createHintText(context);
		mHeaderText.setText("下拉刷新");
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.BOTTOM);
		mHeaderContent.addView(mHeaderText,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.addView(mHeaderContent,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The header is position 0, so getFirstVisiblePosition() == 0 means the header row is in
		// view.
		addHeaderView(mHeaderView, null, false);

		// 底部
		mFooterText = createHintText(context);
		mFooterText.setText("加载更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击加载更多或重试
				if (mFooterState == FOOTER_NORMAL || mFooterState == FOOTER_ERROR) {
					startLoadMore();
				}
			}
		});
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterView.addView(mFooterText,
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addFooterView(mFooterView, null, false);
		// Only the text is hidden; the wrapper stays in the list as its single footer, which keeps
		// the arithmetic in isFooterVisible valid.
		mFooterText.setVisibility(View.GONE);

		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
				// Once scrolling settles with the footer on screen, a load is attempted.
				if (state == SCROLL_STATE_IDLE && isFooterVisible()) {
					tryLoadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 只在用户滚动时触发,布局引起的回调不算
				if (scrollState != SCROLL_STATE_IDLE && isFooterVisible()) {
					tryLoadMore();
				}
			}
		});
	}

	private TextView createHintText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		text.setTextColor(Color.parseColor("#999999"));
		return text;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so footer visibility follows
		// only the current adapter.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		super.setAdapter(adapter);
		updateFooterVisibility();
	}

	public void setXListViewListener(OnXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 开关下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (enable) {
			mHeaderText.setVisibility(View.VISIBLE);
		} else {
			// Disabling drops an ongoing refresh and collapses the header at once, with no
			// animation; a later stopRefresh then does nothing.
			mHeaderText.setVisibility(View.INVISIBLE);
			mScroller.forceFinished(true);
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 开关加载更多,打开时底部回到"加载更多"
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// A pending load is forgotten here, so a later stopLoadMore is a no-op.
		mPullLoading = false;
		setFooterState(FOOTER_NORMAL);
		updateFooterVisibility();
	}

	/**
	 * 刷新结束,收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderText.setText("下拉刷新");
			resetHeaderHeight();
			// 数据重新加载了,底部不再是"没有更多"/"失败"
			if (!mPullLoading) {
				setFooterState(FOOTER_NORMAL);
			}
		}
	}

	/**
	 * 加载更多结束
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(FOOTER_NORMAL);
		}
	}

	/**
	 * 加载更多失败,点击底部重试
	 */
	public void showLoadMoreError() {
		mPullLoading = false;
		setFooterState(FOOTER_ERROR);
	}

	/**
	 * 没有更多数据,不再自动加载
	 */
	public void showNoMoreData() {
		mPullLoading = false;
		setFooterState(FOOTER_NO_MORE);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		switch (state) {
			case FOOTER_LOADING:
				mFooterText.setText("正在加载...");
				break;
			case FOOTER_NO_MORE:
				mFooterText.setText("没有更多数据了");
				break;
			case FOOTER_ERROR:
				mFooterText.setText("加载失败，点击重试");
				break;
			default:
				mFooterText.setText("加载更多");
				break;
		}
	}

	// 开启加载更多且有数据时才显示底部
	private void updateFooterVisibility() {
		// The count comes from the raw adapter, so header and footer rows are not included.
		boolean show = mEnablePullLoad && mAdapter != null && mAdapter.getCount() > 0;
		mFooterText.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private boolean isFooterVisible() {
		// getCount() here includes the header and footer: with 10 items it is 12 and the footer is
		// position 11, so this holds once that row is visible.
		return mFooterText.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() >= getCount() - getFooterViewsCount();
	}

	private void tryLoadMore() {
		if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mFooterState == FOOTER_NORMAL
				&& mAdapter != null && mAdapter.getCount() > 0) {
			startLoadMore();
		}
	}

	private void startLoadMore() {
		// The click path reaches here without the mFooterState check that tryLoadMore makes.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(FOOTER_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderText.setText("正在刷新...");
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private int getHeaderVisibleHeight() {
		// The value is read back from the layout params, so it reflects the last set height even
		// before the next layout pass.
		return mHeaderContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		// Clamping at 0 makes an upward drag past a closed header stop there.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Setting the params only on a change avoids needless layout requests.
		if (lp.height != height) {
			lp.height = height;
			mHeaderContent.setLayoutParams(lp);
		}
	}

	private void updateHeaderHeight(float delta) {
		// The cast drops the fraction on every move, so moves under 1 px after the resistance
		// division are lost.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			mHeaderText.setText(getHeaderVisibleHeight() > mHeaderHeight ? "松开刷新" : "下拉刷新");
		}
		// 头部变化时列表停在顶部
		setSelection(0);
	}

	// 刷新中收回到头部高度,否则收起
	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Example: released at 130 px with a 100 px threshold while refreshing, it scrolls by -30
		// to 100; when not refreshing, it scrolls to 0.
		int finalHeight = mPullRefreshing ? mHeaderHeight : 0;
		if (height == finalHeight) {
			return;
		}
		// The Scroller's Y value is used as a height rather than a scroll position, and
		// computeScroll applies it.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			setHeaderVisibleHeight(mScroller.getCurrY());
			// Requesting another frame keeps computeScroll running until the scroller finishes.
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mDownY = mLastY;
				// A new touch halts the header animation at its current height.
				mScroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mEnablePullRefresh && getFirstVisiblePosition() == 0
						&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
					// Example: a 36 px drag adds 20 px of header.
					updateHeaderHeight(deltaY / OFFSET_RADIO);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderHeight) {
					// This call must come before resetHeaderHeight so the header settles at
					// mHeaderHeight rather than 0.
					startRefresh();
				}
				resetHeaderHeight();
				// 到底后继续上拉(列表不够一屏时也能加载)
				if (ev.getActionMasked() == MotionEvent.ACTION_UP
						&& mDownY - ev.getRawY() > mTouchSlop && isFooterVisible()) {
					tryLoadMore();
				}
				break;
			default:
				break;
		}
		// Events always reach ListView, so normal scrolling runs alongside the header changes.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface OnXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** 同 {@link OnXListViewListener} */
	public interface IXListViewListener extends OnXListViewListener {
	}

	/** 同 {@link OnXListViewListener} */
	public interface OnXListvViewLisener extends OnXListViewListener {
	}
}
