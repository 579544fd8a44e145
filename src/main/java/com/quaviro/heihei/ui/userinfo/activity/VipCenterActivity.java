/*
 * Shows the signed-in user's profile and VIP status and lets them buy a VIP product through Alipay
 * or WeChat Pay. onCreate fills the header from the locally stored user detail and fetches the
 * product list into reList. The bottom dialog lists those products through RechargeAdapter, where
 * a tap sets productId, while the radio group sets payType. The confirm button asks the server for
 * signed payment data for the chosen product and hands it to the matching payment SDK. On success,
 * both paths ask the presenter to refresh user info, which returns through loginSuccess and
 * re-reads the local user detail.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quaviro.heihei.R;
import com.quaviro.heihei.alipay.PayResult;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.bean.PayInfoBean;
import com.quaviro.heihei.ui.userinfo.bean.RechargeBean;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.utils.Base64Utils;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wxapi.WXPayEntryActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nim.uikit.common.activity.UI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VipCenterActivity extends UI implements IUserInfoView{

    private LoadingDialog loadDialog = null;
    private ImageView back_btn;
    private ImageView vip_btn;
    private TextView vipexpired;
    private RoundedImageView head_img;
    private TextView nickName;
    private TextView vipText;
    private TextView userLivel;
    private UserDetail userDetail;
    private IWXAPI wxApi;
    /**
     * Id of the product picked in the dialog; empty means nothing is selected, and the confirm
     * button then only shows a toast.
     */
    private String productId = "";
    /**
     * "1" selects WeChat Pay and "2" selects Alipay; showOpenVipDialog resets it to "2" on every
     * show, so this initial "1" only matters before the dialog first opens.
     */
    private String payType = "1";
    private Context mContext;
    private InfoPresenter presenter;
    /**
     * Shared by the network callback and the adapter: getRechargeList replaces the whole list
     * object, and the adapter reads this field on every call.
     */
    private List<RechargeBean> reList;

    /**
     * Passes no extras, so the screen loads the user and product data itself.
     */
    public static void startVipCenterActivity(Context context) {
        Intent intent = new Intent(context,VipCenterActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        mContext = this;
        back_btn = (ImageView) findViewById(R.id.back_btn);
        head_img = (RoundedImageView) findViewById(R.id.head_img);
        // Converts 32dp to pixels so the rounded avatar keeps the same curve on every screen
        // density.
        head_img.setCornerRadius(DensityUtil.dp2px(mContext,32));
        nickName = (TextView) findViewById(R.id.nickName);
        vipText = (TextView) findViewById(R.id.vipText);
        userLivel = (TextView) findViewById(R.id.userLivel);
        vipexpired = (TextView) findViewById(R.id.vipexpired);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在加载...");
        vip_btn = (ImageView) findViewById(R.id.vip_btn);
        vip_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOpenVipDialog();
            }
        });
        // 创建微信API实例
         wxApi = WXAPIFactory.createWXAPI(this, WXPayEntryActivity.appId);
         // Starts empty so the adapter's getCount has a list to read if the dialog opens before
         // the product list arrives.
         reList = new ArrayList<RechargeBean>();
        // This activity is both the context and the IUserInfoView, so the presenter's results come
        // back through loginSuccess and loginError below.
        presenter = new InfoPresenter(this,this);
        Map<String, String> params = new HashMap<>();
        params.put("userid", SessionManager.getInstance().getUserId());
        // Looks up the stored detail by the session user id; on null the header keeps whatever the
        // layout defines.
        this.userDetail = UserDetailManager.getInstance().queryLatest(params);
        if (userDetail != null) {
            nickName.setText(userDetail.nickname);
            ImageLoader.getInstance().displayImage(userDetail.icon, head_img);
            // VIP labels and the expiry text are written only when isvip is nonzero; otherwise the
            // layout's own texts stay in place.
            if (userDetail.isvip != 0){
                vipText.setText("VIP");
                userLivel.setText("会员用户");
                vipexpired.setText(userDetail.vipexpired+"到期");
            }
        }
        // Requests the product list for category "2"; the reply replaces reList asynchronously.
        getRechargeList("2");
    }
    /**
     * 显示开通会员的弹框
     */
    public void showOpenVipDialog() {
        // Avoids building and showing a dialog over an activity that is already being finished.
        if(isFinishing())
            return;
        final Dialog vipDialog = new Dialog(this, R.style.dialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_vip, null);
        vipDialog.setContentView(layout);
        ListView listView = (ListView) layout.findViewById(R.id.listView);
        // A new adapter is made on each show, and it reads reList directly.
        listView.setAdapter(new RechargeAdapter());

        final RadioGroup mGroup = (RadioGroup) layout.findViewById(R.id.rg_pay);
        final RadioButton choose_wechat = (RadioButton) layout.findViewById(R.id.choose_wechat);
        final RadioButton choose_alipay = (RadioButton) layout.findViewById(R.id.choose_alipay);
        // Checks Alipay and sets payType to "2" together so the radio state and the field agree on
        // every show; the listener is attached only afterwards, so this default does not trigger
        // it.
        mGroup.check(R.id.choose_alipay);
        payType = "2";
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's checked id rather than the checkedId argument; inside this
                // callback both hold the same button.
                int id =mGroup.getCheckedRadioButtonId();
                switch (id){
                    case R.id.choose_wechat:
                        payType = "1";
                        // Swaps the selected and unselected icon and text colour so only the
                        // chosen method looks active; the Alipay case below mirrors this.
                        choose_wechat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vip_pay_s),null,null,null);
                        choose_wechat.setTextColor(Color.parseColor("#333333"));
                        choose_alipay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vip_pay_n),null,null,null);
                        choose_alipay.setTextColor(Color.parseColor("#999999"));
                        break;

                    case R.id.choose_alipay:
                        payType = "2";
                        choose_wechat.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vip_pay_n),null,null,null);
                        choose_wechat.setTextColor(Color.parseColor("#999999"));
                        choose_alipay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.vip_pay_s),null,null,null);
                        choose_alipay.setTextColor(Color.parseColor("#333333"));
                        break;
                }
            }
        });

        ImageView sure_btn = (ImageView) layout.findViewById(R.id.btn_ok);
        sure_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both payment branches require a non-empty productId. A payType other than "1" or
                // "2" does nothing.
                if ("1".equals(payType)){
                   if (!StringUtils.isEmpty(productId)){
                       getWXInfo(productId);
                   }else {
                       ToastUtils.showToast(mContext,"请选择一件商品");
                   }
                }else if ("2".equals(payType)){
                    if (!StringUtils.isEmpty(productId)){
                        getAliPayInfo(productId);
                    }else {
                        ToastUtils.showToast(mContext,"请选择一件商品");
                    }
                }
            }
        });
        ImageView cancel_btn = (ImageView) layout.findViewById(R.id.btn_cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vipDialog.dismiss();
            }
        });
        // Both a tap outside the dialog and the back key dismiss it, the same as the cancel
        // button.
        vipDialog.setCanceledOnTouchOutside(true);
        vipDialog.setCancelable(true);

        // Full width and content height, together with bottom gravity and the animation style
        // below, make the dialog slide up as a bottom sheet.
        WindowManager.LayoutParams params = vipDialog.getWindow()
                .getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        vipDialog.getWindow().setAttributes(params);
        Window window = vipDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.mystyle);

        vipDialog.show();
    }


    // ---------------------充值 --------------------
    /**
     * 获取充值列表
     */
    public void getRechargeList(String category) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("category", category);
            // Posts {"category": category} as JSON; the callbacks below run when the server
            // replies.
            HttpHandler.getInstance().postJson(ApiUrls.productListUrl, jsonObj,
                    new HttpCallback() {
                        private JSONObject jsonObject;

                        @Override
                        public void onSuccess(String result, String status) {
                            Gson gson = new Gson();
                            try {
                                Logger.getInstance()
                                        .log("getRechargeList ： "+result);
                                jsonObject = new JSONObject(result);
                                // The product array sits under "Productlist". A TypeToken is used
                                // because the List's element type is erased at runtime.
                                String productlist = jsonObject.optString("Productlist");
                                reList = gson.fromJson(productlist, new TypeToken<List<RechargeBean>>(){}.getType());

                            } catch (JSONException e) {
                                // A malformed reply is only logged, and reList keeps its previous
                                // contents.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            Logger.getInstance().log("getRechargeList------errorCode : "
                                    + errorCode + "  errorMsg: " + errorMsg);
                            ToastUtils.showToast(mContext,errorMsg);
                        }

                        @Override
                        public void onError(Exception error) {
                            ToastUtils.showToast(mContext,"获取数据失败");
                        }
                    }, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 获取阿里支付参数
     */
    public void getAliPayInfo(String proid) {
        try {
            JSONObject jsonObj = new JSONObject();
            // Sends the chosen product id with category "pay"; the WeChat request below uses the
            // same body shape.
            jsonObj.put("proid", proid);
            jsonObj.put("category", "pay");
            HttpHandler.getInstance().postJson(ApiUrls.alipayUrl, jsonObj,
                    new HttpCallback() {
                        private JSONObject jsonObject;

                        @Override
                        public void onSuccess(String result, String status) {
                            try {
                                jsonObject = new JSONObject(result);
                                // The "Sign" field carries the Base64-encoded order string. It is
                                // decoded here before it reaches the Alipay SDK.
                                String orderInfo = jsonObject.optString("Sign");
                                alipay(Base64Utils.decode(orderInfo));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            ToastUtils.showToast(mContext,errorMsg);
                        }

                        @Override
                        public void onError(Exception error) {
                            ToastUtils.showToast(mContext,"支付宝支付失败");
                        }
                    }, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The Message.what code that links the payment thread's result to the case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * 调起支付宝支付
     */
    private void alipay(final String payInfo) {
        // payV2 blocks until the user leaves the Alipay flow, so it runs on a separate thread. The
        // true argument lets the SDK show its own loading UI.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(VipCenterActivity.this);
                Map<String, String> result = alipay.payV2(payInfo, true);
                Logger.getInstance().log("msp  "+result.toString());
                // Wraps the result map in a Message for mHandler, so the toasts and the presenter
                // call run on the main thread and not on this worker.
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
     * 支付宝支付
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    if(msg!=null && msg.obj!=null){
                        // PayResult turns the SDK's map into a resultStatus string. "8000" shows a
                        // pending-confirmation toast, and any status other than "9000" or "8000"
                        // is reported as failure.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        payResult.parseResult();
                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            ToastUtils.showToast(mContext,"支付成功");
                            // After a successful payment, refreshes user info through the
                            // presenter so loginSuccess can redraw the VIP labels.
                            presenter.getOtherPersonInfo(SessionManager.getInstance().getUserId(), "userinfo");
                        } else if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils.showToast(mContext,"支付结果确认中");
                        } else {
                            ToastUtils.showToast(mContext,"支付失败");
                        }
                    }
                }
            }
        }
    };


    /**
     * 获取微信支付参数
     */
    public void getWXInfo(String proid) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("proid", proid);
            jsonObj.put("category", "pay");
            HttpHandler.getInstance().postJson(ApiUrls.weixinPayUrl, jsonObj,
                    new HttpCallback() {
                        private JSONObject jsonObject;

                        @Override
                        public void onSuccess(String result, String status) {
                            Gson gson = new Gson();
                            try {
                                jsonObject = new JSONObject(result);
                                // The "Result" field holds the JSON of PayInfoBean. It is
                                // deserialised here and passed to SetwxPay, which starts the
                                // WeChat payment.
                                String jsonMsg = jsonObject.optString("Result");
                                PayInfoBean payInfoBean = gson.fromJson(jsonMsg, new TypeToken<PayInfoBean>(){}.getType());
                                SetwxPay(payInfoBean);
                            } catch (Exception e) {
                                // Parse failures and failures inside SetwxPay before its thread
                                // starts are only logged.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            Logger.getInstance().log("getWXInfo---onException-- errorCode:"+errorCode +"  errorMsg:"+ errorMsg);
                            ToastUtils.showToast(mContext,errorMsg);
                        }

                        @Override
                        public void onError(Exception error) {
                            // Transport failures log the exception and show a generic WeChat
                            // payment failure toast.
                            Logger.getInstance().log("getWXInfo----- onError:"+ error);
                            ToastUtils.showToast(mContext,"微信支付失败");
                        }
                    }, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 设置微信app支付数据并调起微信支付
     *
     */
    private void SetwxPay(final PayInfoBean bean) {
        // 将该app注册到微信
        wxApi.registerApp(WXPayEntryActivity.appId);
        // 注册回调函数
        WXPayEntryActivity.setEventHandler(new IWXAPIEventHandler(){
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp resp) {
                // The handler is cleared on the first response, so each payment needs SetwxPay to
                // register a fresh one before sending.
                WXPayEntryActivity.setEventHandler(null);
                Logger.getInstance().log("payway  onPayFinish, errCode = " +resp.errCode);
                // Error code 0 reports success and refreshes user info, -1 reports failure, and -2
                // reports cancellation; any other code only gets logged.
                switch (resp.errCode) {
                    case 0:
                        ToastUtils.showToast(mContext,"支付成功");
                        presenter.getOtherPersonInfo(SessionManager.getInstance().getUserId(), "userinfo");
                        break;
                    case -1:
                        ToastUtils.showToast(mContext,"支付失败");
                        break;
                    case -2:
                        ToastUtils.showToast(mContext,"取消支付");
                        break;
                }
            }
        });
        // The request is built and sent on a worker thread. An exception there is only logged, so
        // the user gets no toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PayReq req = new PayReq();
                    req.appId = WXPayEntryActivity.appId;
                    req.nonceStr = bean.getNonce_str();
                    // Fixed package value that the WeChat SDK uses for app payments. The other
                    // fields come from the server's prepay reply.
                    req.packageValue = "Sign=WXPay";
                    req.partnerId = bean.getMch_id();
                    req.prepayId = bean.getPrepay_id();
                    req.timeStamp = bean.getTimestamp();
                    req.sign = bean.getSign();
                    wxApi.sendReq(req);
                }catch(Exception e){
                    Logger.getInstance().log("payway   pay exception："+e.getMessage());
                }
            }
        }).start();
    }


    @Override
    public void loginError(String msg) {
        // Shows the presenter's error message as-is.
        ToastUtils.showToast(this,msg);
    }

    @Override
    public void loginSuccess(UserInfoBean userInfoBean) {
        // Ignores the passed userInfoBean and re-reads the stored detail for the session user,
        // repeating onCreate's header logic. VIP labels are still only set, never cleared.
        Map<String, String> params = new HashMap<>();
        params.put("userid", SessionManager.getInstance().getUserId());
        this.userDetail = UserDetailManager.getInstance().queryLatest(params);
        if (userDetail != null) {
            nickName.setText(userDetail.nickname);
            ImageLoader.getInstance().displayImage(userDetail.icon, head_img);
            if (userDetail.isvip != 0){
                vipText.setText("VIP");
                userLivel.setText("会员用户");
                vipexpired.setText(userDetail.vipexpired+"到期");
            }
        }
    }

    /**
     * Caches a row's child views in the convertView tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        RelativeLayout container_layout;
        TextView title;
        TextView money;
        TextView subtitle;

    }

    private class RechargeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the reList field on each call, so the count follows whichever list object the
            // last product reply stored.
            return reList.size();
        }

        @Override
        public Object getItem(int position) {
            return reList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // When convertView is null a new row is inflated and its views are cached in a holder;
            // otherwise the holder is taken back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.vip_recharge_item, null);
                holder.container_layout = (RelativeLayout) convertView.findViewById(R.id.container_layout);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.money = (TextView) convertView.findViewById(R.id.money);
                holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RechargeBean rechargeBean = reList.get(position);
            // The row background shows whether this product's checked flag is set.
            if (rechargeBean.isChecked()){
                holder.container_layout.setBackgroundResource(R.drawable.vip_time_bg_s);
            }else{
                holder.container_layout.setBackgroundResource(R.drawable.vip_time_bg_n);
            }
            holder.title.setText(rechargeBean.getTitle());
            // Prefixes the price with the yuan sign. An empty subtitle is replaced by a default
            // line about membership benefits.
            holder.money.setText("¥"+rechargeBean.getMoney());
            holder.subtitle.setText("".equals(rechargeBean.getSubtitle())?"成为会员，即可享受所有权益":rechargeBean.getSubtitle());
            // The listener is bound again on every getView, so a recycled row always acts on the
            // bean at its current position.
            holder.container_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every bean first keeps at most one product selected. After this
                    // loop the tapped bean reads unchecked, so the else branch stores its id in
                    // productId and marks it.
                    for (RechargeBean bean : reList){
                        bean.setChecked(false);
                    }
                    if (rechargeBean.isChecked()){
                        productId = "";
                        rechargeBean.setChecked(false);
                    }else{
                        productId = rechargeBean.getPorid();
                        rechargeBean.setChecked(true);
                    }
                    // Redraws the rows so the backgrounds match the new checked flags.
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
