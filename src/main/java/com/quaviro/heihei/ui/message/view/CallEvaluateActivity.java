/*
 * Shows a rating screen after a call with another user. The caller passes a user id and a call
 * length in milliseconds; the screen fills in the avatar and nickname from the local user store
 * and shows the length as hours, minutes and seconds. Five check boxes act as a star bar: onClick
 * keeps the checked boxes a run that starts at the first box, and setCheckboxBack recolours the
 * submit button after each change. On submit the checked boxes are counted into praiseid, and
 * uploadCallEvluate posts the count with the user id and call length, closing the screen only when
 * the server reports success.
 */
package com.quaviro.heihei.ui.message.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.dao.UserInfoManager;
import com.quaviro.heihei.database.bean.UserInfo;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.RoudImagView.RoundedImageView;
import com.netease.nim.uikit.common.activity.UI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is the click listener for all five stars and the submit button, and onClick picks
 * the branch by view id.
 */
public class CallEvaluateActivity extends UI implements View.OnClickListener{

    private RoundedImageView headImage;
    private TextView nick_name;
    private CheckBox checkbox01;
    private CheckBox checkbox02;
    private CheckBox checkbox03;
    private CheckBox checkbox04;
    private CheckBox checkbox05;
    private TextView call_time;
    private TextView btn_ok;

    private String userid;
    /**
     * Call length in milliseconds as a decimal string; onCreate reads it from the intent and the
     * upload sends it unchanged.
     */
    private String calltime = "";

    /**
     * Star count from 0 to 5. It is counted again from the check boxes each time submit is
     * pressed, and uploadCallEvluate reads it.
     */
    private int praiseid = 0;//评价星数

    /**
     * Opens the screen. The duration travels as a string extra, for example 65000 becomes "65000",
     * and onCreate turns it back into a number with Long.parseLong.
     */
    public static void startCallEvaluateActivity(Context context, String userid, long time){
        Intent intent = new Intent(context, CallEvaluateActivity.class);
        intent.putExtra("userid", userid);
        intent.putExtra("calltime", time + "");//毫秒
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_evaluate);

        headImage = (RoundedImageView) findViewById(R.id.headImage);
        // Rounds the avatar using a corner radius of 100 dp, converted to pixels for this display.
        headImage.setCornerRadius(DensityUtil.dip2px(this, 100.0F));
        nick_name = (TextView) findViewById(R.id.nick_name);
        checkbox01 = (CheckBox) findViewById(R.id.checkbox01);
        checkbox02 = (CheckBox) findViewById(R.id.checkbox02);
        checkbox03 = (CheckBox) findViewById(R.id.checkbox03);
        checkbox04 = (CheckBox) findViewById(R.id.checkbox04);
        checkbox05 = (CheckBox) findViewById(R.id.checkbox05);
        call_time = (TextView) findViewById(R.id.call_time);
        btn_ok = (TextView) findViewById(R.id.btn_ok);

        // These clicks all go to this activity, so onClick needs a case for each of these ids.
        checkbox01.setOnClickListener(this);
        checkbox02.setOnClickListener(this);
        checkbox03.setOnClickListener(this);
        checkbox04.setOnClickListener(this);
        checkbox05.setOnClickListener(this);
        btn_ok.setOnClickListener(this);

