/*
 * Shows locally stored call records whose call_out_in value is "1", loaded synchronously when the
 * view is created. onCreateView builds a cancelable loading dialog, then initView wires the
 * XListView, adapter and row clicks, and only then does initData query CallRecordManager and show
 * either the list or the empty layout. Tapping a row opens PersonInfoActivity for that record's
 * userid. Pull-to-refresh and load-more are enabled, but both only stop their indicators after 200
 * ms and never reload data.
 */
package com.quaviro.heihei.ui.userinfo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.R;
import com.quaviro.heihei.dao.CallRecordManager;
import com.quaviro.heihei.database.bean.CallRecord;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.ui.userinfo.adapter.CallRecordAdapter;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.fragment.TFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerFragment extends TFragment implements View.OnClickListener,
        XListView.OnXListViewListener {
    private Context mContext;
    private RelativeLayout empty_layout;
    private CallRecordAdapter adapter;
    private LoadingDialog loadDialog;
    private XListView listView;
    private int currentPage;
    /**
     * Holds the query result and is shared by initData, the row-click listener, the handler and
     * getmList. It stays null if the query returns null.
     */
    private List<CallRecord> mList;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 dismisses the dialog, hands the current mList to the adapter and
                // updates the empty view. showEmptyLayout calls size(), so mList must be non-null
                // when this runs.
                case 1:
                    if (loadDialog != null) {
                        loadDialog.dismiss();
                    }
                    adapter.setList(mList);
                    showEmptyLayout();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        View rootView = inflater.inflate(R.layout.call_record_fragment, container, false);
        // A new dialog is built each time the view is created, and cancelling it only dismisses
        // it.
        loadDialog = new LoadingDialog(mContext, R.style.DialogNoTitleStyle);
        loadDialog.setLabel("加载中");
        loadDialog.setCancelable(true);
        loadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // initView must run first, because initData uses the adapter, listView and empty_layout
        // that initView assigns; in the reverse order those fields are still null.
        initView(rootView);
        initData();
        return rootView;
    }

    /**
     * Returns the live list, not a copy, and it may be null.
     */
    public List<CallRecord> getmList() {
        return mList;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Records are selected by call_out_in "1"; DialFragment runs the same query with "0".
        map.put("call_out_in", "1");
        mList = CallRecordManager.getInstance().query(map);
        Logger.getInstance().log("mList : " + mList);
        // With, say, 3 records, the adapter gets 3 rows, the list is shown and the empty layout is
        // hidden.
        if (mList != null && mList.size() > 0) {
            adapter.setList(mList);
            empty_layout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            // A null result gives the adapter an empty ArrayList instead, but mList itself remains
            // null.
            adapter.setList(mList == null ? new ArrayList<CallRecord>() : mList);
            listView.setVisibility(View.GONE);
            empty_layout.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View rootView) {
        empty_layout = (RelativeLayout) rootView
                .findViewById(R.id.empty_layout);
        adapter = new CallRecordAdapter(getActivity());
        listView = (XListView) rootView.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by one for the list header, which opens no one
                if (position >= 1 && position - 1 < mList.size()) {
                    PersonInfoActivity.startPersonInfoAct(mContext, mList.get(position - 1).userid);
                }
            }
        });
        // Both gestures are turned on even though their callbacks only stop the indicators.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
    }

    private void showEmptyLayout() {
        // Only empty_layout is toggled; listView keeps whatever visibility initData gave it.
        if (mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * One method serves both gestures, so it stops both indicators no matter which one started.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After 200 ms the refresh indicator is stopped; neither mList nor the adapter is touched,
        // so pulling shows no new records.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 200);
    }

    @Override
    public void onLoadMore() {
        // Load-more behaves the same way, so no further page is fetched.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 200);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
