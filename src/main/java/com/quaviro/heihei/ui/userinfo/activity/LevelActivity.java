/*
 * Shows a user's level screen: a header with avatar, nickname, current level and next level, above
 * a list of every level and its value fetched from the server. onCreate reads the extras that
 * start() packs, builds the views in initView, then calls getData. The HTTP success callback fills
 * the shared mList and posts message 1 to mHandler, which hands the list to the adapter and
 * toggles the empty placeholder. When the shown user is the session user, the same callback also
 * fills the gap text and progress bar from the current and next level entries.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.adapter.LevelAdapter;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.activity.UI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class LevelActivity extends UI implements View.OnClickListener, XListView.OnXListViewListener {

    private LevelAdapter levelAdapter;
    private XListView listView;
    /**
     * Shared by the adapter and the network callback: onSuccess appends one map per level with
     * keys "key" and "value", and the handler passes this same list back to the adapter.
     */
    private ArrayList<Map<String, String>> mList;
    private LoadingDialog loadDialog = null;
    private RelativeLayout empty_layout;
    private RoundedImageView head_img;
    private TextView nickName;
    private TextView level_text2;
    private TextView level_text;
    private TextView level_text3;
    private TextView level_text4;
    private TextView recharge_text;
    private Context mContext;
    private ImageView back_btn;
    private LinearLayout my_progress;
    private ProgressBar level_progress;
    private TextView nav_tv_title;
    private ImageView recharge_icon;
    private String userId;
    /**
     * Level as a decimal string taken from the intent. initView and onSuccess compare it to "10",
     * the top level, and parse it as an int, so it must be present.
     */
    private String level;

    /**
     * The four values go into extras under names that onCreate and initView read back with the
     * same strings.
     */
    public static void start(Context context, String id, String nickname, String url, String level) {
        Intent intent = new Intent(context, LevelActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("nickName", nickname);
        intent.putExtra("url", url);
        intent.putExtra("level", level);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_level_list);
        // The list and dialog must exist before initView builds the adapter on mList and before
        // getData's callback appends to it.
        mList = new ArrayList<Map<String, String>>();
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在加载...");
        userId = getIntent().getStringExtra("userId");
        level = getIntent().getStringExtra("level");
        initView();
        getData();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        nav_tv_title = (TextView) findViewById(R.id.nav_tv_title);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        levelAdapter = new LevelAdapter(mContext, mList);

        listView = (XListView) findViewById(R.id.listView);
        listView.setAdapter(levelAdapter);
        listView.setXListViewListener(this);
        // Both pull gestures are off because the whole level table arrives in one request; the
        // listener callbacks below only stop the indicators.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        // The header is added as a list header view, so it scrolls with the level rows and its
        // widgets are found through this inflated view, not the activity.
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_level_head, null);

        listView.addHeaderView(view);
        head_img = (RoundedImageView) view.findViewById(R.id.head_img);
        //设置角度
        head_img.setCornerRadius(DensityUtil.dpToPx(mContext, 80.0F));
        nickName = (TextView) view.findViewById(R.id.nickName);
        level_text = (TextView) view.findViewById(R.id.level_text);
        level_text2 = (TextView) view.findViewById(R.id.level_text2);
        level_text3 = (TextView) view.findViewById(R.id.level_text3);
        level_text4 = (TextView) view.findViewById(R.id.level_text4);
        recharge_text = (TextView) view.findViewById(R.id.recharge_text);
        my_progress = (LinearLayout) view.findViewById(R.id.my_progress);
        level_progress = (ProgressBar) view.findViewById(R.id.level_progress);
        recharge_icon = (ImageView) view.findViewById(R.id.recharge_icon);
        recharge_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyGoldActivity.startMyGoldActivity(mContext);

            }
        });
        // It is the user's own page when the passed userId matches the session user, and only then
        // is the progress row shown; userId must not be null here.
        if (userId.equals(SessionManager.getInstance().getUserId())) {
            nav_tv_title.setText("我的等级");
            my_progress.setVisibility(View.VISIBLE);
        } else {
            nav_tv_title.setText("Ta的等级");
            my_progress.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), head_img);
        nickName.setText(getIntent().getStringExtra("nickName"));
        level_text.setText("LV" + level);
        level_text2.setText("LV" + level);
        // At level "10" the next-level label repeats the current one and the bar is full.
        // Otherwise the next label is level plus one, for example "4" gives "LV5", so level must
        // parse as an integer.
        if (level.equals("10")) {
            level_text4.setText("LV" + level);
            level_progress.setProgress(100);
            level_text3.setText("（已是最高等级）");
        } else {
            level_text4.setText("LV" + (Integer.parseInt(level) + 1));
        }

        // The recharge icon is shown only at level "0".
        if ("0".equals(level)) {
            recharge_icon.setVisibility(View.VISIBLE);
        } else {
            recharge_icon.setVisibility(View.GONE);
        }

    }

    /**
     * Created as a field while the activity is built on the main thread, so message 1 posted from
     * onSuccess is handled on the main looper, where the dialog, adapter and empty view are
     * updated.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    levelAdapter.setList(mList);
                    showEmptyLayout();
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("unchecked")
    public void getData() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            // No request parameters are sent. The reply is read as a JSON object whose keys are
            // level names and whose values are numbers as strings.
            HttpHandler.getInstance().postJson(ApiUrls.gradeUrl, null, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    Logger.getInstance().info("onSuccess  result :" + result + "   executeStatus:" + executeStatus);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Each key becomes one entry with lower-case v turned to upper-case, e.g.
                        // "v3" becomes "V3", so it can match "V" + level below. Entries keep the
                        // order in which json.keys() returns them.
                        Iterator<String> it = json.keys();
                        while (it.hasNext()) {
                            String key = it.next();
                            String value = json.getString(key);
                            Map<String, String> entry = new HashMap<String, String>();
                            entry.put("key", key.replace("v", "V"));
                            entry.put("value", value);
                            mList.add(entry);
                        }
                        // The list is posted before the progress work, so it still appears if that
                        // work throws into the catch below.
                        mHandler.sendEmptyMessage(1);
                        if (userId.equals(SessionManager.getInstance().getUserId()) && !level.equals("10")) {
                            // Finds the current level's entry and treats the next entry in list
                            // order as the next level. Example: V3 = 300 and V4 = 500 gives a gap
                            // of 500 − 300 = 200 and progress 100 * 300 / 500 = 60.
                            for (int i = 0; i < mList.size(); i++) {
                                if (("V" + level).equals(mList.get(i).get("key"))) {
                                    level_text3.setText("（距" + mList.get(i + 1).get("key") + "还差：" + (Integer.parseInt(mList.get(i + 1).get("value")) - Integer.parseInt(mList.get(i).get("value"))) + "）");
                                    // Multiplying by 100 before the integer division yields a
                                    // percentage; dividing first would give 0 whenever the current
                                    // value is below the next one.
                                    int scaledValue = 100 * Integer.parseInt(mList.get(i).get("value"));
                                    level_progress.setProgress(scaledValue / Integer.parseInt(mList.get(i + 1).get("value")));
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().info("getData  onException  errorCode :" + errorCode + "   errorMsg:" + errorMsg);
                    ToastUtils.showToast(mContext, errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    // Only logs; no toast is shown for this path.
                    Logger.getInstance().error("onError  e :" + e.getMessage());
                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }

    private void showEmptyLayout() {
        // The placeholder appears only when the fetch produced no entries; any entry hides it.
        if (mList != null && mList.size() == 0) {
            empty_layout.setVisibility(View.VISIBLE);
        } else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Ends any running refresh or load-more animation; both XListView callbacks do only this.
     */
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
    public void onDestroy() {
        super.onDestroy();
    }
}