        userid = getIntent().getStringExtra("userid");//用户id
        calltime = getIntent().getStringExtra("calltime");
        // Looks up the stored profile by user id. When none is found, the avatar and nickname keep
        // their layout defaults.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", userid);
        UserInfo mUserInfo = UserInfoManager.getInstance().queryFirst(map);
        if(mUserInfo != null){
            ImageLoader.getInstance().displayImage(mUserInfo.icon, headImage);
            nick_name.setText(mUserInfo.nickname);
        }
        // The calltime extra must be a decimal long. If it is missing, parseLong receives null and
        // throws, so open the screen through startCallEvaluateActivity.
        call_time.setText(getCallTime(Long.parseLong(calltime)));
    }

    @Override
    public void onClick(View v) {
        // A CheckBox has already toggled itself when its click listener runs, so isChecked below
        // is the new state. Checking star N also checks stars 1 to N, and unchecking star N clears
        // stars N to 5. The checked boxes therefore stay a prefix: with stars 1 to 4 checked,
        // tapping star 2 unchecks 2, 3 and 4 and leaves one star.
        switch(v.getId()){
            case R.id.checkbox01:
                Logger.getInstance().debug( "checkbox01  isSelected : " + checkbox01.isSelected());
                Logger.getInstance().debug( "checkbox01  isChecked : " + checkbox01.isChecked());
                if(!checkbox01.isChecked()){
                    checkbox01.setChecked(false);
                    checkbox02.setChecked(false);
                    checkbox03.setChecked(false);
                    checkbox04.setChecked(false);
                    checkbox05.setChecked(false);
                    checkbox01.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox02.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox03.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox04.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox05.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                }else{
                    checkbox01.setChecked(true);
                    checkbox01.setBackgroundResource(R.drawable.icon_evaluate_star);
                }
                // The submit button is recoloured after every star change so that it shows whether
                // any star is now checked.
                setCheckboxBack();
                break;
            case R.id.checkbox02:
                if(!checkbox02.isChecked()){
                    checkbox02.setChecked(false);
                    checkbox03.setChecked(false);
                    checkbox04.setChecked(false);
                    checkbox05.setChecked(false);
                    checkbox02.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox03.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox04.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox05.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                }else{
                    checkbox01.setChecked(true);
                    checkbox02.setChecked(true);
                    checkbox01.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox02.setBackgroundResource(R.drawable.icon_evaluate_star);
                }
                setCheckboxBack();
                break;
            case R.id.checkbox03:
                if(!checkbox03.isChecked()){
                    checkbox03.setChecked(false);
                    checkbox04.setChecked(false);
                    checkbox05.setChecked(false);
                    checkbox03.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox04.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox05.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                }else{
                    checkbox01.setChecked(true);
                    checkbox02.setChecked(true);
                    checkbox03.setChecked(true);
                    checkbox01.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox02.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox03.setBackgroundResource(R.drawable.icon_evaluate_star);
                }
                setCheckboxBack();
                break;
            case R.id.checkbox04:
                if(!checkbox04.isChecked()){
                    checkbox04.setChecked(false);
                    checkbox05.setChecked(false);
                    checkbox04.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                    checkbox05.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                }else{
                    checkbox01.setChecked(true);
                    checkbox02.setChecked(true);
                    checkbox03.setChecked(true);
                    checkbox04.setChecked(true);
                    checkbox01.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox02.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox03.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox04.setBackgroundResource(R.drawable.icon_evaluate_star);
                }
                setCheckboxBack();
                break;
            case R.id.checkbox05:
                // Star 5 is the last box, so unchecking it clears only itself.
                if(!checkbox05.isChecked()){
                    checkbox05.setChecked(false);
                    checkbox05.setBackgroundResource(R.drawable.icon_evaluate_not_star);
                }else{
                    checkbox01.setChecked(true);
                    checkbox02.setChecked(true);
                    checkbox03.setChecked(true);
                    checkbox04.setChecked(true);
                    checkbox05.setChecked(true);
                    checkbox01.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox02.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox03.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox04.setBackgroundResource(R.drawable.icon_evaluate_star);
                    checkbox05.setBackgroundResource(R.drawable.icon_evaluate_star);
                }
                setCheckboxBack();
                break;
            case R.id.btn_ok:
                // Checked stars always form a run from the first one, so counting them gives the
                // rating: stars 1 to 3 checked gives 1 + 1 + 1 = 3. With no star checked, the
                // rating sent is 0.
                praiseid = 0;
                if(checkbox01.isChecked()){
                    praiseid = 1;
                }
                if(checkbox02.isChecked()){
                    praiseid +=1;
                }
                if(checkbox03.isChecked()){
                    praiseid +=1;
                }
                if(checkbox04.isChecked()){
                    praiseid +=1;
                }
                if(checkbox05.isChecked()){
                    praiseid +=1;
                }
                uploadCallEvluate();
                break;
        }
    }

    /**
     * The submit button gets one background colour when no star is checked and another when at
     * least one is. The text colour is set to the same value in both branches.
     */
    private void setCheckboxBack() {
        if(!checkbox01.isChecked() && !checkbox02.isChecked() && !checkbox03.isChecked() && !checkbox04.isChecked() && !checkbox05.isChecked()){
            btn_ok.setTextColor(Color.parseColor("#1E2030"));
            btn_ok.setBackgroundColor(Color.parseColor("#5A5C6D"));
        }else{
            btn_ok.setTextColor(Color.parseColor("#1E2030"));
            btn_ok.setBackgroundColor(Color.parseColor("#00FBFE"));
        }
    }

    /**
     * Formats a millisecond duration in whole seconds and leaves out zero units. For example,
     * 3725000 ms is 3725 s, which gives 1 hour with 125 s left, then 2 minutes, then 5 seconds.
     * 60000 ms gives only the minute part, and any value under 1000 ms gives an empty string.
     */
    private String getCallTime(long time) {
        long dt = 0;
        String cost = "";
        if (time == 0) {
            dt = 0;
        } else {
            dt = time / 1000;
        }
        if (dt >= 3600) {
            cost += dt / 3600 + "小时";
            dt = dt % 3600;
        }
        // After the hour step dt is below 3600, so dt / 60 is the whole minutes and the remainder
        // is the seconds.
        if (dt % 3600 >= 60) {
            cost += dt / 60 + "分";
            dt = dt % 60;
        }
        if (dt % 60 > 0) {
            cost += dt % 60 + "秒";
        }
        return cost;
    }

    /**
     * 上传用户通话后的评价
     */
    public void uploadCallEvluate(){
        // The JSON body carries the user id, the star count and the raw millisecond string.
        // Building it can throw JSONException, which the outer catch handles.
        try {
            JSONObject obj = new JSONObject();
            obj.put("userid", userid);
            obj.put("praiseid", praiseid);
            obj.put("calltime", "" + calltime);
            Logger.getInstance().debug("通话评价 obj ： " + obj.toString());
            HttpHandler.getInstance().postJson(ApiUrls.praiseUrl, obj, new HttpCallback() {
                @Override
                public void onSuccess(String dataObject, String executeStatus) {
                    // Only success closes the screen. On either failure path the user stays on
                    // this screen, and the submit button still works.
                    ToastUtils.showToast(CallEvaluateActivity.this, "评价成功！");
                    finish();
                    Logger.getInstance().debug("uploadCallEvluate  onSuccess  result : " + dataObject + " executeStatus : " + executeStatus);
                }

                @Override
                public void onException(String errorCode, String msg) {
                    Logger.getInstance().error("uploadCallEvluate  errorCode : " + errorCode + "  errorMsg : " + msg);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            }, true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
