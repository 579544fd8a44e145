/*
 * Shows the users the current user follows, with pull-to-refresh, load-more and unfollow by long
 * press. Presenter results arrive through the IMsgView callbacks. These update mList, currentPage
 * and the cache entry under focusPersonKey, then send message 1 so the handler pushes mList to the
 * adapter and shows or hides the empty layout. A long press opens a confirm dialog. Confirming
 * posts an unfollow request, and on success the first page is requested again and arrives through
 * listData.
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
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.StorageKeys;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.message.adapter.FoucusAdapter;
import com.quaviro.heihei.ui.message.bean.FoucusBean;
import com.quaviro.heihei.ui.message.presenter.FoucusPresenter;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.fragment.TFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 关注
 */
public class NewFoucusFragment extends TFragment implements View.OnClickListener, FoucusAdapter.OnLongItemClick,IMsgView,XListView.OnXListViewListener {
	private RelativeLayout empty_layout;
	private Context context;
	private XListView listView;
	/**
	 * After a first-page or refresh result this is the result's own list object, so a later
	 * clear() empties that object as well.
	 */
	private List<FoucusBean> mList;
	private DataCache cache;
	private FoucusAdapter adapter;
	// 当前第几页
	private int currentPage;
	private FoucusPresenter mPresenter;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 1 is handled: it hands mList to the adapter and then updates the empty
			// layout.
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
	 * Results of getData are applied later through runnables posted to mHandler, so the cached
	 * page set here stays on screen until they arrive.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		View mRoot = null;
		mRoot = inflater.inflate(R.layout.frg_msg_foucus, container, false);
		mPresenter = new FoucusPresenter(getActivity(), this);
		cache = DataCache.getInstance(context);
		// initView must run before the cache read and any callback, since all of them use adapter
		// or listView.
		initView(mRoot);
		getData();
		PageResult<FoucusBean> result = (PageResult<FoucusBean>) cache.getObject(StorageKeys.focusPersonKey);
		// A cached result with a null list is skipped, which leaves mList null.
		if(result != null && result.getList() != null){
			mList = result.getList();
			adapter.setList(mList);
		}

		return mRoot;
	}
	/**
	 * 请求关注列表
	 */
	public void getData(){
		// No user id is passed here; 10 goes to the presenter unchanged.
		mPresenter.asyncGetList(10);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FollowPage");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FollowPage");
	}

	private void initView(View view) {
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		adapter = new FoucusAdapter(context, this);
		listView = (XListView) view.findViewById(R.id.foucus_list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
	}
	// 长按 取消关注
	@Override
	public void onLongItemClick(final int position) {
		// position must index mList in the order the adapter shows it. Confirming unfollows the
		// user id at that position; cancelling does nothing.
		PromptDialogs.showPromptDialog(getActivity(), 0, new String[] { "确定要取消关注吗？", "", ""}, new String[]{"", "", "#00FBFE"},
				new PromptDialogs.PromptActionListener() {
					@Override
					public void confirm() {
						cancleTakeCare(mList.get(position).getUserid());
					}

					@Override
					public void cannel() {

					}
				});
	}
	/**
	 * 显示为空布局
	 */
	private void showEmptyLayout() {
		// A null list counts as not empty, so nothing is shown as empty before data exists.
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
				// An empty or null result empties the list and overwrites the cache entry with
				// that result.
				if(result != null && result.getList() != null && result.getList().size() > 0){
					mList = result.getList();
					cache.putObject(StorageKeys.focusPersonKey, result);
					// Resetting to 1 makes the next load-more request page 2.
					NewFoucusFragment.this.currentPage = 1;
					mHandler.sendEmptyMessage(1);
				}else{
					if(mList != null) {
						mList.clear();
					}
					cache.putObject(StorageKeys.focusPersonKey, result);
					mHandler.sendEmptyMessage(1);

				}
			}
		});

	}

	@Override
	public void netError() {
		PageResult<FoucusBean> result = (PageResult<FoucusBean>) cache.getObject(StorageKeys.focusPersonKey);
		if(result != null){
			if(mList != null) {
				mList.clear();
			}
			if(result.getList() == null){
				mList = new ArrayList<>();
			}else{
				mList = result.getList();
			}
			mHandler.sendEmptyMessage(1);
		}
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
					cache.putObject(StorageKeys.focusPersonKey, result);
					mList = result.getList();
					NewFoucusFragment.this.currentPage = 1;
					mHandler.sendEmptyMessage(1);
				}else{
					if (mList != null) {
						mList.clear();
					}
					cache.putObject(StorageKeys.focusPersonKey, result);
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
					// currentPage 0 means page 1 was requested, so whatever mList held, such as
					// the cached page, is dropped first. Afterwards currentPage is 1, and the next
					// load asks for page 2.
					if(NewFoucusFragment.this.currentPage == 0){
						mList.clear();
					}
					mList.addAll(result.getList());
					NewFoucusFragment.this.currentPage++;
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
		// Sends the refresh after 200 ms and stops the indicators immediately after sending. The
		// result is handled by pullListData or pullNetError.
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
				// Requests the page after the last one loaded; for example, page 3 when
				// currentPage is 2.
				mPresenter.loadProducts(currentPage + 1);
				onLoad();
			}
		}, 200);
	}
	/**
	 * 取消关注
	 */
	private void cancleTakeCare(String userId){
		// Posts {"followedid": userId} to the unfollow endpoint, and every failure path only shows
		// a toast. The try is needed because JSONObject.put declares JSONException.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("followedid",userId);
			Logger.getInstance().log("取消关注 :" + jsonObject.toString());
			HttpHandler.getInstance().postJson(ApiUrls.unfollowUrl, jsonObject, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					// Only the first page is requested again, so listData replaces any extra pages
					// loaded earlier and resets currentPage to 1.
					mPresenter.asyncGetList(10);
					ToastUtils.showToast(getActivity(), "取消关注成功！");
				}
				@Override
				public void onException(String errorCode, String errorMsg) {
					Logger.getInstance().log("取消关注 " + "errorCode ：" + errorCode + "  errorMsg:" + errorMsg);
					// errorMsg is shown as the toast text as it stands.
					ToastUtils.showToast(getActivity(), errorMsg);


				}
				@Override
				public void onError(Exception exception) {
					ToastUtils.showToast(getActivity(), "取消关注失败！");

				}
			}, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
