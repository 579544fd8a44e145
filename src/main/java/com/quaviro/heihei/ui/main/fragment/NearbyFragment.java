/*
 * Shows nearby users in a list of two-user rows: a cached page saved under "MAIN_NEARBY_LIST" is
 * shown at once, then NearbyPresenter answers through pullListData, loadListData or netError. Each
 * callback posts to mHandler, whose message 1 cuts mList into pairs for the adapter and shows or
 * hides the empty view. Pages received by the two list callbacks are also sent to a background
 * HandlerThread that writes each user into the local user store. The adapter calls voiceCall and
 * videoCall, which start calls through the NIM chat action with this fragment as the ModuleProxy,
 * and a filter broadcast resets paging and hands new conditions to the presenter.
 */
package com.quaviro.heihei.ui.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.DataCache;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.PageResult;
import com.quaviro.heihei.ui.main.adapter.NearbyListAdapter;
import com.quaviro.heihei.ui.main.base.ScrollAbleFragment;
import com.quaviro.heihei.ui.main.bean.MainUserInfo;
import com.quaviro.heihei.ui.main.presenter.IMainView;
import com.quaviro.heihei.ui.main.presenter.NearbyPresenter;
import com.quaviro.heihei.ui.userinfo.activity.PersonInfoActivity;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.demo.session.action.AVChatAction;
import com.netease.nim.uikit.api.model.main.CustomPushContentProvider;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.business.session.module.ModuleProxy;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 附近的人
 */
public class NearbyFragment extends ScrollAbleFragment implements NearbyListAdapter.PhoneCall,IMainView, XListView.OnXListViewListener, ModuleProxy {
    private Context mContext;
    private View view;
    private RelativeLayout empty_layout;//空数据视图
    private XListView listView;
    private NearbyListAdapter adapter;
    private DataCache cache;
    /**
     * Page index passed to loadProducts; while it is 0 the next loaded page replaces mList.
     * pullListData sets it to 1 and loadListData adds one after each non-empty page.
     */
    private int currentPage = 0;
    /**
     * Flat list of users in display order, cut into rows of two before reaching the adapter; it
     * can be replaced by the list object of the cached or newly received page.
     */
    private List<MainUserInfo> mList = new ArrayList<MainUserInfo>();
    public NearbyPresenter nearbyPresenter;
    private BroadcastReceiver receiver;
    /**
     * Ids already in mList, checked by loadListData before it appends a user.
     */
    private List<String> userIdList = new ArrayList<String>(); //用于判断列表有无重复

    public NearbyFragment() {
    }

