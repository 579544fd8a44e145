/*
 * Shows the monthly ranking for the category given in the "rk_tag" argument, in a list with
 * pull-to-refresh and load-more. When its view is created it makes a RankingPresenter that calls
 * back into this fragment, and it requests the first page with period "month". The presenter
 * reports from a worker thread. Each callback reposts its work to mHandler, which changes mList
 * and currentPage there and then sends message 1 so the adapter and the empty view are brought up
 * to date. No other code path changes mList or currentPage.
 */
package com.quaviro.heihei.ui.userinfo.rankinglist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.R;
import com.quaviro.heihei.ui.userinfo.adapter.RankInfoAdapter;
import com.quaviro.heihei.ui.userinfo.bean.RankingBean;
import com.quaviro.heihei.ui.userinfo.bean.RankingListBean;
import com.quaviro.heihei.ui.userinfo.presenter.IrankingView;
import com.quaviro.heihei.ui.userinfo.presenter.RankingPresenter;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MouthFragment extends TFragment implements View.OnClickListener,IrankingView,XListView.IXListViewListener {

    private XListView xList;
    private RankInfoAdapter adapter;
    private Context mContext;
    private RelativeLayout empty_layout;
    private List<RankingBean> mList;
    private RankingPresenter mPresenter;
    /**
     * Category read from the "rk_tag" argument. The adapter receives it and the presenter sends it
     * as the request category; it remains null if no arguments were set.
     */
    private String tag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.frgment_mouth_rank, container, false);
        Bundle args = getArguments();
        if (args != null) {
            tag = args.getString("rk_tag");
        }
        mContext = getActivity();
        // initData starts the first request through the presenter, so the presenter has to be
        // created before that call.
        mPresenter = new RankingPresenter(mContext,this);
        initView(v);
        initData();
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View v) {
        empty_layout = (RelativeLayout) v.findViewById(R.id.empty_layout);
        adapter = new RankInfoAdapter(getActivity(),tag);
        xList = (XListView) v.findViewById(R.id.lv_pl);
        xList.setAdapter(adapter);
        xList.setXListViewListener(this);
        xList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        xList.setPullRefreshEnable(true);
        xList.setPullLoadEnable(true);
    }

    /**
     * Shows the empty view only for a loaded list with no entries. A null mList, as left by a
     * failed first request, keeps the empty view hidden.
     */
    private void showEmptyLayout() {
        if (mList != null&&mList.size()==0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        getProductData();
    }

    private void getProductData() {
        mPresenter.asyncGetList("month",tag);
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

    private void onLoad() {
        xList.stopRefresh();
        xList.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The refresh starts 200 ms later on its own thread. onLoad runs immediately afterwards,
        // so the indicators stop before any response has arrived.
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
                // After a non-empty first load currentPage is 1, so this asks for page 2, which
                // the presenter turns into offset 1.
                mPresenter.loadProducts(currentPage + 1);
                onLoad();
            }
        }, 200);
    }


    /**
     * Starts at 0. A non-empty first or refreshed page sets it to 1, and every non-empty load-more
     * page adds one. Empty pages leave it as it was.
     */
    private int currentPage;

    @Override
    public void netError() {
        // The presenter calls from its worker thread; the views change on the handler's.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showEmptyLayout();
            }
        });
    }

    @Override
    public void listData(final RankingListBean pager, int limitNumber) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    mList = getNeedList(pager,tag);
                    if (mList != null && mList.size() != 0) {
                        currentPage = 1;
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void pullListData(final RankingListBean pager, int limitNumber) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    // Clears the old entries before mList is pointed at the refreshed page's list.
                    if (mList != null) {
                        mList.clear();
                    }
                    mList = getNeedList(pager,tag);
                    if (mList != null && mList.size() != 0) {
                        currentPage = 1;
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void loadListData(final RankingListBean pager, int limitNumber) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pager != null) {
                    List<RankingBean> loadList = getNeedList(pager,tag);
                    // Only non-empty batches are counted and appended, each sorted by itself, so
                    // the combined list is ordered within each batch but not across batches. The
                    // bean list is sorted a second time by the repeated getNeedList call before it
                    // is appended.
                    if (loadList != null && loadList.size() > 0) {
                        currentPage++;
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        mList.addAll(getNeedList(pager, tag));
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    // 按 sortid 升序排序
    public List<RankingBean> getNeedList(RankingListBean info,String type){
        // The sort works in place on the bean's list, and that same list object is returned. Null
        // lists and lists with one entry come back unchanged.
        List<RankingBean> list = info.getList();
        if(list != null && list.size() >=2){
            Collections.sort(list, new Comparator<RankingBean>() {
                @Override
                public int compare(RankingBean o2, RankingBean o1) {
                    // Integer.parseInt is applied to every sortid, so a non-numeric sortid throws
                    // NumberFormatException inside the handler's runnable. As an example, sortids
                    // "2", "3", "1" become 1, 2, 3.
                    return (Integer.parseInt( o2.getSortid()) > Integer.parseInt(o1.getSortid()) ?( 1): (( Integer.parseInt( o2.getSortid()) == Integer.parseInt(o1.getSortid())? 0 : -1)));
                }
            });
        }
        return list;
    }
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Ignores messages once the activity is null or finishing, so views are not touched
            // after that.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Pushes mList into the adapter and recomputes the empty view. It is sent by every
                // data callback that receives a non-null bean.
                case 1:
                    adapter.setList(mList);
                    showEmptyLayout();
                    break;
                default:
                    break;
            }
        };
    };
}
