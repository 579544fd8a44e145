/*
 * Shows the current user's fans in a list with pull-to-refresh and load-more, fed by a presenter
 * and backed by a disk cache entry holding the last first page. The presenter reports back through
 * the IMsgView callbacks. Each callback posts a runnable to mHandler, and most then send message
 * 1, which pushes mList into the adapter and updates the empty layout. onCreateView must run
 * before any callback, since it creates the presenter, cache, adapter and list view. currentPage
 * counts the pages held in mList: a first-page or refresh result sets it to 1, and each load-more
 * page adds one.
 */
package com.quaviro.heihei.ui.message.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quaviro.heihei.R;
import com.quaviro.heihei.bean.LoginInfo2;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.cache.StorageKeys;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.message.adapter.FansAdapter;
import com.quaviro.heihei.ui.message.bean.FoucusBean;
import com.quaviro.heihei.ui.message.presenter.FansPresenter;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝
 */
public class NewFansFragment extends TFragment implements View.OnClickListener,IMsgView,XListView.OnXListViewListener {
	/**
	 * Visible only when mList is non-null and holds zero items.
	 */
	private RelativeLayout empty_layout;
	private Context context;
	private XListView listView;
	/**
	 * After a first-page or refresh result this is the result's own list object, so a later
	 * clear() empties that object too.
	 */
	private List<FoucusBean> mList;
	private DataCache cache;
	private FansAdapter adapter;
	// 当前第几页
	private int currentPage;
	private FansPresenter mPresenter;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 1 is handled: it hands mList to the adapter and then shows or hides the
			// empty layout.
			switch (msg.what) {
				case 1:
					adapter.setList(mList);
					showEmptyLayout();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Results of getData are applied by runnables posted to mHandler, so they run after this
	 * method returns. Until then the cached page set here is what the user sees.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		View mRoot = null;
		mRoot = inflater.inflate(R.layout.frg_msg_fans, container, false);
		mPresenter = new FansPresenter(getActivity(), this);
		cache = DataCache.getInstance(context);
		// initView has to come first, because the cache read below and every result callback use
		// adapter and listView.
		initView(mRoot);
		getData();
		// 获取缓存的粉丝列表
		PageResult<FoucusBean> result = (PageResult<FoucusBean>) cache.getObject(StorageKeys.fansPersonKey);
		// A cached result with a null list is skipped, which leaves mList null.
		if(result != null && result.getList() != null){
			mList = result.getList();
			adapter.setList(mList);
		}
		return mRoot;
	}
	/**
	 * 按当前用户请求粉丝列表
	 */
	public void getData(){
		// Uses the stored user detail's id, falling back to the login info's user id. With
		// neither, no request is sent and the screen keeps the cached page.
		UserDetail userDetail = SessionManager.getInstance().getUserDetail();
		if(userDetail!= null){
			mPresenter.asyncGetList(10, userDetail.userid);
		}else{
			LoginInfo2 loginInfo = SessionManager.getInstance().getLoginInfo();
			if(loginInfo!=null){
				mPresenter.asyncGetList(10, loginInfo.getUserinfo().getUserid());
			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name, so the analytics time covers
		// the visible period.
		MobclickAgent.onPageStart("FansPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FansPage");

	}
	private void initView(View view) {
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		adapter = new FansAdapter(context);
		listView = (XListView) view.findViewById(R.id.fans_list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		// This fragment is the list listener, so pulls and scrolls to the bottom reach onRefresh
		// and onLoadMore below.
		listView.setPullLoadEnable(true);
	}
	/**
	 * 显示为空布局
	 */
	private void showEmptyLayout() {
		// A null list counts as not empty, so the empty layout stays hidden before any data
		// arrives.
		if (mList != null && mList.size() == 0) {
			empty_layout.setVisibility(View.VISIBLE);
		} else {
			empty_layout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {


	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onBaseRefresh() {

	}

	@Override
	public void listData(final PageResult<FoucusBean> result, final int limit) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// A non-empty result replaces the list and the cache and resets paging to page 1.
				// An empty or null one empties the list and overwrites the cache entry.
				if(result != null && result.getList() != null && result.getList().size() > 0){
					mList = result.getList();
					cache.putObject(StorageKeys.fansPersonKey, result);
					// With currentPage at 1, the next load-more asks for page 2.
					NewFansFragment.this.currentPage = 1;
					mHandler.sendEmptyMessage(1);
				}else{
					if(mList != null) {
						mList.clear();
					}
					cache.putObject(StorageKeys.fansPersonKey, result);
					mHandler.sendEmptyMessage(1);
				}
			}
		});

	}

	@Override
	public void netError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				PageResult<FoucusBean> result = (PageResult<FoucusBean>) cache.getObject(StorageKeys.fansPersonKey);
				if(result != null){
					mList = result.getList();
					adapter.setList(mList);
				}else{
					if(mList != null){
						mList.clear();
					}
					cache.putObject(StorageKeys.fansPersonKey, result);
					mHandler.sendEmptyMessage(1);
				}
				showEmptyLayout();
			}
		});

	}
	/**
	 * 完成加载
	 */
	private void onLoad() {
		// Called by the refresh and load-more result handlers, by refresh errors, and right after
		// each refresh or load-more request is sent.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@Override
	public void pullListData(final PageResult<FoucusBean> result, final int limit) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onLoad();
				if(result != null && result.getList() != null && result.getList().size() > 0) {
					if (mList != null) {
						mList.clear();
					}
					cache.putObject(StorageKeys.fansPersonKey, result);
					mList = result.getList();
					NewFansFragment.this.currentPage = 1;
					mHandler.sendEmptyMessage(1);
				}else{
					if (mList != null) {
						mList.clear();
					}
					cache.putObject(StorageKeys.fansPersonKey, result);
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * 加载更多错误
	 */
	private void loadMoreError() {
		listView.showLoadMoreError();

	}
	/**
	 * 加载更多,返回为空
	 */
	private void loadMoreNotData() {
		listView.showNoMoreData();

	}
	/**
	 * 下拉刷新错误
	 */
	private void loadRefreshError() {
		onLoad();

	}
	@Override
	public void pullNetError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadRefreshError();
			}
		});

	}
	@Override
	public void loadListData(final PageResult<FoucusBean> result, final int limit) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onLoad();
				if (result != null && result.getList() != null && result.getList().size() > 0) {
					if(mList == null){
						mList = new ArrayList<>();
					}
					// With currentPage at 0, onLoadMore asked for page 1, so items already in
					// mList, such as the cached page, are dropped before page 1 is added.
					// currentPage then becomes 1, and the next request is for page 2.
					if(NewFansFragment.this.currentPage == 0){
						mList.clear();
					}
					mList.addAll(result.getList());
					NewFansFragment.this.currentPage++;
					listView.setPullLoadEnable(true);
					mHandler.sendEmptyMessage(1);
				}
			}
		});

	}

	@Override
	public void loadNetError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				loadMoreError();
			}
		});
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The request goes out after 200 ms. The indicators are stopped right after sending, and
		// the result is handled by pullListData or pullNetError.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPresenter.pullRefreshProducts();
				onLoad();
			}
		}, 200);
	}
	// 加载更多
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Asks for the page after the last one loaded; for example, page 3 when
				// currentPage is 2.
				mPresenter.loadProducts(currentPage + 1);
				onLoad();
			}
		}, 200);
	}
}
