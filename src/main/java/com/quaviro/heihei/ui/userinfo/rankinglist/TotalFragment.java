/*
 * Shows a ranking list for the rk_tag in its arguments by asking RankingPresenter for the "total"
 * list; the presenter replies through the IrankingView callbacks. Each callback posts to mHandler.
 * The posted work builds mList through getNeedList, which sorts it by sortid, and sends message 1,
 * whose handling gives mList to the adapter and toggles the empty view. Pull-to-refresh and
 * load-more wait 200 ms, then call the presenter again. currentPage follows the non-empty pages
 * taken in.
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

public class TotalFragment extends TFragment implements View.OnClickListener,IrankingView,XListView.OnXListViewListener{

    private XListView xList;
    private RelativeLayout empty_layout;
    private RankInfoAdapter adapter;
    /**
     * 0 until a non-empty list arrives; listData and pullListData set it to 1, and each non-empty
     * load-more page adds 1.
     */
    private int currentPage;
    private List<RankingBean> mList;
    private Context mContext;
    /**
     * Read from the arguments and passed to the adapter and the presenter; stays null when no
     * arguments were set.
     */
    private String tag;

    public TotalFragment() {
    }

    private RankingPresenter mPresenter;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Queued work can arrive after the host activity is gone; the views are left alone
            // then.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            switch(msg.what){
                // Only message 1 is handled; it follows every callback with a non-null pager, even
                // an empty one, so the empty view stays in step.
                case 1:
                    adapter.setList(mList);
                    showEmptyLayout();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.frgment_ranking_total, container, false);

        Bundle bundle = getArguments();
        if(bundle!=null){
            tag = bundle.getString("rk_tag");
        }

        mContext = getActivity();
        mPresenter = new RankingPresenter(mContext,this);
        initView(view);

        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View rootView) {
        empty_layout = (RelativeLayout) rootView.findViewById(R.id.empty_layout);
        // The adapter takes tag when it is built, so tag must be read from the arguments before
        // this.
        adapter = new RankInfoAdapter(getActivity(),tag);
        xList = (XListView) rootView.findViewById(R.id.lv_pl);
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

    private void showEmptyLayout() {
        // A null list, before anything is loaded, hides the empty view; only a loaded list with
        // zero items shows it.
        if(mList!=null&&mList.size()==0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    private void initData() {
        getProductData();
    }

    /**
     * 网络请求
     */
    private void getProductData() {
        mPresenter.asyncGetList("total",tag);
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
        // onLoad runs as soon as the presenter call returns, not when a callback delivers data, so
        // the refresh indicator stops at once.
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
                // With currentPage still 0 this asks for page 1.
                mPresenter.loadProducts(currentPage + 1);
                onLoad();
            }
        }, 200);
    }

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
                // A null pager is ignored entirely, with no list change and no message, so the
                // screen keeps its last state.
                if (pager != null) {
                    mList = getNeedList(pager,tag);
                    if(mList!=null&&mList.size()!=0){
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
                    if (mList != null) {
                        // The old list is emptied, then replaced by the refreshed page.
                        mList.clear();
                    }
                    mList = getNeedList(pager,tag);
                    if(mList!=null&&mList.size()!=0){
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
                    List<RankingBean> dataList = getNeedList(pager,tag);
                    // An empty page appends nothing and keeps currentPage, so the next load-more
                    // requests the same page again.
                    if (dataList!=null&&dataList.size()>0) {
                        currentPage = currentPage + 1;
                        if (mList == null) {
                            mList = new ArrayList<>();
                        }
                        // Each page is sorted on its own before it is appended, so sortid order
                        // holds within a page, not across the whole list.
                        mList.addAll(getNeedList(pager,tag));
                    }
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Sorts the pager's list in place, ascending by sortid read as an integer, and returns that
     * same list; null, empty or one-item lists come back as they are. Sortids "10", "2", "7" end
     * as 2, 7, 10, not in text order. A sortid that is not an integer makes parseInt throw.
     */
    public List<RankingBean> getNeedList(RankingListBean pager,String tag){
        List<RankingBean> needList = null;
        needList = pager.getList();
        if(needList!=null&&needList.size()>=2) {
            Collections.sort(needList, new Comparator<RankingBean>(){
                @Override
                public int compare(RankingBean o1,
                                   RankingBean o2) {
                    return Integer.parseInt(o1.
                            getSortid())>Integer.parseInt(o2.
                            getSortid())?1: Integer.parseInt(o1.
                            getSortid())==Integer.parseInt(o2.
                            getSortid())?0:-1;
                }
            });
        }
        return needList;
    }
}
