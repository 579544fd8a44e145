/*
 * Lets the user pick a coin price for one of four settings, chosen by type ("video", "voice",
 * "sephoto" or "sevideo"), on a wheel. onCreate first builds the entries: the "免费" label plus
 * every multiple of 5 up to balance, preselecting the one equal to the current value stored in
 * userDetail. setupView then binds those entries to the wheel, keeps selectedRate in step with the
 * wheel and submits on OK. A successful request writes the new value into userDetail, the stored
 * UserInfo for the session user and the session, sends empty message 0 to the caller's handler and
 * dismisses the dialog.
 */
package com.quaviro.heihei.wdiget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.wheelView.OnWheelChangedListener;
import com.quaviro.heihei.wdiget.wheelView.OnWheelScrollListener;
import com.quaviro.heihei.wdiget.wheelView.WheelView;
import com.quaviro.heihei.wdiget.wheelView.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RateDialog extends Dialog {
    private TextView titleView;
    private TextView okButton;

    private WheelView goldWheel;
    private RateAdapter adapter;
    /**
     * Wheel entries in display order; after buildRates index 0 is the free label.
     */
    private ArrayList<String> rates = new ArrayList<>();
    /**
     * Holds the label text of the chosen entry, such as "15金币", not the bare number; the default
     * "5" equals no label, so unless buildRates finds a match indexOfRate resets it to the first
     * entry.
     */
    private String selectedRate = "5";
    /**
     * Text size of the selected wheel entry; textSize below is used for every other entry.
     */
    private int selectedTextSize = 20;
    private int textSize = 15;

    /**
     * Caller's handler, sent empty message 0 after a successful save.
     */
    private Handler handler;

    private Context context;
    private String type = "";

    /**
     * Caps the highest offered rate at balance / 5 steps of 5.
     */
    private int balance = 0;

    private UserDetail userDetail;

    public RateDialog(Context context, Handler handler, UserDetail userDetail, String type,int balance) {
        super(context, R.style.dialog);
        this.handler = handler;
        this.userDetail = userDetail;
        this.context = context;
        this.type = type;
        this.balance = balance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: setupView reads rates and selectedRate when building the adapter and the
        // initial wheel position.
        buildRates();
        setupView();
    }

    private void buildRates(){
        // Integer division: a balance of 23 gives 4 steps, so the entries are free, 5, 10, 15 and
        // 20; any balance below 5 leaves only the free entry.
        int maxNum = balance/5;
        rates.add("免费");
        for (int i = 1;i <= maxNum ;i++){
            rates.add((i * 5)+"金币");
            // The stored value for this type is compared with the bare number, for example "15",
            // and a match selects the label "15金币"; that userDetail field must be non-null for the
            // type in use, and an unknown type preselects nothing.
            if (type.equals("video")) {
                if (userDetail.virates.equals(""+ (i * 5))){
                    selectedRate = (i * 5)+"金币";
                }
            }else if (type.equals("voice")) {
                if (userDetail.vorates.equals(""+ (i * 5))){
                    selectedRate = (i * 5)+"金币";
                }
            }else if(type.equals("sephoto")){
                if (userDetail.sephoto.equals(""+ (i * 5))){
                    selectedRate = (i * 5)+"金币";
                }
            }else if(type.equals("sevideo")){
                if (userDetail.sevideo.equals(""+ (i * 5))){
                    selectedRate = (i * 5)+"金币";
                }
            }
        }
    }

    public void setupView() {
        View parentView = LayoutInflater.from(context).inflate(
                R.layout.dialog_set_rate, null);
        titleView = (TextView) parentView.findViewById(R.id.do_title);
        // Only the two se types change the title; others keep the layout's title.
        if(type.equals("sephoto") || type.equals("sevideo") ){
            titleView.setText("设置金币");
        }
        okButton = (TextView) parentView.findViewById(R.id.btn_ok);

        goldWheel = (WheelView) parentView.findViewById(R.id.gold_select);
        // The later setBackgroundResource call replaces this color.
        goldWheel.setBackgroundColor(Color.parseColor("#222433"));

        // The first indexOfRate call may reset selectedRate to the first entry, so the second call
        // finds that same index.
        adapter = new RateAdapter(context, rates,
                indexOfRate(selectedRate), selectedTextSize, textSize);
        goldWheel.setVisibleItems(3);
        goldWheel.setBackgroundResource(R.color.transparent);
        goldWheel.setViewAdapter(adapter);
        goldWheel.setCurrentItem(indexOfRate(selectedRate));

        // Keeps selectedRate equal to the label under the wheel and enlarges that entry as the
        // wheel moves.
        goldWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) adapter.getItemText(wheel
                        .getCurrentItem());
                selectedRate = currentText;
                updateTextSizes(currentText,adapter);
            }
        });

        // Re-applies text sizes once scrolling settles, using the current entry; selectedRate is
        // left to the change listener.
        goldWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) adapter.getItemText(wheel
                        .getCurrentItem());
                updateTextSizes(currentText,adapter);
            }
        });

        okButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free label is sent as "0"; other labels lose the coin suffix, so "15金币" is
                // sent as "15".
                if(selectedRate.contains("免费")){
                    submitRate(context,"0");
                }else {
                    submitRate(context,selectedRate.replace("金币",""));
                }
            }
        });

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(parentView);
    }


    /**
     * Returns the position of an exact match in rates. When nothing matches it returns 0 and, as a
     * side effect, sets selectedRate to the first entry, the one the wheel then shows.
     */
    public int indexOfRate(String rate) {
        int index = 0;
        // Exact string comparison, so only a full label such as "10金币" matches.
        for (Object s : rates) {
            if (rate.equals(s)) {
                return index;
            }
            index++;
        }
        selectedRate = rates.get(0);
        return 0;
    }


    public void updateTextSizes(String rate,RateAdapter rateAdapter){
        // Each view is cast to TextView; the entry whose text equals rate gets selectedTextSize,
        // every other one gets textSize.
        ArrayList<View> items = rateAdapter.getItemViews();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            TextView textvew = (TextView) items.get(i);
            if (rate.equals(textvew.getText().toString())) {
                textvew.setTextSize(selectedTextSize);
            } else {
                textvew.setTextSize(textSize);
            }
        }
    }

    public void submitRate(final Context context,final String rate) {
        try {
            JSONObject requestParams = new JSONObject();
            // The JSON key names the setting being changed; a type outside the four leaves the
            // object empty.
            if (type.equals("video")) {
                requestParams.put("virates", rate);
            }else if (type.equals("voice")) {
                requestParams.put("vorates", rate);
            } else if(type.equals("sephoto")){
                requestParams.put("sephoto", rate);
            }else if(type.equals("sevideo")){
                requestParams.put("sevideo", rate);
            }
            // The outcome is handled asynchronously by the callback; this method returns as soon
            // as the request is handed off.
            HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, requestParams,
                    new HttpCallback() {

                        @Override
                        public void onSuccess(String values, String status) {
                            ToastUtils.showToast(context,"设置资费成功");
                            Map<String, String> params = new HashMap<String, String>();
                            // The locally stored UserInfo for the logged-in user is looked up so
                            // its copy of the rate can be updated too.
                            params.put("userid", SessionManager.getInstance().getUserId());
                            UserInfo userInfo = UserInfoManager.getInstance().queryFirst(params);
                            if (type.equals("video")) {
                                userDetail.virates = rate;
                                UserDetailManager.getInstance().insert(userDetail);
                                // UserInfo is updated only when a local record exists, while
                                // userDetail is always written.
                                if (userInfo!= null){
                                    userInfo.virates = rate;
                                    UserInfoManager.getInstance().insertOrReplace(userInfo);
                                }
                            }else if (type.equals("voice")) {
                                userDetail.vorates = rate;
                                UserDetailManager.getInstance().insert(userDetail);
                                if (userInfo!= null){
                                    userInfo.vorates = rate;
                                    UserInfoManager.getInstance().insertOrReplace(userInfo);
                                }
                            } else if(type.equals("sephoto")){
                                userDetail.sephoto = rate;
                                UserDetailManager.getInstance().insert(userDetail);
                                if (userInfo!= null){
                                    userInfo.sephoto = rate;
                                    UserInfoManager.getInstance().insertOrReplace(userInfo);
                                }
                            } else if(type.equals("sevideo")){
                                userDetail.sevideo = rate;
                                UserDetailManager.getInstance().insert(userDetail);
                                if (userInfo!= null){
                                    userInfo.sevideo = rate;
                                    UserInfoManager.getInstance().insertOrReplace(userInfo);
                                }
                            }
                            // The session copy is refreshed before the caller is notified, so the
                            // handler's receiver reads the new value.
                            SessionManager.getInstance().setUserDetail(userDetail);
                            handler.sendEmptyMessage(0);
                            // The dialog may already be gone when the response arrives, so dismiss
                            // runs only while it is showing.
                            dismissIfShowing();
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            Logger.getInstance().log(
                                    "onException  errorCode : " + errorCode
                                            + "   errorMsg : " + errorMsg);
                            // Shows the server's message and leaves the dialog open for another
                            // try.
                            ToastUtils.showToast(context,errorMsg);
                        }

                        @Override
                        public void onError(Exception e) {
                            Logger.getInstance().log("onException  Exception : " + e);
                            // Any other failure gives a fixed failure toast; the dialog stays
                            // open.
                            ToastUtils.showToast(context,"设置资费失败");
                        }
                    });

        } catch (Exception e) {
            // An exception while building or posting the request is only printed, and no toast is
            // shown.
            e.printStackTrace();
        }
    }

    private void dismissIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Supplies wheel text from the given list; the base class receives the current index and the
     * selected and normal text sizes, and setItemTextResource names the text view inside
     * item_birth_year.
     */
    private class RateAdapter extends AbstractWheelTextAdapter {

        ArrayList<String> items;
        protected RateAdapter(Context context, ArrayList<String> items,int currentItem, int maxsize, int minsize) {
            super(context,R.layout.item_birth_year, 0, currentItem,maxsize,minsize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View view, ViewGroup parent) {
            return super.getItemView(index, view, parent);
        }

        @Override
        public int getItemsCount() {
            // Reads the same list object as rates, so the wheel count follows that list.
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenation turns the entry into a String for the wheel.
            return ""+items.get(index);
        }
    }
}
