/*
 * Shows a paged list of users in an XListView: a cached page under "MIAN_FREE_LIST" is shown
 * first, then FreeListPresenter fetches fresh pages and reports back through the IMainView
 * callbacks. Each callback posts its work to mHandler, and list changes end by sending message 1,
 * which pushes mList to the adapter and toggles the empty layout. currentPage and userIdList are
 * shared between the callbacks: pullListData replaces the list and sets the count to 1, while
 * loadListData appends only users whose ids are not yet listed. A filter broadcast resets paging
 * and passes new conditions to the presenter.
 */
package com.quaviro.heihei.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.main.adapter.FreeListAdapter;
import com.quaviro.heihei.ui.main.base.ScrollAbleFragment;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.main.presenter.FreeListPresenter;
import com.quaviro.heihei.ui.main.presenter.IMainView;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class FreeFragment extends ScrollAbleFragment implements
        View.OnClickListener, IMainView, XListView.OnXListViewListener {

    /**
     * Made visible by showEmptyLayout when mList is empty after a data or error callback, hidden
     * otherwise.
     */
    private RelativeLayout empty_layout;

    private XListView listView;

    private FreeListAdapter adapter;

    private LoadingDialog loadDialog = null;

    private Context mContext;

    /**
     * Number of pages loaded so far. At 0, the next loadListData clears mList before appending,
     * and onLoadMore asks for page currentPage, the next one in the 0-based count.
     */
    private int currentPage = 0;

    /**
     * Backs the adapter and is indexed by item clicks, so it must hold the same rows the adapter
     * was last given; it is reassigned to page lists from the cache or the presenter.
     */
    private List<MainUserInfo> mList = new ArrayList<MainUserInfo>();

    /**
     * Ids of users already added by loadListData, used to skip duplicates when pages overlap;
     * pullListData rebuilds it from scratch.
     */
    private List<String> userIdList = new ArrayList<String>();

    /**
     * Built once with lastModifiedMainFreeKey, the same preference key the filter receiver blanks
     * before setting new conditions.
     */
    public FreeListPresenter freePresenter;

    private DataCache cache;

    private BroadcastReceiver receiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.main_free_fragment, container,
                false);
        if (freePresenter == null) {
            freePresenter = new FreeListPresenter(getActivity(), this,
                    PreferenceStore.lastModifiedMainFreeKey);
        }
        mContext = getActivity();
        // Registers the filter receiver before the first fetch so a filter change during loading
        // is not missed.
        registerBrodcat();
        cache = DataCache.getInstance(mContext);
        mList = new ArrayList<MainUserInfo>();
        userIdList = new ArrayList<String>();
        // The dialog covers the first fetch; getData dismisses it at once when cached rows exist,
        // otherwise message 1, netError or the timeout below closes it.
        loadDialog = new LoadingDialog(mContext);
        loadDialog.setLabel("正在加载...");
        loadDialog.show();
        // Starting at 0 makes getData request page 0 and makes the first loadListData clear any
        // cached rows before appending.
        currentPage = 0;
        initView(view);
        getData();
        // Has no effect here, because registerBrodcat returns early once receiver is set.
        registerBrodcat();
        // Close the loading dialog after 5 seconds even if no data has arrived
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the dismiss message once the activity is gone or finishing.
                if ((getActivity() != null && !getActivity().isFinishing())) {
                    mHandler.sendEmptyMessage(1005);
                }
            }
        }, 5000);
        return view;
    }

    public int getScrollState() {
        // Reports 0 when called before the view is created.
        return listView == null ? 0 : listView.scrollState;
    }
    
    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Shows the cached page at once if it has rows, then always asks the presenter for page
     * currentPage; fresh rows come back through loadListData, which replaces the cached ones while
     * currentPage is still 0.
     */
    public void getData() {
        PageResult pageResult = (PageResult) cache
                .getObject("MIAN_FREE_LIST");
        if (pageResult != null && pageResult.getList() != null
                && pageResult.getList().size() > 0) {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            mList = pageResult.getList();
            adapter.setList(mList);
        }
        freePresenter.loadProducts(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View parent) {
        empty_layout = (RelativeLayout) parent.findViewById(R.id.empty_layout);
        adapter = new FreeListAdapter(mContext);
        listView = (XListView) parent.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position is offset by one for the list header
                PersonInfoActivity.startPersonInfoAct(mContext,
                        mList.get(position - 1).getUserid());
            }
        });
        // Pull-to-refresh is off and load-more is on, so new pages are normally added through
        // onLoadMore and loadListData.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
    }

    private void showEmptyLayout() {
        // A null list counts as non-empty here and hides the empty layout.
        if (mList != null && mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only when set and then nulling the field keeps this to one unregister per
        // registration.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void registerBrodcat() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals(
                            "com.quaviro.heihei.ACTION_CHOOSE_FREE")) {
                        String type = intent.getStringExtra("type");
                        String ability = intent.getStringExtra("ability");
                        String sex = intent.getStringExtra("sex");
                        String userid = intent.getStringExtra("userid");
                        Logger.getInstance().log(
                                "筛选回来 -- sex: " + sex + "  type: " + type
                                        + "  ability: " + ability + "  userid: "
                                        + userid);
                        // Resetting to 0 before the new request makes the next loadListData clear
                        // and restart the list instead of appending to the old results.
                        currentPage = 0;
                        if (mList != null) {
                            mList.clear();
                        }
                        // Blanks the stored value under the presenter's key before the new
                        // conditions are applied.
                        PreferenceStore.setString(
                                PreferenceStore.lastModifiedMainFreeKey, "");
                        freePresenter.setSelectCondition(type, ability, sex,
                                userid);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quaviro.heihei.ACTION_CHOOSE_FREE");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                adapter.setList(mList);
                showEmptyLayout();
                break;
            case 1005:
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Ends both the refresh and the load-more indicators; called right after a request is issued
     * and again in each data callback.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                freePresenter.pullRefreshProducts();
                onLoad();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // currentPage counts pages already received, so it is also the 0-based number of
                // the next page; after pages 0 and 1 it is 2.
                freePresenter.loadProducts(currentPage);
                onLoad();
            }
        }, 200);
    }

    @Override
    public void netError(String errorInfo) {
        // On failure the list falls back to the last cached page, or to an empty list that brings
        // up the empty layout.
        mHandler.post(new Runnable() {
            @SuppressWarnings("rawtypes")
            @Override
            public void run() {
                if (loadDialog != null) {
                    loadDialog.dismiss();
                }
                PageResult pageResult = (PageResult) cache
                        .getObject("MIAN_FREE_LIST");
                if (pageResult != null) {
                    mList = pageResult.getList();
                    adapter.setList(mList);
                } else {
                    mList = new ArrayList<MainUserInfo>();
                    adapter.setList(mList);
                }
                showEmptyLayout();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void pullListData(final PageResult<MainUserInfo> pager,
            final int limit) {
        // Replaces the whole list with this page, or empties it when the page is null or empty.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoad();
                if (pager != null && pager.getList() != null
                        && pager.getList().size() > 0) {
                    if (mList != null) {
                        mList.clear();
                        userIdList.clear();
                    } else {
                        mList = new ArrayList<MainUserInfo>();
                        userIdList.clear();
                    }
                    cache.putObject("MIAN_FREE_LIST",
                            pager);
                    mList = pager.getList();
                    for (MainUserInfo info : mList) {
                        userIdList.add(info.getUserid());
                    }
                    // One page is now loaded, so the next load-more asks for page 1.
                    currentPage = 1;
                    mHandler.sendEmptyMessage(1);
                } else {
                    // A null or empty page clears the list, so message 1 shows the empty layout.
                    mList.clear();
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void loadListData(final PageResult<MainUserInfo> pager,
            final int limit) {
        // Only a non-empty page changes anything; a null or empty page leaves currentPage as it
        // is, so the next load-more asks for the same page again.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoad();
                if (pager != null && pager.getList() != null
                        && pager.getList().size() > 0) {
                    if (mList == null) {
                        mList = new ArrayList<MainUserInfo>();
                        userIdList.clear();
                    }
                    if (currentPage == 0) {
                        mList.clear();
                    }
                    // Overwrites the cache with this page alone, so the cache holds the latest
                    // page received, not the merged list.
                    cache.putObject("MIAN_FREE_LIST",
                            pager);
                    // Example: getData requests page 0, and when it arrives currentPage becomes 1,
                    // so the next load-more asks for page 1.
                    currentPage = currentPage + 1;
                    // Example: if userIdList holds A and the page brings A and B, only B is added
                    // to mList and to userIdList.
                    for (MainUserInfo userInfo : pager.getList()) {
                        if (userIdList != null
                                && !userIdList.contains(userInfo.getUserid())) {
                            userIdList.add(userInfo.getUserid());
                            mList.add(userInfo);
                        }
                    }
                    // Turns load-more back on after each page that brings rows.
                    listView.setPullLoadEnable(true);
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }
}
