/*
 * Lists greeting phrases the user can pick to send in a chat. The phrases come from a JSON object
 * of id-to-text pairs: first from a copy kept in preferences, then from the server, whose raw
 * reply replaces that copy. Both paths fill chatIdList and chatTextList and then post message 1 to
 * mHandler, which shuffles the texts and builds or refreshes the adapter; message 0 closes the
 * loading dialog. Tapping a row broadcasts the chosen text under a fixed action and closes the
 * screen.
 */
package com.quaviro.heihei.ui.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.message.adapter.CharHiAdapter;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also implements the chat module proxy, but only sendMessage does any work; the other proxy
 * callbacks are empty.
 */
public class ChatHiActivity extends Activity implements XListView.OnXListViewListener, ModuleProxy {

    private Context context = this;
    private DataCache cache;

    private ImageView btn_cancel;
    private XListView listView;

    private String account = "";
    private List<String> chatIdList;
    private List<String> chatTextList;
    private LoadingDialog loadDialog = null;

    private CharHiAdapter charHiAdapter;

    public static void startChatHiActivity(Context context, String account) {
        Intent intent = new Intent(context, ChatHiActivity.class);
        intent.putExtra("account", account);
        context.startActivity(intent);
    }

    /**
     * The handler is created while the activity is being constructed, so its messages are handled
     * on the main thread. The network callback reaches the list and the dialog through it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://加载提示退出
                    // Message 0 is the 5 second fallback posted by initData. It does nothing if
                    // the dialog has already closed or the activity is finishing.
                    if (!isFinishing()) {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                    }
                    break;
                case 1:// 刷新列表界面
                    // Only the texts are shuffled, so the phrase order changes on every refresh,
                    // whether the data is cached or fetched. The adapter is created once, and
                    // later refreshes reuse the same list object.
                    Collections.shuffle(chatTextList);// 随机排序
                    if (charHiAdapter == null) {
                        charHiAdapter = new CharHiAdapter(ChatHiActivity.this, chatTextList);
                        listView.setAdapter(charHiAdapter);
                    } else {
                        charHiAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }

        ;
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_hi);
        cache = DataCache.getInstance(context);
        account = getIntent().getStringExtra("account");

        // initData runs before initView, but its posted refresh runs only after onCreate returns,
        // and by then listView is bound.
        initData();
        initView();
    }

    public void initData() {
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在加载...");

        chatIdList = new ArrayList<>();
        chatTextList = new ArrayList<>();

        // 加载缓存中的聊天列表
        if (PreferenceStore.getString("com.and.bing.chat_hi") != null) {
            try {
                JSONObject data = new JSONObject(PreferenceStore.getString("com.and.bing.chat_hi"));
                Iterator<String> keyIt = data.keys();
                while (keyIt.hasNext()) {
                    String key = keyIt.next();
                    String values = data.optString(key);
                    chatIdList.add(key);
                    chatTextList.add(values);
                }
                mHandler.sendEmptyMessage(1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The dialog closes on a successful fetch or, failing that, through message 0 after 5000
        // ms, so a failed request leaves it open no longer than that.
        loadDialog.show();
        mHandler.sendEmptyMessageDelayed(0, 5000);
        getChatData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initView() {
        btn_cancel = (ImageView) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (XListView) findViewById(R.id.listView);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 固定格式  com.quaviro.heihei.msg_send_hi chat_hi
                Intent intent = new Intent("com.quaviro.heihei.msg_send_hi");
                // The position is reduced by one before indexing, so list position 1 maps to the
                // first phrase in its current shuffled order.
                intent.putExtra("chat_hi", chatTextList.get(position - 1));
                sendBroadcast(intent);
                finish();
            }
        });
        // With both disabled, onRefresh and onLoadMore only reset the list's loading state through
        // onLoad.
        listView.setPullRefreshEnable(false);//禁用下拉刷新和加载更多
        listView.setPullLoadEnable(false);
    }

    @Override
    public boolean sendMessage(IMMessage msg) {
        appendPushConfig(msg);
        SessionManager.getInstance().sessionTitle = msg.getUuid();
        // send message to server
        NIMClient.getService(MsgService.class).sendMessage(msg, false);

        return true;
    }

    /**
     * When no custom push provider is registered, the message is sent with its push fields
     * unchanged.
     */
    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }


    @Override
    public void onItemFooterClick(IMMessage message) {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Posts with no body. On success it clears the lists, saves the raw reply under the same
     * preference key that initData reads, and parses the pairs again. A parse failure still posts
     * a refresh, which shows whatever pairs were added before the failure.
     */
    public void getChatData() {
        try {
            HttpHandler.getInstance().postJson(ApiUrls.sayHelloUrl, null, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String dataObject, String executeStatus) {
                    Logger.getInstance().debug("getChatData------result : " + dataObject.toString());
                    try {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        chatIdList.clear();
                        chatTextList.clear();
                        PreferenceStore.setString("com.and.bing.chat_hi", dataObject.toString());
                        jsonObject = new JSONObject(dataObject);
                        Iterator<String> keyIt = jsonObject.keys();
                        while (keyIt.hasNext()) {
                            String key = keyIt.next();
                            String values = jsonObject.optString(key);
                            chatIdList.add(key);
                            chatTextList.add(values);
                        }
                        mHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(1);
                    }
                }

                @Override
                public void onException(String errorCode, String msg) {
                    // Server-reported failures only show the message, and the cached list, if
                    // there is one, stays on screen.
                    ToastUtils.showToast(context, msg);
                }

                @Override
                public void onError(Exception e) {

                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
