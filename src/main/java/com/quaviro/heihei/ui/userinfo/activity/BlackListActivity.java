/*
 * Lists the user's blacklisted entries four per row in a pull-to-refresh, load-more list, and lets
 * each entry be removed. Requests go through BlackListPresenter: asyncGetList on create,
 * pullRefreshProducts on pull and loadProducts with the next page number on load-more. Results
 * return through the IBlackView callbacks, each of which posts to mHandler, so lists and views are
 * touched on the handler's thread. rList keeps the flat entries, handlerData regroups them into
 * mList rows, and message 1 pushes mList to the adapter and toggles the empty layout. Removing an
 * entry posts its id to the server; on success it drops the entry from rList and regroups.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.userinfo.adapter.BlackListAdapter;
import com.quaviro.heihei.ui.userinfo.bean.BlackListBean;
import com.quaviro.heihei.ui.userinfo.presenter.BlackListPresenter;
import com.quaviro.heihei.ui.userinfo.presenter.IBlackView;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 黑名单
 */
public class BlackListActivity extends UI implements View.OnClickListener, IBlackView, XListView.OnXListViewListener {
    private ImageView
            back_btn;
    private XListView
            balck_list;
    private BlackListAdapter
            adapter;
    /**
     * mList holds the rows shown by the adapter, each with at most 4 entries. rList is the flat
     * list of every entry received since the first page.
     */
    private List<List<BlackListBean>>
            mList;
    private RelativeLayout
            empty_layout;
    private List<BlackListBean>
            rList;
    private BlackListPresenter
            mPresenter;
    /**
     * Set to 1 by a first load or refresh with entries, and incremented after each non-empty extra
     * page. For example, after the first page it is 1, load-more asks for page 2, and success
     * makes it 2.
     */
    private int
            currentPage;
    private Context
            context;

    public static void start(Context context) {
        Intent intent = new Intent(context, BlackListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_black_list);
        //实例化
        mPresenter = new BlackListPresenter(this, this, PreferenceStore.lastModifiedBlackListKey);
        mList = new ArrayList<>();
        //初始化页面
        initView();
        //获取数据
        getData();
    }

    public void getData() {
        mPresenter.asyncGetList(10);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        back_btn = (ImageView) this.findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        adapter = new BlackListAdapter(context);
        balck_list = (XListView) this.findViewById(R.id.balck_list);
        balck_list.setAdapter(adapter);
        balck_list.setXListViewListener(this);
        balck_list.setPullRefreshEnable(true);
        balck_list.setPullLoadEnable(true);
        adapter.setTextCallback(new BlackListAdapter.TextCallback() {
            @Override
            public void onBlackListen(int lines, int rows) {
                //点击解除后处理的事情。
                int index = lines * 4 + rows;
                if (index < rList.size()) {
                    String id = rList.get(index).getId();
                    delBlack(id, index);
                }
            }
        });
        balck_list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The empty layout is shown only when mList exists and has no rows; a null mList hides it.
     */
    private void showEmptyLayout() {
        if (mList != null && mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void listData(final PageResult<BlackListBean> pager, int size) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null && pager.getList() != null && pager.getList().size() > 0) {
                    rList = pager.getList();
                    mList = handlerData(rList);
                    currentPage = 1;
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void netError() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mList = new ArrayList<List<BlackListBean>>();
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    private void onLoad() {
        balck_list.stopRefresh();
        balck_list.stopLoadMore();
    }

    @Override
    public void pullListData(final PageResult<BlackListBean> pager, int size) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoad();
                if (pager != null && pager.getList() != null && pager.getList().size() > 0) {
                    if (mList != null) {
                        mList.clear();
                    }
                    rList = pager.getList();
                    mList = handlerData(rList);
                    currentPage = 1;
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    private void loadMoreError() {
        balck_list.showLoadMoreError();
    }

    private void loadMoreNotData() {
        balck_list.showNoMoreData();
    }

    private void loadRefreshError() {
        onLoad();
    }

    @Override
    public void pullNetError() {
        mHandler.post(new Runnable() {
            public void run() {
                loadRefreshError();
            }
        });
    }

    @Override
    public void loadListData(final PageResult<BlackListBean> pager, int size) {
        mHandler.post(new Runnable() {
            public void run() {
                onLoad();
                if (pager != null && pager.getList() != null && pager.getList().size() > 0) {
                    if (rList == null) {
                        rList = new ArrayList<BlackListBean>();
                    }
                    rList.addAll(pager.getList());
                    mList = handlerData(rList);
                    currentPage++;
                    balck_list.setPullLoadEnable(true);
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void loadNetError() {
        mHandler.post(new Runnable() {
            public void run() {
                loadMoreError();
            }
        });
    }

    @Override
    public void onRefresh() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                mPresenter.pullRefreshProducts();
                onLoad();
            }
        }, 200L);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                // Asks for the page after the last one loaded; currentPage itself changes only
                // when loadListData receives entries.
                mPresenter.loadProducts(currentPage + 1);
                onLoad();
            }
        }, 200L);

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setList(mList);
                    showEmptyLayout();
                    break;
                case 2:
                    mList = new ArrayList<List<BlackListBean>>();
                    adapter.setList(mList);
                    showEmptyLayout();
                    break;
            }
        }
    };


    public List<List<BlackListBean>> handlerData(List<BlackListBean> productBeans) {
        List<List<BlackListBean>> nList = new ArrayList<>();
        if (productBeans != null && productBeans.size() != 0) {
            //判断有多少行
            int lines = productBeans.size() % 4 == 0 ? (productBeans.size() / 4) : (int) Math.floor(productBeans.size() / 4) + 1;
            for (int i = 1; i < lines; i++) {
                List<BlackListBean> tempList = new ArrayList<>();
                for (int y = (i - 1) * 4; y < i * 4; y++) {
                    tempList.add(productBeans.get(y));
                }
                nList.add(i - 1, tempList);
            }

            //显示最后一行
            List<BlackListBean> mBeanList = new ArrayList<>();
            // The last row runs from (lines - 1) * 4 to the end, so it has one to four entries;
            // with size 8 it takes entries 4–7.
            for (int z = (lines - 1) * 4; z < productBeans.size(); z++) {
                mBeanList.add(productBeans.get(z));
            }
            nList.add(lines - 1, mBeanList);
        }
        return nList;
    }

    /**
     * Sends {"blackid": id} as JSON to the delete endpoint. The server's error message or a
     * failure toast is shown when the call does not succeed.
     */
    public void delBlack(final String blackid, final int position) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("blackid", blackid);
            HttpHandler.getInstance().postJson(ApiUrls.delBlackUrl, obj, new HttpCallback() {
                @Override
                public void onSuccess(String result, String status) {
                    ToastUtils.showToast(context, "删除成功");
                    // The loop removes only the entry at position, then all rows are rebuilt and
                    // message 1 refreshes the list.
                    for (int i = 0; i < rList.size(); i++) {
                        if (i == position) {
                            rList.remove(i);
                        }
                    }
                    mList = handlerData(rList);
                    mHandler.sendEmptyMessage(1);
                }

                @Override
                public void onException(String errCode, String errMesg) {
                    ToastUtils.showToast(context, errMesg);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.showToast(context, "删除失败");
                }
            }, true);
        } catch (Exception e) {
            // JSONObject.put can throw JSONException; it and any error from starting the request
            // are only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
