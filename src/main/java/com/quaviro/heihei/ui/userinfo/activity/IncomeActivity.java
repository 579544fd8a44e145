/*
 * Shows the user's income records for a chosen month in a list. onCreate builds labels and
 * "year-month-1" strings for the current and two previous months in GMT+8, then loads with an
 * empty month. Tapping the menu toggles a month list; picking an entry reloads with that month
 * string and copies its label into the menu. getIncomeData posts {"month": ...} and parses
 * "Incomelist" into mList with Gson. It then sends message 1 so mHandler passes the list to the
 * adapter and toggles the empty layout.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.adapter.IncomeAdapter;
import com.quaviro.heihei.ui.userinfo.bean.IncomeBean;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeActivity extends UI implements View.OnClickListener, XListView.OnXListvViewLisener {

    private ImageView back_btn;

    /**
     * Tap target that opens and closes date_layout, the month list.
     */
    private LinearLayout date_layout00;
    private LinearLayout  date_layout;
    private TextView date_title00;
    private TextView date_title01;
    private TextView date_title02;
    private TextView date_title03;
    private TextView menu_text;
    private RelativeLayout empty_layout;  //空页面提示

    private XListView listView;
    private IncomeAdapter adapter;         //    收益记录 Adapter
    private LoadingDialog loadDialog = null;           //加载中框
    /**
     * Replaced as a whole by each successful response, so the list shows only the last month
     * requested.
     */
    private List<IncomeBean> mList = new ArrayList<IncomeBean>();

    public static void startDrawRecordActivity(Context context) {
        Intent intent = new Intent(context,IncomeActivity.class);
        context.startActivity(intent);
    }

    /**
     * These strings are sent as the request's month value, in year-month-1 form with no zero
     * padding, e.g. "Y-7-1".
     */
    private String date01;        //本月
    private String date02;        //上月
    private String date03;        //前两月
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draw_record);
        mContext = this;
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在加载...");
        date_layout00 = (LinearLayout) findViewById(R.id.date_layout00);
        date_layout = (LinearLayout) findViewById(R.id.date_layout);
        menu_text = (TextView) findViewById(R.id.menu_text);
        date_title00 = (TextView) findViewById(R.id.date_title00);
        date_title01 = (TextView) findViewById(R.id.date_title01);
        date_title02 = (TextView) findViewById(R.id.date_title02);
        date_title03 = (TextView) findViewById(R.id.date_title03);
        date_layout00.setOnClickListener(this);
        date_title00.setOnClickListener(this);
        date_title01.setOnClickListener(this);
        date_title02.setOnClickListener(this);
        date_title03.setOnClickListener(this);
        empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
        listView = (XListView) findViewById(R.id.listview);
        // Tapping any record only closes the month list.
        listView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                date_layout.setVisibility(View.GONE);
            }
        });
        adapter = new IncomeAdapter(this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Only the load-more footer is enabled; its callback just stops the indicator.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);

        Calendar mCalendar = Calendar.getInstance();
        // The month is taken in GMT+8 rather than the device zone, so near midnight on a month's
        // last day the labels can differ from local time.
        mCalendar.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        int  mYear = mCalendar.get(Calendar.YEAR);
        int  mMonth = mCalendar.get(Calendar.MONTH) + 1;// 系统时间是从0计时的
        int  mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        date_title01.setText(mYear+"年"+mMonth+"月");
        date01 = mYear+"-"+mMonth+"-1";
        // January wraps both previous months into last year. E.g. month 1 gives date02
        // "(Y-1)-12-1" and date03 "(Y-1)-11-1". mYear-1 is evaluated as int arithmetic before
        // concatenation because it is leftmost.
        if (mMonth == 1) {
            date_title02.setText(mYear-1+"年"+12+"月");
            date02 = mYear-1+"-"+12+"-1";
            date_title03.setText(mYear-1+"年"+11+"月");
            date03 = mYear-1+"-"+11+"-1";
        }else{
            date_title02.setText(mYear+"年"+(mMonth-1)+"月");
            date02 = mYear+"-"+(mMonth-1)+"-1";
        }
        // February wraps only the third entry, "(Y-1)-12-1", since date02 "Y-1-1" was set above.
        // Month 7 gives "Y-6-1" and "Y-5-1".
        if (mMonth == 2) {
            date_title03.setText(mYear-1+"年"+12+"月");
            date03 = mYear-1+"-"+12+"-1";
        }else if (mMonth > 2){
            date_title03.setText(mYear+"年"+(mMonth-2)+"月");
            date03 = mYear+"-"+(mMonth-2)+"-1";
        }

        // The empty month string is also what date_title00 sends.
        getIncomeData("");
    }

    /**
     * 如果列表为空 显示空布局
     */
    private void showEmptyLayout() {
        // A null list counts as empty, which covers a response without "Incomelist".
        if(mList==null || mList.size()==0){
            empty_layout.setVisibility(View.VISIBLE);
        }else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                this.finish();
                break;
            case R.id.date_layout00:
                // Each tap on date_layout00 flips the month list between shown and hidden.
                if (date_layout.getVisibility() == View.VISIBLE ) {
                    date_layout.setVisibility(View.GONE);
                }else{
                    date_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.date_title00:
                // Each month entry reloads the data, copies its own label into menu_text and
                // closes the month list.
                getIncomeData("");
                menu_text.setText(date_title00.getText().toString());
                date_layout.setVisibility(View.GONE);
                break;
            case R.id.date_title01:
                getIncomeData(date01);
                menu_text.setText(date_title01.getText().toString());
                date_layout.setVisibility(View.GONE);
                break;
            case R.id.date_title02:
                getIncomeData(date02);
                menu_text.setText(date_title02.getText().toString());
                date_layout.setVisibility(View.GONE);
                break;
            case R.id.date_title03:
                getIncomeData(date03);
                menu_text.setText(date_title03.getText().toString());
                date_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取收益记录
     * @param month     月份
     */
    public void getIncomeData(String month) {
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("month",month);
            Logger.getInstance().log("getIncomeData------obj : " + jsonObject.toString());
            HttpHandler.getInstance().postJson(ApiUrls.incomeUrl, jsonObject, new HttpCallback() {

                private JSONObject jsonObject;
                @Override
                public void onSuccess(String result, String status) {
                    Logger.getInstance().log("getIncomeData------result : " + result.toString());
                    Gson gson = new Gson();
                    try {
                        jsonObject = new JSONObject(result);
                        // optString returns "" when the key is missing; Gson then yields null,
                        // which showEmptyLayout treats as empty.
                        String incomeList = jsonObject.optString("Incomelist");
                        Logger.getInstance().log("getIncomeData------Incomelist : " + incomeList.toString());
                        mList = gson.fromJson(incomeList, new TypeToken<List<IncomeBean>>() {
                        }.getType());
                        // The adapter update is deferred to mHandler.
                        mHandler.sendEmptyMessage(1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().log("getIncomeData------errorCode : " + errorCode + "  errorMsg: " + errorMsg);
                    // The server message is shown as a toast; onError does nothing.
                    ToastUtils.show(mContext, errorMsg);
                }

                @Override
                public void onError(Exception e) {
                }
            }, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Message 1 dismisses any showing dialog, hands the list to the adapter, then
                    // toggles the empty layout; message 1005 only dismisses the dialog.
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
            }
        }
    };

    @Override
    public void onRefresh() {
        // No data is reloaded; after 200 ms onLoad just stops the indicators.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 200);

    }

    @Override
    public void onLoadMore() {

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 200);
    }

    /**
     * Resets both the header and footer states, whichever one triggered the call.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

}