    /**
     * The presenter is built only when still null, so it survives a rebuilt view, while list, ids
     * and page are reset on every view creation before the cache is shown and page 0 is requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = inflater.inflate(R.layout.main_nearby_fragment, container, false);
        if (nearbyPresenter == null) {
            nearbyPresenter = new NearbyPresenter(getActivity(), this, PreferenceStore.lastModifiedMainNearbyKey);
        }
        mContext = getActivity();
        registerBrodcat();
        cache = DataCache.getInstance(mContext);
        mList = new ArrayList<>();
        userIdList = new ArrayList<>();
        currentPage = 0;
        initView(view);
        getData();
        // A second call registers nothing, because registerBrodcat returns early once receiver is
        // set.
        registerBrodcat();
        // Five seconds after the view is built, message 1005 is sent unless the activity is gone
        // or finishing.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                mHandler.sendEmptyMessage(1005);
            }
        },5000);
        return view;
    }

    public int getScrollState() {
        // Returns 0 before initView has created the list.
        return listView == null ? 0 : listView.scrollState;
    }

    /**
     * Shows the cached page before asking the presenter for page currentPage. With 5 cached users
     * dataSize is 5/2+1 = 3 and the rows are [0,1], [2,3], [4]; with 4 users it is 2 and the last
     * row is subList(2,4).
     */
    public void getData() {
        PageResult obj =(PageResult) cache.getObject("MAIN_NEARBY_LIST");
        if (obj  != null && obj.getList() != null && obj.getList().size() > 0) {
            mList = obj.getList();
            if (mList !=null && mList.size()>0){
                List<List<MainUserInfo>> infoList=new ArrayList<>();
                int dataSize=0;
                //每行显示两个,计算行数
                if (mList.size()%2==0){
                    dataSize=mList.size()/2;
                }else{
                    dataSize=mList.size()/2+1;
                }
                for(int i=0;i<dataSize;i++){
                    List<MainUserInfo> list=new ArrayList<>();
                    // The last row takes everything from i*2 to the end, so it holds one user when
                    // the count is odd and two when it is even.
                    if (i+1>=dataSize ){
                        list.addAll(mList.subList(i*2,mList.size()));
                    }else{
                        list.addAll(mList.subList(i*2,i*2+2));
                    }
                    infoList.add(list);
                }
                adapter.setList(infoList);
            }
        }
        nearbyPresenter.loadProducts(currentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        adapter=new NearbyListAdapter(mContext,this);
        listView =(XListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mList.size()==0){
                    return;
                }
                // position - 1 times two is the index of the first user in the clicked row, so
                // position 1 opens index 0 and position 2 opens index 2; only the row's left-hand
                // user is opened, and clicks on an empty list are ignored.
                PersonInfoActivity.startPersonInfoAct(mContext, mList.get((position - 1) * 2).getUserid());
            }
        });
        // Pull to refresh is switched off here; only load-more can be triggered from the list.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        //开启线程去解析数据更新本地数据库
        if (processThread == null) {
            processThread = new MeteorThread();
            processThread.run();
        }
    }

    private void showEmptyLayout() {//列表数据为零展示一个layout
        // A null mList hides the empty view just as a non-empty one does.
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
        // Clearing receiver after unregistering lets a later registerBrodcat register a fresh one.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        if(processThread != null){
            // Both the HandlerThread that runs the database writes and the MeteorThread object are
            // interrupted.
            handlerThread.interrupt();
            processThread.interrupt();
        }
    }

    /**
     * 筛选结果后注册的广播
     */
    private void registerBrodcat() {
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Extras missing from the intent arrive as null and are passed on to the
                    // presenter unchanged.
                    if (intent.getAction().equals("com.quaviro.heihei.ACTION_CHOOSE_NEARBY")) {
                        String type = intent.getStringExtra("type");
                        String ability = intent.getStringExtra("ability");
                        String sex = intent.getStringExtra("sex");
                        String userid = intent.getStringExtra("userid");
                        Logger.getInstance().log("筛选回来 -- sex: " + sex + "  type: " + type + "  ability: " + ability + "  userid: " + userid);
                        // Paging restarts at page 0 and the shown users are dropped, and the
                        // stored nearby last-modified value is emptied before the presenter gets
                        // the new filter.
                        currentPage = 0;
                        if (mList != null) {
                            mList.clear();
                        }
                        PreferenceStore.setString(PreferenceStore.lastModifiedMainNearbyKey, "");
                        nearbyPresenter.setSelectCondition(type, ability, sex, userid);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.quaviro.heihei.ACTION_CHOOSE_NEARBY");
            getActivity().registerReceiver(receiver, filter);
        }
    }

    private void onLoad() {
        // Stops both the refresh header and the load-more footer, whichever of them is active.
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // After a 200 ms delay the refresh is requested and the spinners are stopped straight
        // away; the result callbacks call onLoad again when data arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nearbyPresenter.pullRefreshProducts();
                onLoad();
            }
        },200);
    }

    @Override
    public void onLoadMore() {
        // Asks for page currentPage after 200 ms; loadListData advances the page only when the
        // answer is non-empty.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                nearbyPresenter.loadProducts(currentPage);
                onLoad();
            }
        },200);
    }

    @Override
    public void netError(String message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // On a network error the cached page, or an empty list when nothing is cached,
                // becomes mList; message 1 keeps the adapter's old rows when the list is empty,
                // and showEmptyLayout then shows the empty view.
                PageResult obj =(PageResult) cache.getObject("MAIN_NEARBY_LIST");
                if (obj != null) {
                    mList = obj.getList();
                } else {
                    mList = new ArrayList<>();
                }
                mHandler.sendEmptyMessage(1);
                showEmptyLayout();
            }
        });
    }

    @Override
    public void pullListData(final PageResult<MainUserInfo> pager, int limit) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoad();
                // A null or empty page clears mList and redraws, which leaves the empty view
                // showing.
                if (pager != null && pager.getList() != null && pager.getList().size() > 0) {
                    if (mList != null) {
                        mList.clear();
                        userIdList.clear();
                    } else {
                        mList = new ArrayList<MainUserInfo>();
                        userIdList.clear();
                    }
                    // The cache keeps this page alone, and mList becomes the page's own list
                    // object rather than a copy into the old list.
                    cache.putObject("MAIN_NEARBY_LIST", pager);
                    mList = pager.getList();
                    for (MainUserInfo info : mList) {
                        userIdList.add(info.getUserid());
                    }
                    //数据入库
                    Message msg = processThread.getHandler().obtainMessage(0);
                    msg.obj = pager.getList();
                    msg.sendToTarget();
                    // After a pull refresh the list holds exactly the first page, so the next
                    // load-more asks for page 1.
                    currentPage = 1;
                    mHandler.sendEmptyMessage(1);
                } else {
                    mList.clear();
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    @Override
    public void loadListData(final PageResult<MainUserInfo> pager, int limit) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onLoad();
                // A null or empty page changes nothing apart from stopping the spinners.
                if (pager != null && pager.getList() != null && pager.getList().size() > 0) {
                    if (mList == null) {
                        mList = new ArrayList<MainUserInfo>();
                        userIdList.clear();
                    }
                    // When this is the first page after a reset, the old users are dropped before
                    // the new ones are appended.
                    if (currentPage == 0) {
                        mList.clear();
                    }
                    // Only the latest page is cached, so after a load-more the next getData shows
                    // just that page until the presenter answers.
                    cache.putObject("MAIN_NEARBY_LIST", pager);
                    currentPage = currentPage + 1;
                    //不刷新UI,独立存取后台数据库
                    Message msg = processThread.getHandler().obtainMessage(0);
                    msg.obj = pager.getList();
                    msg.sendToTarget();

                    // Only user ids not seen before are appended, so a user repeated across pages
                    // shows once. pullListData, which a filter also ends in, resets userIdList to the
                    // first page's ids.
                    for (int i = 0; i < pager.getList().size(); i++) {
                        if(userIdList != null && !userIdList.contains(pager.getList().get(i).getUserid())){
                            userIdList.add(pager.getList().get(i).getUserid());
                            mList.add(pager.getList().get(i));
                        }
                    }
                    // Load-more is switched back on after each non-empty page.
                    listView.setPullLoadEnable(true);
                    mHandler.sendEmptyMessage(1);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the fragment; presenter callbacks post here so that list and views are changed on that
     * thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Uses the same row pairing as getData; an empty list leaves the adapter's
                    // previous rows in place.
                    if (mList != null && mList.size() > 0) {
                        List<List<MainUserInfo>> infoList=new ArrayList<>();
                        int dataSize=0;
                        //每行显示两个,计算行数
                        if (mList.size()%2==0){
                            dataSize=mList.size()/2;
                        }else{
                            dataSize=mList.size()/2+1;
                        }
                        for(int i=0;i<dataSize;i++){
                            List<MainUserInfo> list=new ArrayList<>();
                            if (i+1>=dataSize ){
                                list.addAll(mList.subList(i*2,mList.size()));
                            }else{
                                list.addAll(mList.subList(i*2,i*2+2));
                            }
                            infoList.add(list);
                        }
                        adapter.setList(infoList);
                    }
                    showEmptyLayout();
                    break;
            }
        }
    };

    @Override
    public View getScrollableView() {
        return listView;
    }

    /**
     * Holds parseHandler, which both list callbacks use to hand pages off for storage.
     */
    private MeteorThread processThread = null;
    /**
     * Assigned inside MeteorThread.run and interrupted in onDestroy.
     */
    private HandlerThread handlerThread;

    private class MeteorThread extends Thread {
        /**
         * Stays null until run has been called.
         */
        private Handler parseHandler = null;

        public Handler getHandler() {
            return parseHandler;
        }

        /**
         * Builds the parse handler on its own looper thread; initView calls it directly (it is not
         * started as a thread), so the handler exists before getData asks for the list.
         */
        public void run() {
            handlerThread = new HandlerThread("nearbyfragment");
            handlerThread.start();
            Looper loop = handlerThread.getLooper();
            // Bound to the HandlerThread's looper, so the inserts run off the main thread, one
            // message at a time; msg.obj must be a List of MainUserInfo, and each entry is turned
            // into a UserInfo and inserted.
            parseHandler = new Handler(loop) {
                @Override
                public synchronized void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //数据入库
                    List<MainUserInfo> infoList = (List<MainUserInfo>) msg.obj;
                    for (MainUserInfo info : infoList) {
                        UserInfo userInfo = new UserInfo(info);
                        UserInfoManager.getInstance().insert(userInfo);
                    }
                }
            };
        }
    }

    /**
     * 音频通话
     */
    @Override
    public void voiceCall(String userid) {
        //这里要知道接收账号的信息
        Map<String, String> param = new HashMap<>();
        // The chat account id is "heihei" followed by the user id; when the local store already
        // holds that user, it is set as the session's user info before the call starts.
        param.put("accid", "heihei" + userid);
        UserInfo info = UserInfoManager.getInstance().queryFirst(param);
        Logger.getInstance().log("UserInfo voiceCall : " + info);
        if (info != null) {
            SessionManager.getInstance().setUserInfo(info);
        }
        // A peer-to-peer container for that account, with this fragment as the ModuleProxy that
        // receives sendMessage and the other callbacks.
        Container container = new Container(getActivity(), "heihei" + userid, SessionTypeEnum.P2P, this);
        AVChatAction acation = new AVChatAction(AVChatType.AUDIO);
        // The action is given index 0 and its container before onClick starts the audio call.
        acation.setIndex(0);
        acation.setContainer(container);
        acation.onClick();
    }

    /**
     * 视频通话
     */
    @Override
    public void videoCall(String userid) {
        Map<String, String> param = new HashMap<>();
        // Looks up the same account id as voiceCall and sets the session's user info when found;
        // only the call type differs.
        param.put("accid", "heihei" + userid);
        UserInfo info = UserInfoManager.getInstance().queryFirst(param);
        Logger.getInstance().log("UserInfo videoCall : " + info);
        if (info != null) {
            SessionManager.getInstance().setUserInfo(info);
        }
        Container container = new Container(getActivity(), "heihei" + userid, SessionTypeEnum.P2P, this);
        AVChatAction acation = new AVChatAction(AVChatType.VIDEO);
        acation.setIndex(0);
        acation.setContainer(container);
        acation.onClick();
    }

    /**
     * 发送消息
     */
    @Override
    public boolean sendMessage(IMMessage message) {
        // Push content and payload are attached first, the message uuid is stored as the session
        // title, and the message is sent with a second argument of false; the method returns false
        // in every case.
        appendPushConfig(message);
        SessionManager.getInstance().sessionTitle = message.getUuid();
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        return false;
    }

    private void appendPushConfig(IMMessage message) {
        // When no custom push provider is registered the message is sent without push content or
        // payload.
        CustomPushContentProvider customConfig = NimUIKitImpl.getCustomPushContentProvider();
        if (customConfig != null) {
            String content = customConfig.getPushContent(message);
            Map<String, Object> payload = customConfig.getPushPayload(message);
            message.setPushContent(content);
            message.setPushPayload(payload);
        }
    }

    /**
     * Input panel callbacks from ModuleProxy do nothing here.
     */
    @Override
    public void onInputPanelExpand() {

    }

    @Override
    public void shouldCollapseInputPanel() {

    }

    @Override
    public boolean isLongClickEnabled() {
        // Long clicks on messages are always disabled for this proxy.
        return false;
    }

    /**
     * Clicks on a message footer are ignored.
     */
    @Override
    public void onItemFooterClick(IMMessage message) {

    }
}
