/*
 * Shows the user's balance and a grid of recharge products, and pays for the checked product
 * through WeChat or the Alipay SDK. onResume and each successful payment reload the balance
 * through getMoneyNumber. onCreate queues getRechargeList("1"), whose result replaces reList and
 * reaches the adapter through mHandler message 2. Tapping a grid item leaves at most that item
 * checked and stores its porid in productId, which both pay buttons need before they request an
 * order. The Alipay order is paid on a worker thread and its result returns to mHandler as
 * SDK_PAY_FLAG, while the WeChat result arrives through a one-shot handler set on
 * WXPayEntryActivity.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quaviro.heihei.R;
import com.quaviro.heihei.pay.PayResult;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.adapter.MyGoldAdapter;
import com.quaviro.heihei.ui.userinfo.bean.PayInfoBean;
import com.quaviro.heihei.ui.userinfo.bean.RechargeBean;
import com.quaviro.heihei.utils.Base64Utils;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.gridview.NoScrollGridView;
import com.quaviro.heihei.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.activity.UI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGoldActivity extends UI implements View.OnClickListener {
    private TextView text_gold, vip_prompt;
    private RelativeLayout wechat_layout, zhifubao_layout;
    private ImageView back_btn;
    private Typeface mTypeface;
    private NoScrollGridView gridView;
    private MyGoldAdapter myGoldAdapter;
    private List<RechargeBean> reList;
    /**
     * Created in onCreate with WXPayEntryActivity.APP_ID; SetwxPay registers the app and sends
     * each PayReq through it.
     */
    private IWXAPI wxApi;
    /**
     * deMoney holds the raw Money string from the last balance reply. productId is the porid of
     * the checked product, or empty when the last tap unchecked it; both pay buttons refuse to
     * start while it is empty.
     */
    private String deMoney, productId;
    /**
     * The msg.what value for an Alipay result in mHandler; mHandler uses 2 for a loaded product
     * list.
     */
    private static final int SDK_PAY_FLAG = 1;

    public static void startMyGoldActivity(Context context) {
        context.startActivity(new Intent(context, MyGoldActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mygold);
        wxApi = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.APP_ID);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        // DINReg.ttf must exist in the app's assets, because createFromAsset throws when the font
        // file is not found.
        mTypeface = Typeface.createFromAsset(getAssets(), "DINReg.ttf");
        text_gold = (TextView) findViewById(R.id.gold_count);
        text_gold.setTypeface(mTypeface);
        gridView = (NoScrollGridView) findViewById(R.id.gridview);
        wechat_layout = (RelativeLayout) findViewById(R.id.wechat_layout);
        zhifubao_layout = (RelativeLayout) findViewById(R.id.zhifubao_layout);
        vip_prompt = (TextView) findViewById(R.id.vip_prompt);
        vip_prompt.setOnClickListener(this);
        wechat_layout.setOnClickListener(this);
        zhifubao_layout.setOnClickListener(this);
        reList = new ArrayList<>();
        // The adapter starts on an empty list and gets the loaded list through setList when
        // mHandler receives message 2.
        myGoldAdapter = new MyGoldAdapter(this, reList);
        gridView.setAdapter(myGoldAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The tapped item's flag is toggled and productId follows it (its porid, or none
                // when it was unchecked). It is then taken out of the list, so the loop below
                // clears only the other items, and put back at the same index, so the grid order
                // does not change.
                RechargeBean bean = reList.get(position);
                bean.setChecked(!bean.isChecked());
                productId = bean.isChecked() ? bean.getPorid() : "";
                reList.remove(position);
                for (RechargeBean rechargeBean : reList) {
                    rechargeBean.setChecked(false);
                }
                reList.add(position, bean);
                myGoldAdapter.setList(reList);

                // paytype is matched by substring. "2" alone shows only zhifubao_layout, "3" alone
                // shows only wechat_layout, and a value holding both, such as "2,3", shows both.
                // If it holds neither, the two layouts keep the visibility they had.
                if (bean.getPaytype().contains("2") && bean.getPaytype().contains("3")) {
                    wechat_layout.setVisibility(View.VISIBLE);
                    zhifubao_layout.setVisibility(View.VISIBLE);
                } else {
                    if (bean.getPaytype().contains("2")) {
                        wechat_layout.setVisibility(View.GONE);
                        zhifubao_layout.setVisibility(View.VISIBLE);
                    } else if (bean.getPaytype().contains("3")) {
                        wechat_layout.setVisibility(View.VISIBLE);
                        zhifubao_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The first load is posted rather than run inline in onCreate, and always asks for
        // category "1".
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getRechargeList("1");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the balance is reloaded whenever the screen comes back from
        // another activity such as VipCenterActivity.
        getMoneyNumber();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.vip_prompt:
                VipCenterActivity.startVipCenterActivity(this);
                break;
            case R.id.wechat_layout:
                // Both pay buttons start an order only for the checked product; with nothing
                // chosen they only show a toast asking for a choice.
                if (!StringUtils.isEmpty(productId)) {
                    getWXInfo(productId);
                } else {
                    ToastUtils.show(this, "请选择一件商品");
                }
                break;
            case R.id.zhifubao_layout:
                if (!StringUtils.isEmpty(productId)) {
                    getAliPayInfo(productId);
                } else {
                    ToastUtils.show(this, "请选择一件商品");
                }

                break;
        }

    }

    /**
     * Loads the balance from the "Money" field, shows it with two decimals and stores it in
     * SessionManager: 12.5 shows as "12.50" and 0 as "0.00".
     */
    public void getMoneyNumber() {
        try {
            HttpHandler.getInstance().postJson(ApiUrls.scoreSetUrl, null, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String values, String status) {
                    try {
                        jsonObject = new JSONObject(values);
                        Logger.getInstance().log("getMoneyNumber : " + values);
                        deMoney = jsonObject.optString("Money");
                        DecimalFormat df = new DecimalFormat("0.00");
                        String money = df.format(Double.parseDouble(deMoney));
                        text_gold.setText(money + "");
                        SessionManager.getInstance().setMoney(Double.valueOf(jsonObject.optString("Money")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onException(String status, String message) {
                    ToastUtils.getInstance().showMessage(MyGoldActivity.this, message);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();

                }
            }, true);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Loads the products of the given category and replaces reList with the result. The item whose porid
     * equals its chooseid is checked and becomes productId; if several match, the last one wins.
     */
    public void getRechargeList(String category) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", category);
            HttpHandler.getInstance().postJson(ApiUrls.productListUrl, jsonObject, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String values, String status) {
                    Gson gson = new Gson();
                    try {
                        Logger.getInstance().log("充值列表 ： " + values);
                        jsonObject = new JSONObject(values);
                        String result = jsonObject.optString("Productlist");
                        // The parsed list replaces the field, so the grid's click handler works on
                        // this new list from then on.
                        reList = gson.fromJson(result, new TypeToken<List<RechargeBean>>() {
                        }.getType());
                        // Items whose porid equals chooseid start checked, so a preselected
                        // product can be paid for without a tap.
                        for (int i = 0; i < reList.size(); i++) {
                            if (reList.get(i).getPorid().equals(reList.get(i).getChooseid())) {
                                productId = reList.get(i).getPorid();
                                reList.get(i).setChecked(true);
                            }
                        }
                        // The adapter update goes through mHandler, which was created on the main
                        // thread along with the activity, instead of being made inside the
                        // callback.
                        mHandler.sendEmptyMessage(2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String status, String message) {
                    ToastUtils.show(MyGoldActivity.this, message);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.show(MyGoldActivity.this, "获取数据失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Requests an order for product proid. The server's "Sign" field is Base64-decoded, and the result
     * is the order string given to the Alipay SDK.
     */
    public void getAliPayInfo(String proid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("proid", proid);
            // Both order requests send the product as proid with category "pay".
            jsonObject.put("category", "pay");
            HttpHandler.getInstance().postJson(ApiUrls.alipayUrl, jsonObject, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String values, String status) {
                    try {
                        jsonObject = new JSONObject(values);
                        String orderInfo = jsonObject.optString("Sign");
                        alipay(Base64Utils.decode(orderInfo));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String status, String message) {
                    ToastUtils.show(MyGoldActivity.this, message);
                }

                @Override
                public void onError(Exception e) {
                    ToastUtils.show(MyGoldActivity.this, "支付宝支付失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs PayTask.payV2 on a new thread, because the call waits until the user finishes the
     * Alipay flow, and posts the result Map to mHandler as SDK_PAY_FLAG. The second argument asks
     * the SDK to show its loading indicator.
     */
    private void alipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyGoldActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Logger.getInstance().log("msp  " + result.toString());
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Bound to the main thread, where the activity is created, so its cases may touch views.
     * SDK_PAY_FLAG carries an Alipay result Map, and 2 signals that reList has been reloaded.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if (msg != null && msg.obj != null) {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.parseResult();
                        // Only 9000 reloads the balance. 8000 shows a pending notice and leaves
                        // the balance as it is, and any other status is reported as a failure.
                        String resultInfo = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultInfo, "9000")) {
                            ToastUtils.show(MyGoldActivity.this, "支付成功");
                            getMoneyNumber();
                        } else {
                            if (TextUtils.equals(resultInfo, "8000")) {
                                ToastUtils.show(MyGoldActivity.this, "支付结果确认中");

                            } else {
                                // 其他值判断为支付失败
                                ToastUtils.show(MyGoldActivity.this, "支付失败");
                            }
                        }
                    }
                    break;
                }
                case 2:
                    // Hands the newly loaded reList to the adapter so the grid shows it with any
                    // preselected item checked.
                    myGoldAdapter.setList(reList);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Requests a WeChat prepay order for product proid. The "Result" field is parsed into a
     * PayInfoBean and handed to SetwxPay.
     */
    public void getWXInfo(String proid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("proid", proid);
            jsonObject.put("category", "pay");
            HttpHandler.getInstance().postJson(ApiUrls.weixinPayUrl, jsonObject, new HttpCallback() {
                private JSONObject jsonObject;

                @Override
                public void onSuccess(String values, String status) {
                    Gson gson = new Gson();
                    try {
                        jsonObject = new JSONObject(values);
                        // Result is itself a JSON string, which Gson turns into the PayInfoBean
                        // used to build the WeChat request.
                        PayInfoBean payInfo = gson.fromJson(jsonObject.optString("Result"), new TypeToken<PayInfoBean>() {
                        }.getType());

                        SetwxPay(payInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String status, String message) {
                    Logger.getInstance().log("getWXInfo---onException-- errorCode:" +
                            status + "  errorMsg:" + message);
                    ToastUtils.show(MyGoldActivity.this, message);
                }

                @Override
                public void onError(Exception e) {
                    Logger.getInstance().log("getWXInfo----- onError:" + e);
                    ToastUtils.show(MyGoldActivity.this, "微信支付失败");
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the app, installs a one-shot response handler on WXPayEntryActivity and only then
     * sends the PayReq on a new thread, so the handler is in place before WeChat can answer.
     */
    private void SetwxPay(final PayInfoBean payInfoBean) {
        wxApi.registerApp(WXPayEntryActivity.APP_ID);
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler() {

            @Override
            public void onResp(BaseResp resp) {
                // Clearing the static handler first means each response is handled once and
                // WXPayEntryActivity no longer holds this activity after the payment ends.
                WXPayEntryActivity.setEventHandler(null);
                Logger.getInstance().log("payway  onPayFinish, errCode = " + resp.errCode);
                // 0 is success and reloads the balance, -2 is a cancel and -1 a failure; any other
                // code shows nothing.
                switch (resp.errCode) {
                    case -2:
                        ToastUtils.show(MyGoldActivity.this, "取消支付");
                        break;
                    case -1:
                        ToastUtils.show(MyGoldActivity.this, "支付失败");
                        break;
                    case 0:
                        ToastUtils.show(MyGoldActivity.this, "支付成功");
                        getMoneyNumber();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onReq(BaseReq req) {

            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 调起微信支付
                    PayReq request = new PayReq();
                    request.appId = WXPayEntryActivity.APP_ID;
                    request.nonceStr = payInfoBean.getNonce_str();
                    // packageValue is the fixed value the WeChat SDK expects for app payments; the
                    // other fields come from the server's prepay reply.
                    request.packageValue = "Sign=WXPay";
                    request.partnerId = payInfoBean.getMch_id();
                    request.prepayId = payInfoBean.getPrepay_id();
                    request.timeStamp = payInfoBean.getTimestamp();
                    request.sign = payInfoBean.getSign();

                    wxApi.sendReq(request);
                } catch (Exception e) {
                    // A failure while building or sending the request is only logged, and the user
                    // sees no toast.
                    Logger.getInstance().log("payway   pay exception：" + e.getMessage());
                }
            }
        }).start();
    }
}
