/*
 * Runs a person search screen: the keyboard's search action clears the shown results and hands the
 * typed name to a FreeListPresenter, which later reports back through pullListData, loadListData
 * or netError. Those callbacks post their work to mHandler, so changes to mList, userIdList and
 * currentPage happen on the main thread. Each data callback ends by sending message 1, which
 * redraws the adapter and the empty view. Pull-to-refresh and load-more on the XListView ask the
 * presenter for a fresh first page or for page currentPage.
 */
package com.quaviro.heihei.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.main.adapter.PersonSearchAdapter;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.main.presenter.FreeListPresenter;
import com.quaviro.heihei.ui.main.presenter.IMainView;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.List;

public class SearchPersonActivity extends UI implements IMainView,
        XListView.OnXListViewListener {
    private XListView listView;
    private EditText editView;
    private RelativeLayout empty_layout;
    private List<MainUserInfo> mList;
    private PersonSearchAdapter adapter;
    /**
     * Number of pages held in mList: 0 until a refresh sets it to 1, then raised by one for each
     * non-empty load-more, and passed to loadProducts as the next page.
     */
    private int currentPage = 0;
    /**
     * User ids of the rows in mList, kept in step with it so loadListData can skip users already
     * shown.
     */
    private List<String> userIdList = new ArrayList<>();
    private TextView btn_cannel;
    private LoadingDialog loadDialog = null;
    private FreeListPresenter freePresenter;

    /**
     * Built during the activity's construction, so posts and messages sent to it run on the main
     * thread. Message 1 publishes mList to the adapter, updates the empty view and closes the
     * loading dialog; message 2 toggles the soft keyboard.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.setList(mList);
                    showEmptyLayout();
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    break;
                case 2:
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles rather than shows: the keyboard opens if it is hidden when the
                    // message arrives and closes if it is already up.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    break;
                default:
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchPersonActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_person);
        freePresenter = new FreeListPresenter(this, this, PreferenceStore.lastModifiedMainFreeKey);
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在加载...");
        currentPage = 0;
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        mList = new ArrayList<>();
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        btn_cannel = (TextView) findViewById(R.id.btn_cannel);
        btn_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new PersonSearchAdapter(this);
        listView = (XListView) findViewById(R.id.dis_list);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Indexes mList at one less than the clicked position, so position 1 opens
                // mList.get(0); the user id is read from mList, not from the adapter.
                PersonInfoActivity.startPersonInfoAct(SearchPersonActivity.this, mList.get(position - 1).getUserid());
            }
        });
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        editView = (EditText) findViewById(R.id.editText);
        editView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The method returns false for every action, so the editor's own handling still
                // runs even after a search starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Empties the old results and their ids first, so rows from the previous
                    // search disappear before the new query is sent.
                    if (mList != null) {
                        mList.clear();
                        userIdList.clear();
                        adapter.setList(mList);
                    }
                    String searchname = editView.getText().toString().trim();
                    adapter.setKeywords(searchname);
                    // Only the fourth condition carries the trimmed name, and the first three are
                    // empty; an empty name is sent as it is.
                    freePresenter.setSelectCondition("", "", "", searchname);
                    loadDialog.show();
                }
                return false;
            }
        });
        // Sends message 2 after 300 ms, toggling the soft keyboard once the screen has been set
        // up.
        mHandler.sendEmptyMessageDelayed(2, 300);
    }

    private void showEmptyLayout() {
        // A null mList hides the empty view, the same way a non-empty list does.
        if (mList != null && mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // The presenter call runs 200 ms later on the main thread, and onLoad stops the indicator
        // as soon as the request is made, not when data arrives; pullListData calls onLoad again.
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
                // Requests page currentPage: after a refresh sets it to 1, the first load-more
                // asks for page 1, and a non-empty reply raises it to 2.
                freePresenter.loadProducts(currentPage);
                onLoad();
            }
        }, 200);
    }

    @Override
    public void netError(String errorStr) {
        // Only closes the loading dialog; the list, the ids and the page count stay as they were,
        // and errorStr is not shown.
        mHandler.post(new Runnable() {
            public void run() {
                if (loadDialog != null && loadDialog.isShowing()) {
                    loadDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void pullListData(final PageResult<MainUserInfo> pager,
                             final int limit) {
        mHandler.post(new Runnable() {
            public void run() {
                onLoad();
                // A null or empty page changes nothing, but message 1 is still sent, so the dialog
                // closes and the empty view reflects the current mList.
                if (pager != null && pager.getList() != null) {
                    if (pager.getList().size() > 0) {
                        if (mList != null) {
                            mList.clear();
                            userIdList.clear();
                        } else {
                            mList = new ArrayList<>();
                            userIdList.clear();
                        }
                        // mList now refers to the page's own list object, so later loadListData
                        // calls add into that list; userIdList is rebuilt from it and currentPage
                        // becomes 1.
                        mList = pager.getList();
                        for (MainUserInfo info : mList) {
                            userIdList.add(info.getUserid());
                        }
                        currentPage = 1;
                    }
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void loadListData(final PageResult<MainUserInfo> pager,
                             final int limit) {
        mHandler.post(new Runnable() {
            public void run() {
                onLoad();
                if (pager != null && pager.getList() != null) {
                    if (pager.getList().size() > 0) {
                        if (mList == null) {
                            mList = new ArrayList<>();
                            userIdList.clear();
                        }
                        // A currentPage of 0 means no refresh has set a base yet, so the first
                        // loaded page replaces whatever mList holds instead of adding to it.
                        if (currentPage == 0) mList.clear();
                        currentPage++;
                        for (MainUserInfo info : pager.getList()) {
                            if (userIdList == null)
                                continue;
                            // Adds only users whose id is not yet in userIdList. With A already
                            // shown, a page of A and B adds just B, while currentPage still rises
                            // by one.
                            if (!userIdList.contains(info.getUserid())) {
                                userIdList.add(info.getUserid());
                                mList.add(info);
                            }
                        }
                        listView.setPullLoadEnable(true);
                    }
                }
                mHandler.sendEmptyMessage(1);
            }
        });
    }
}
