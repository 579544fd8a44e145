/*
 * Shows a scrollable list of users from HotPresenter, seeded from the "MAIN_HOT_LIST" cache entry
 * and kept current through the IMainView callbacks. Each callback runs its work through mHandler
 * and finishes by sending message 1, which hands mList to the adapter and shows or hides the empty
 * layout. pullListData replaces the list and sets the page count to 1, while loadListData appends
 * unseen users, tracked by id in userIdList, and advances currentPage. A broadcast carrying filter
 * values resets paging and gives the conditions to the presenter.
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
import com.quaviro.heihei.ui.main.adapter.HotListAdapter;
import com.quaviro.heihei.ui.main.base.ScrollAbleFragment;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.main.presenter.HotPresenter;
import com.quaviro.heihei.ui.main.presenter.IMainView;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.listview.XListView;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends ScrollAbleFragment implements View.OnClickListener,
        IMainView, XListView.OnXListViewListener {

    /**
     * Shown by showEmptyLayout only when mList is empty after a data or error callback.
     */
    private RelativeLayout empty_layout;

    private XListView listView;

    private HotListAdapter adapter;

    private Context mContext;

    /**
     * Number of pages loaded so far. At 0, the next loadListData clears mList first, and
     * onLoadMore requests page currentPage, the next one in the 0-based count.
     */
    private int currentPage;

    /**
     * The adapter's rows; item clicks read from it, so it must match what the adapter was last
     * given.
     */
    private List<MainUserInfo> mList = new ArrayList<MainUserInfo>();

    /**
     * Ids already appended by loadListData; a user whose id is here is skipped, and pullListData
     * rebuilds it.
     */
    private List<String> userIdList = new ArrayList<String>();

    /**
     * Created once with lastModifiedMainHotKey, which the filter receiver blanks before new
     * conditions are set.
     */
    public HotPresenter hotPresenter;

    private DataCache cache;

    private BroadcastReceiver receiver;

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.main_hot_fragment, container, false);
        if (hotPresenter == null) {
            hotPresenter = new HotPresenter(getActivity(), this,
                    PreferenceStore.lastModifiedMainHotKey);
        }
        mContext = getActivity();
        // Registering before the first fetch lets a filter change during loading reset paging.
        registerBrodcat();
        cache = DataCache.getInstance(mContext);
        mList = new ArrayList<MainUserInfo>();
        userIdList = new ArrayList<String>();
        // Page 0 is requested first, and the first loadListData clears cached rows before
        // appending.
        currentPage = 0;
        initView(view);
        getData();
        // Has no effect here, since registerBrodcat does nothing once receiver is set.
        registerBrodcat();
        return view;
    }

    public int getScrollState() {
        // Gives 0 before the list view exists.
        return listView == null ? 0 : listView.scrollState;
    }
    
    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Puts the cached page on screen if it has rows, then always requests page currentPage;
     * loadListData replaces those cached rows while currentPage is 0.
     */
    public void getData() {
        PageResult pageResult = (PageResult) cache
                .getObject("MAIN_HOT_LIST");
        if (pageResult != null && pageResult.getList() != null
                && pageResult.getList().size() > 0) {
            mList = pageResult.getList();
            adapter.setList(mList);
        }
        hotPresenter.loadProducts(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View parent) {
        empty_layout = (RelativeLayout) parent.findViewById(R.id.empty_layout);
        adapter = new HotListAdapter(mContext);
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
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
    }

    private void showEmptyLayout() {
        // A null list is treated as non-empty, so the empty layout stays hidden.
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
        // The null check and reset make this unregister at most once per registration.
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
                            "com.quaviro.heihei.ACTION_CHOOSE_HOT")) {
                        String type = intent.getStringExtra("type");
                        String ability = intent.getStringExtra("ability");
                        String sex = intent.getStringExtra("sex");
                        String userid = intent.getStringExtra("userid");
                        Logger.getInstance().log(
                                "筛选回来 -- sex: " + sex + "  type: " + type
                                        + "  ability: " + ability + "  userid: "
                                        + userid);
                        // Back to 0 so the next loadListData starts a fresh list rather than
                        // appending to old results.
                        currentPage = 0;
                        if (mList != null) {
                            mList.clear();
                        }
                        PreferenceStore.setString(
                                PreferenceStore.lastModifiedMainHotKey, "");
                        hotPresenter.setSelectCondition(type, ability, sex,
                                userid);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quaviro.heihei.ACTION_CHOOSE_HOT");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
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
     * Stops both list indicators; called after issuing a request and again when data arrives.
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
                hotPresenter.pullRefreshProducts();
                onLoad();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // currentPage is the count of pages received, which is also the 0-based number of
                // the next one.
                hotPresenter.loadProducts(currentPage);
                onLoad();
            }
        }, 200);
    }

    @Override
    public void netError(String errorInfo) {
        // Falls back to the cached page on failure, or to an empty list that shows the empty
        // layout.
        mHandler.post(new Runnable() {
            @SuppressWarnings("rawtypes")
            @Override
            public void run() {
                PageResult pageResult = (PageResult) cache
                        .getObject("MAIN_HOT_LIST");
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

    @SuppressWarnings("unchecked")
    @Override
    public void pullListData(final PageResult<MainUserInfo> pager,
            final int limit) {
        // Swaps in this page as the whole list, or clears the list when the page is null or empty.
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
                    cache.putObject("MAIN_HOT_LIST",
                            pager);
                    mList = pager.getList();
                    for (MainUserInfo info : mList) {
                        userIdList.add(info.getUserid());
                    }
                    // With one page loaded, the next load-more requests page 1.
                    currentPage = 1;
                    mHandler.sendEmptyMessage(1);
                } else {
                    // Clearing here makes message 1 show the empty layout.
                    mList.clear();
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    public void loadListData(final PageResult<MainUserInfo> pager,
            final int limit) {
        // Null or empty pages change nothing, so currentPage stays and the same page is requested
        // next time.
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
                    // Only this latest page is cached, not the merged list.
                    cache.putObject("MAIN_HOT_LIST",
                            pager);
                    // Example: page 0 from getData arrives, currentPage goes to 1, and the next
                    // load-more requests page 1.
                    currentPage = currentPage + 1;
                    // Example: with A and B listed, a page of B and C appends only C.
                    for (MainUserInfo userInfo : pager.getList()) {
                        if (userIdList != null
                                && !userIdList.contains(userInfo.getUserid())) {
                            userIdList.add(userInfo.getUserid());
                            mList.add(userInfo);
                        }
                    }
                    listView.setPullLoadEnable(true);
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

}
