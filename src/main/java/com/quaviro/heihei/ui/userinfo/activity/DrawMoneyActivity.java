/*
 * Runs the screen for withdrawing earnings to a payment account. onCreate binds the views and
 * calls getMoneyNumber, whose callback stores the balance in deMoney and enables only the 50, 100
 * and 200 tiers the balance covers. The radio group listener records the chosen tier in proid and
 * proMoney. On the confirm button, onClick checks the user's auth flag, the tier, the balance and
 * the three text fields in that order, then completeInfo posts the request. Its success callback
 * shows the success layout. deMoney, proid and proMoney are shared between the network callbacks,
 * the listener and the click handler.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;
import com.netease.nim.uikit.common.activity.UI;

import org.json.JSONObject;

/**
 * Handles its own clicks through a single onClick switch on view ids rather than one listener per
 * view.
 */
public class DrawMoneyActivity extends UI implements View.OnClickListener {
    private ImageView back_btn;
    private TextView earnings_record;
    private Context mContext;
    private Typeface mTypeface;
    private TextView gold_count;
    private RadioButton choose_50;
    private RadioButton choose_100;
    private RadioButton choose_200;
    private EditText zhifubao_account;
    private EditText zhifubao_name;
    private EditText mobile_phone;
    private TextView btn_ok;
    private RadioGroup rg_money;
    /**
     * Income text from the server, kept as a string; it stays "0" until the balance request
     * succeeds, so confirming before then fails the balance check for every tier.
     */
    private String deMoney = "0";
    /**
     * Tier code sent as "proid": "1", "2" or "3" for 50, 100 or 200; empty means no tier chosen
     * yet, which onClick rejects.
     */
    private String proid = "";
    /**
     * Amount of the chosen tier; onClick compares it with deMoney, and the success callback of
     * completeInfo shows it.
     */
    private int proMoney=0;
    private TextView success_money;
    private TextView account;
    private LinearLayout draw_success_layout;

