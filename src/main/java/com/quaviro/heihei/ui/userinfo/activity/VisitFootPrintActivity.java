/*
 * Shows the people who visited the current user's profile in an XListView that supports
 * pull-to-refresh and load-more. onCreate builds an OnFeetPresenter with this activity as its view
 * and starts the first load. The presenter answers through listData, pullListData, loadListData or
 * netError, and each of these posts to mHandler, so mList changes and reaches the adapter on the
 * handler's thread through message 1. First and refreshed pages are cached under whoFootPrintKey,
 * which netError falls back to. onResume decides whether the list or the non-VIP prompt is
 * visible.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.cache.StorageKeys;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.adapter.FootPrintAdapter;
import com.quaviro.heihei.ui.userinfo.bean.FeetBean;
import com.quaviro.heihei.ui.userinfo.presenter.IFeetView;
import com.quaviro.heihei.ui.userinfo.presenter.OnFeetPresenter;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.activity.UI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class VisitFootPrintActivity extends UI implements View.OnClickListener,
		IFeetView, XListView.IXListViewListener {
	private Context mContext;
	private UserDetail userDetail;
	private FootPrintAdapter adapter;
	private ImageView back_btn;
	private XListView listView;
	private RelativeLayout open_vip_layout;
	private TextView foot_text,btn_clear;
	private TextView open_vip;
	/**
	 * Rows given to the adapter: a first or refreshed page replaces this list, and load-more
	 * appends to it in place.
	 */
	private List<FeetBean> mList;
	private OnFeetPresenter mPresenter;
	private DataCache cache;
	/**
	 * Used only when it has exactly two entries; the second entry is the visitor count shown in
	 * the prompt text.
	 */
	private String[] footval;
	/**
	 * Last page loaded: a first or refreshed page sets it to 1, each non-empty load-more raises it
	 * by one, and onLoadMore asks for the page after it.
	 */
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_myself_feet);
		// Read once here, so onResume judges VIP state from this snapshot, while mHandler rereads
		// the session user on every message.
		userDetail = SessionManager.getInstance().getUserDetail();
		footval=SessionManager.getInstance().getLoginInfo().getSystem().getFootval();
		mPresenter = new OnFeetPresenter(this, this,
				PreferenceStore.lastModifiedRankingWhoSeeKey);
		cache = DataCache.getInstance(mContext);
		initView();
		getData();
	}
	

	public void getData() {
		// Starts the first load through the presenter, passing 10 and the current user's id.
		mPresenter.asyncGetList(10, userDetail.userid);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FootPage");
		// Any isvip other than 1 takes the prompt branch.
		if (userDetail.isvip == 1) {//vip 显示列表 隐藏提示界面
			listView.setVisibility(View.VISIBLE);
			open_vip_layout.setVisibility(View.GONE);
			btn_clear.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			btn_clear.setVisibility(View.GONE);
			open_vip_layout.setVisibility(View.VISIBLE);
			if (footval!=null&&footval.length==2) {
				SpannableString spannableString = new SpannableString(
						"hi，"+SessionManager.getInstance().getUserDetail().nickname+"\n有"+footval[1]+"人来看过你");
				// start is the length of the text before the count, and end adds the count's
				// length; for nickname "Amy" and footval[1] "12", start is 8 and end is 10, so
				// only "12" is coloured.
				int start = ("hi，"+SessionManager.getInstance().getUserDetail().nickname+"\n有").length();
				int end = ("hi，"+SessionManager.getInstance().getUserDetail().nickname+"\n有"+footval[1]).length();
				ForegroundColorSpan span = new ForegroundColorSpan(
						Color.parseColor("#00FBFE"));
				spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				foot_text.setText(spannableString);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FootPage");
	}

	private void initView() {
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_clear=(TextView)findViewById(R.id.btn_clear);
		btn_clear.setOnClickListener(this);
		open_vip_layout = (RelativeLayout) findViewById(R.id.open_vip_layout);
		foot_text = (TextView) findViewById(R.id.foot_text);
		open_vip = (TextView) findViewById(R.id.open_vip);
		open_vip.setOnClickListener(this);
		adapter = new FootPrintAdapter(mContext);
		listView = (XListView) findViewById(R.id.footprint_list);
		listView.setAdapter(adapter);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Both gestures are on; their callbacks are onRefresh and onLoadMore below.
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_vip:
			VipCenterActivity.startVipCenterActivity(this);
			break;
		case R.id.btn_clear:
			clearData();
			break;
		}
	}
	

	@Override
	public void listData(final PageResult<FeetBean> pager, final int pageIndex) {
		// Posting to mHandler moves the update onto the thread that built the activity, whichever
		// thread the presenter calls from.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// A null or empty first page leaves mList, the cache and the adapter unchanged.
				if (pager != null && pager.getList() != null
						&& pager.getList().size() > 0) {
					mList = pager.getList();
					cache.putObject(StorageKeys.whoFootPrintKey, pager);
					currentPage = 1;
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
				// Falls back to the page last cached by listData or pullListData; with nothing
				// cached, the adapter gets a new empty list.
				PageResult<FeetBean> pageResult = (PageResult<FeetBean>) cache
						.getObject(StorageKeys.whoFootPrintKey);
				if (pageResult != null) {
					mList = pageResult.getList();
					adapter.setList(mList);
				} else {
					mList = new ArrayList<FeetBean>();
					adapter.setList(mList);
				}
			}
		});
	}

	private void onLoad() {
		// Ends both indicators; called from the result callbacks and right after each request is
		// issued.
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 is the only case. It rebuilds the non-VIP prompt from the session user as
			// it is now and then gives mList to the adapter. Unlike onResume, it tests isvip == 0,
			// and the prompt text is slightly different.
			switch (msg.what) {
			case 1:
				if ("0".equals(SessionManager.getInstance().getUserDetail().isvip+"")&&footval!=null&&footval.length==2) {
					SpannableString spannableString = new SpannableString(
							"hi，"+SessionManager.getInstance().getUserDetail().nickname+"\n有"+footval[1]+"人来看过你哦");
					int start = ("hi，"+SessionManager.getInstance().getUserDetail().nickname+"\n有").length();
					int end = ("hi，"+SessionManager.getInstance().getUserDetail().nickname+"\n有"+footval[1]).length();
					ForegroundColorSpan span = new ForegroundColorSpan(
							Color.parseColor("#00FBFE"));
					spannableString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					foot_text.setText(spannableString);
				}
				adapter.setList(mList);
				break;

			}
		}
	};

	/**
	 * Opens this screen from any Context, with no extras.
	 */
	public static void startFeetOnAct(Context ctx) {
		Intent intent = new Intent(ctx, VisitFootPrintActivity.class);
		ctx.startActivity(intent);
	}

	@Override
	public void pullListData(final PageResult<FeetBean> pager, int pageIndex) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onLoad();
				// Unlike listData, this accepts an empty list, so a refresh that returns no rows
				// empties the screen; the previous list object is cleared before it is replaced.
				if (pager != null && pager.getList() != null) {
					if (mList != null) {
						mList.clear();
					}
					cache.putObject(StorageKeys.whoFootPrintKey, pager);
					mList = pager.getList();
					currentPage = 1;
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	public void pullNetError() {

	}

	@Override
	public void loadListData(final PageResult<FeetBean> pager, int pageIndex) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				onLoad();
				if (pager != null && pager.getList() != null
						&& pager.getList().size() > 0) {
					if (mList == null) {
						mList = new ArrayList<FeetBean>();
					}
					mList.addAll(pager.getList());
					// The page number moves only when rows come back, so an empty load-more leaves
					// it unchanged and the next onLoadMore asks for the same page again.
					currentPage++;
					listView.setPullLoadEnable(true);
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	public void loadNetError() {

	}

	@Override
	public void onRefresh() {
		// The request waits 200 ms, and onLoad then stops the indicators right after the request
		// is issued, without waiting for the reply.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPresenter.pullRefreshProducts();
				onLoad();
			}
		}, 200);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// For example, with pages 1 and 2 loaded, currentPage is 2 and page 3 is
				// requested.
				mPresenter.loadProducts(currentPage + 1);
				onLoad();
			}
		}, 200);
	}
	/*
	   * 清空访问足迹
	   */
	private void clearData(){
		try {
			// The request body is null. On success the app toasts, broadcasts
			// ACTION_CLEAR_WHO_SEE_ME and asks for the first page again, which shows the list empty.
			HttpHandler.getInstance().postJson(ApiUrls.clearFootprintUrl, null,
					new HttpCallback() {

						@Override
						public void onSuccess(String values, String status) {
							ToastUtils.showToast(mContext, "清空访问足迹成功");
							Intent intent = new Intent("com.quaviro.heihei.ACTION_CLEAR_WHO_SEE_ME");
							mContext.sendBroadcast(intent);
							mPresenter.pullRefreshProducts();
						}

						@Override
						public void onException(String code, String msg) {
							ToastUtils.showToast(mContext, msg);
						}

						@Override
						public void onError(Exception e) {
							ToastUtils.showToast(mContext, "清空访问足迹失败");
						}
					}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
