/*
 * Lets the user pick the minimum caller level accepted for voice or video calls from an 11-entry
 * wheel (all users, then Lv1 to Lv10) and saves it to the server. Confirm turns the selected label
 * into a level string, "0" for all users, and posts it. On success the value is written to the
 * passed UserDetail, the user-detail store, the session and any stored UserInfo. Then the caller's
 * handler gets message 0 and the dialog closes.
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

public class UserLevelDialog extends Dialog {
	private TextView titleView;
	private TextView confirmView;
	
	private WheelView wheelView;	
	private ArrayList<String> levelNames = new ArrayList<String>();
	private WheelLevelAdapter adapter;
	/**
	 * Starts on the all-users entry, which is also what indexOfLevel falls back to.
	 */
	private String selectedLevel = "接受所有用户";
	private int selectedTextSize = 16;
	private int normalTextSize = 13;
	private UserDetail user;
	/**
	 * Only "voice" and "video" choose a field to update; any other value posts an empty JSON
	 * object.
	 */
	private String callType = "";
	private Handler handler;
	private Context context;
	public UserLevelDialog(Context context,String callType,Handler handler,UserDetail user) {
		super(context, R.style.dialog);
		this.handler = handler;
		this.user = user;
		this.context = context;
		this.callType = callType;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fillLevels has to run first, because initView builds the adapter and the starting
		// position from levelNames.
		fillLevels();
        initView();
	}
	
	private void fillLevels(){
		levelNames.add("接受所有用户");
		for(int i=1;i<=10;i++){
			levelNames.add("接受 Lv"+i+"及以上用户");
		}
	}
	
	public void initView() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_set_rate, null);
		titleView = (TextView) contentView.findViewById(R.id.do_title);
		titleView.setText("设置用户等级");
        confirmView = (TextView) contentView.findViewById(R.id.btn_ok);
        wheelView = (WheelView) contentView.findViewById(R.id.gold_select);
        wheelView.setBackgroundColor(Color.parseColor("#222433"));
        // The selected item opens at selectedTextSize and the others at normalTextSize, as
        // highlightSelected sets them.
        adapter = new WheelLevelAdapter(context, levelNames,indexOfLevel(selectedLevel),selectedTextSize, normalTextSize);	
		wheelView.setVisibleItems(3);
		wheelView.setBackgroundResource(R.color.transparent);
		wheelView.setViewAdapter(adapter);
		wheelView.setCurrentItem(indexOfLevel(selectedLevel));
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps selectedLevel in step with the wheel, so confirm sends the current item.
				String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
				selectedLevel = currentText;
				highlightSelected(currentText, adapter);
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {

			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				// Reapplies the text sizes once scrolling stops, to the item views the adapter
				// holds at that moment.
				String currentText = (String) adapter.getItemText(wheel.getCurrentItem());
				highlightSelected(currentText, adapter);
			}
		});
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The all-users label maps to "0". Any other label has its prefix and suffix
				// stripped, so "接受 Lv3及以上用户" becomes "3".
				if(selectedLevel.contains("接受所有用户")){
					setUserLevel(context,"0");
				}else{
					String level = selectedLevel.replace("接受 Lv", "").replace("及以上用户", "");
					setUserLevel(context,level);
				}
			}
		});
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(contentView);
	}
	/**
	 * Returns the position of level in levelNames, which equals the loop index, so "接受 Lv3及以上用户"
	 * returns 3. When level is not found, it resets selectedLevel to the all-users label and
	 * returns 0.
	 */
	public int indexOfLevel(String level){
		int index = 0;
		int size = levelNames.size();
		for(int i=0;i<size;i++){
			if(level.equals(levelNames.get(i))){
				return index;
			}else{
				index ++;
			}
		}
		selectedLevel = "接受所有用户";
		index = 0;
		return index;
	}
	/**
	 * Serves levelNames to the wheel and puts each label in the tempValue view of item_birth_year
	 * rows.
	 */
	private class WheelLevelAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> levels;
		protected WheelLevelAdapter(Context context,ArrayList<String> levels,int currentItem,
				int maxsize,int minsize) {
			super(context, R.layout.item_birth_year, 0, currentItem,maxsize,minsize);
			this.levels = levels;
			setItemTextResource(R.id.tempValue);
		}
		@Override
		public View getItemView(int index, View convertView, ViewGroup parent) {
			return super.getItemView(index, convertView, parent);
		}
		@Override
		public int getItemsCount() {
			return levels.size();
		}
		@Override
		protected CharSequence getItemText(int index) {
			return levels.get(index) + "";
		}
	}
	/**
	 * Every cached item view must be a TextView. Views whose text equals text get selectedTextSize
	 * (16) and the rest get normalTextSize (13), both in scaled pixels, the unit
	 * setTextSize(float) uses.
	 */
	public void highlightSelected(String text, WheelLevelAdapter adapter) {
		ArrayList<View> itemViews = adapter.getItemViews();
		int size = itemViews.size();
		for (int i = 0; i < size; i++) {
			TextView textvity = (TextView) itemViews.get(i);
			String currentText = textvity.getText().toString();
			if (text.equals(currentText)) {
				textvity.setTextSize(selectedTextSize);
			} else {
				textvity.setTextSize(normalTextSize);
			}
		}
	}
	
	/**
	 * level is sent as a string under volevel for voice or vilevel for video. The try block
	 * catches the JSONException that put can throw.
	 */
	public void setUserLevel(final Context context,final String level){
		try {
			JSONObject obj = new JSONObject();
			if("voice".equals(callType)){
				obj.put("volevel", level);
			}else if("video".equals(callType)){
				obj.put("vilevel", level);
			}
			Logger.getInstance().log("setUserLevel  obj : " + obj.toString());
			HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, obj, new HttpCallback() {
				@Override
				public void onSuccess(String values, String status) {
					ToastUtils.showToast(context, "设置成功");
					// The same string goes into the passed UserDetail, which is then handed to
					// UserDetailManager.insert and set on the session.
					if("voice".equals(callType)){
						user.volevel = level;
					}else if("video".equals(callType)){
						user.vilevel = level;
					}
					UserDetailManager.getInstance().insert(user);
					
					SessionManager.getInstance().setUserDetail(user);
					Map<String, String> params = new HashMap<String, String>();
					params.put("userid", SessionManager.getInstance().getUserId());
					// The stored UserInfo for the session's user id is updated only if one exists;
					// otherwise only the UserDetail side changes.
					UserInfo userInfo = UserInfoManager.getInstance().queryFirst(params);
					if(userInfo != null){
						if("voice".equals(callType)){
							userInfo.volevel = level;
						}else if("video".equals(callType)){
							userInfo.vilevel = level;
						}
						UserInfoManager.getInstance().insertOrReplace(userInfo);
					}
					// handler must be non-null, and it receives message what 0 before the dialog
					// is dismissed.
					handler.sendEmptyMessage(0);
					dismissIfShowing();
				}
				// On server or network errors the dialog stays open. onException shows the server
				// message, while onError only logs.
				@Override
				public void onException(String code, String msg) {
					Logger.getInstance().log("onException  errorCode : " + code + "   errorMsg : " + msg);
					ToastUtils.showToast(context, msg);
				}
				@Override
				public void onError(Exception e) {
					Logger.getInstance().log("onException  Exception : " + e);
				}
			});	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void dismissIfShowing() {
		if (isShowing()) {
			dismiss();
		}
	}
}