    /**
     * Static entry point, so callers need only a Context and never build the Intent themselves.
     */
    public static void startDrawMoneyActivity(Context context) {
        context.startActivity(new Intent(context, DrawMoneyActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawmoney);
        mContext = this;
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        earnings_record = (TextView) findViewById(R.id.earnings_record);
        earnings_record.setOnClickListener(this);
        rg_money = (RadioGroup) findViewById(R.id.rg_money);
        // Loads the typeface from the app assets and uses it only for the balance text.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "DINReg.ttf");
        gold_count = (TextView) findViewById(R.id.gold_count);
        gold_count.setTypeface(mTypeface);
        findViewById(R.id.icon_doubt).setOnClickListener(this);

        choose_50 = (RadioButton) findViewById(R.id.choose_50);
        choose_100 = (RadioButton) findViewById(R.id.choose_100);
        choose_200 = (RadioButton) findViewById(R.id.choose_200);
        zhifubao_account = (EditText) findViewById(R.id.zhifubao_account);
        zhifubao_name = (EditText) findViewById(R.id.zhifubao_name);
        mobile_phone = (EditText) findViewById(R.id.mobile_phone);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(this);
        success_money = (TextView) findViewById(R.id.success_money);
        account = (TextView) findViewById(R.id.account);
        // Starts the balance request before draw_success_layout and the radio group listener are
        // set up below; the callback writes to views bound above this line.
        getMoneyNumber();

        draw_success_layout = (LinearLayout)findViewById(R.id.draw_success_layout);

        // Keeps proid, proMoney and the highlighted border of the three buttons in step with the
        // checked button, including checks made in code by rg_money.check.
        rg_money.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the id from the group rather than the checkedId parameter; for a normal
                // check both hold the same button.
                int radioButtonId = group.getCheckedRadioButtonId();
                if (radioButtonId == R.id.choose_50) {
                    proid = "1";
                    proMoney = 50;
                    choose_50.setBackgroundResource(R.drawable.bg_border_00fbfe2);
                    choose_100.setBackgroundResource(R.drawable.bg_border_3b3c51);
                    choose_200.setBackgroundResource(R.drawable.bg_border_3b3c51);
                } else if (radioButtonId == R.id.choose_100) {
                    proid = "2";
                    proMoney = 100;
                    choose_50.setBackgroundResource(R.drawable.bg_border_3b3c51);
                    choose_100.setBackgroundResource(R.drawable.bg_border_00fbfe2);
                    choose_200.setBackgroundResource(R.drawable.bg_border_3b3c51);
                } else if (radioButtonId == R.id.choose_200) {
                    proid = "3";
                    proMoney = 200;
                    choose_50.setBackgroundResource(R.drawable.bg_border_3b3c51);
                    choose_100.setBackgroundResource(R.drawable.bg_border_3b3c51);
                    choose_200.setBackgroundResource(R.drawable.bg_border_00fbfe2);
                }
            }
        });
    }

    /**
     * Dispatches by view id. Only btn_ok starts a network request, and only after every check
     * below passes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Shows a fixed hint toast about what the balance is made of.
            case R.id.icon_doubt:
                ToastUtils.toast(mContext, "礼物与通话总收益");
                break;
            case R.id.earnings_record:
                IncomeActivity.startDrawRecordActivity(this);
                break;
            case R.id.btn_ok:
                UserDetail userDetail= SessionManager.getInstance().getUserDetail();
                // Blocks withdrawal only when a user detail exists and isauth is anything but "1".
                // With a null detail, execution goes on to the field checks.
                if(userDetail!=null&& !"1".equals(userDetail.isauth)){
                    PromptDialogs.showPromptDialog(mContext, 0, new String[]{"为了配合支付宝最新规定，通过认证方可进行提现，请大家积极配合，谢谢！","","去认证"}, new String[]{"","","#00FBFE"},
                            new PromptDialogs.PromptActionListener() {
                        @Override
                        public void confirm() {
                            // Confirming the dialog opens the real-name auth screen; cancelling
                            // does nothing and the user stays here.
                            Intent intent = new Intent(DrawMoneyActivity.this,RealAuthActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void cannel() {

                        }
                    });
                    // Returns so none of the tier, balance or field checks run while the user is
                    // not authed.
                    return;
                }
                // The trimmed values are what get sent, so an input of only spaces counts as empty
                // below.
                String alipayAccount = zhifubao_account.getText().toString().trim();
                final String alipayName = zhifubao_name.getText().toString().trim();
                final String mobile = mobile_phone.getText().toString().trim();

                if (StringUtils.isEmpty(proid)) {
                    ToastUtils.toast(mContext, "请选择提现金额");
                    return;
                }
                // Compares the full decimal balance. For example, deMoney "150.75" parses to
                // 150.75; that passes for the 100 tier and fails for 200.
                if (Double.parseDouble(deMoney) < proMoney) {
                    ToastUtils.toast(mContext, "可提现金额不足！");
                    return;
                }
                if (StringUtils.isEmpty(alipayAccount)) {
                    ToastUtils.toast(mContext, "请输入支付宝账号");
                    return;
                }
                if (StringUtils.isEmpty(alipayName)) {
                    ToastUtils.toast(mContext, "请输入支付宝名称");
                    return;
                }
                if (StringUtils.isEmpty(mobile)) {
                    ToastUtils.toast(mContext, "请输入手机号码");
                    return;
                }
                // Checks length only: any 11 characters pass, digits or not.
                if (mobile.length() != 11) {
                    ToastUtils.toast(mContext, "请输入正确的手机号码");
                    return;
                }
                // Passes the field proid; completeInfo takes it as a parameter of the same name
                // that hides the field.
                completeInfo(proid, alipayAccount, alipayName, mobile);
                break;
            default:
                break;
        }
    }

    /**
     * Posts to the score URL with no body and updates the balance and tier buttons from the reply.
     * The last argument true is passed through to HttpHandler unexplained.
     */
    public void getMoneyNumber() {
        try {
            HttpHandler.getInstance().postJson(ApiUrls.scoreSetUrl, null, new HttpCallback() {
                // Field of the anonymous callback holding the last parsed reply.
                org.json.JSONObject jsonObject;

                @Override
                public void onSuccess(String result, String executeStatus) {
                    try {
                        jsonObject = new org.json.JSONObject(result);
                        Logger.getInstance().log("getMoneyNumber : " + result);
                        // Falls back to "0" when "Incom" is missing, so the tier checks and later
                        // parseDouble still see a number.
                        deMoney = jsonObject.optString("Incom", "0");
                        gold_count.setText(deMoney);
                        // Stores the raw optString value, without the "0" fallback, in the
                        // session.
                        SessionManager.getInstance().setIncome(jsonObject.optString("Incom"));

                        // Enable the withdrawal tiers by the integer part of the income
                        if (Integer.parseInt(deMoney.contains(".") ? deMoney.substring(0, deMoney.indexOf(".")) : deMoney) >= 200) {
                            choose_50.setEnabled(true);
                            choose_100.setEnabled(true);
                            choose_200.setEnabled(true);
                            // With 200 or more, every tier is enabled but 100 is preselected; the
                            // check fires the listener, which sets proid "2" and proMoney 100.
                            rg_money.check(R.id.choose_100);
                            choose_50.setTextColor(Color.parseColor("#EEEEEE"));
                            choose_100.setTextColor(Color.parseColor("#EEEEEE"));
                            choose_200.setTextColor(Color.parseColor("#EEEEEE"));
                        } else if (Integer.parseInt(deMoney.contains(".") ? deMoney.substring(0, deMoney.indexOf(".")) : deMoney) >= 100) {
                            Logger.getInstance().log("getMoneyNumber : 100");
                            choose_50.setEnabled(true);
                            choose_100.setEnabled(true);
                            choose_200.setEnabled(false);
                            choose_50.setTextColor(Color.parseColor("#EEEEEE"));
                            choose_100.setTextColor(Color.parseColor("#EEEEEE"));
                            choose_200.setTextColor(Color.parseColor("#3B3C51"));
                            rg_money.check(R.id.choose_100);
                        } else if (Integer.parseInt(deMoney.contains(".") ? deMoney.substring(0, deMoney.indexOf(".")) : deMoney) >= 50) {

                            // Sets the tier fields directly as well as checking choose_50, so they
                            // are set even if the listener has not been attached yet.
                            proid = "1";
                            proMoney = 50;
                            rg_money.check(R.id.choose_50);
                            choose_50.setBackgroundResource(R.drawable.bg_border_00fbfe2);
                            choose_100.setBackgroundResource(R.drawable.bg_border_3b3c51);
                            choose_50.setTextColor(Color.parseColor("#EEEEEE"));
                            choose_100.setTextColor(Color.parseColor("#3B3C51"));
                            choose_200.setTextColor(Color.parseColor("#3B3C51"));
                            choose_50.setEnabled(true);
                            choose_100.setEnabled(false);
                            choose_200.setEnabled(false);
                        } else {
                            // Below 50 every tier is disabled and greyed out; proid and proMoney
                            // keep whatever values they already had.
                            choose_100.setBackgroundResource(R.drawable.bg_border_3b3c51);
                            choose_50.setTextColor(Color.parseColor("#3B3C51"));
                            choose_100.setTextColor(Color.parseColor("#3B3C51"));
                            choose_200.setTextColor(Color.parseColor("#3B3C51"));
                            choose_50.setEnabled(false);
                            choose_100.setEnabled(false);
                            choose_200.setEnabled(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // Server-side failures show the server's message; transport errors in onError
                    // are only printed.
                    ToastUtils.getInstance().show(DrawMoneyActivity.this, errorMsg);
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
     * Builds the withdrawal JSON with the four keys the exchange URL receives and posts it.
     * paymobile is final because the success callback reads it.
     */
    private void completeInfo(String proid, String alipay, String payname, final String paymobile) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("proid", proid);
            jsonObject.put("alipay", alipay);
            jsonObject.put("payname", payname);
            jsonObject.put("paymobile", paymobile);

            Logger.getInstance().log("提现 ： " + jsonObject.toString());

            // All of the success UI updates happen inside this callback, so the success layout
            // stays hidden until the server answers.
            HttpHandler.getInstance().postJson(ApiUrls.exchangeSetUrl, jsonObject, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    Logger.getInstance().debug("completeInfo   result = " + result + "  executeStatus: " + executeStatus);
                    // Reads the proMoney field when the reply arrives, not the proid argument, so
                    // it shows whichever tier is selected at that moment. For example, tier "2"
                    // shows "100元".
                    success_money.setText(proMoney+"元");
                    // The success view's account line shows the mobile number, not the payment
                    // account.
                    account.setText(paymobile);
                    draw_success_layout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    Logger.getInstance().debug("completeInfo   errorCode = " + errorCode + "  errorMsg: " + errorMsg);
                    // Logs the error code and message, then shows only the message to the user.
                    ToastUtils.getInstance().show(DrawMoneyActivity.this, errorMsg);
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
