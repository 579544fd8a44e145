/*
 * Lets the user pick chat abilities from a grid of text labels and returns the choice to the
 * caller. The labels come from the "abilityJson" extra or, when that is null or empty, from a
 * server request whose raw result is also saved in preferences. parseJsonData puts the JSON values
 * into msgList and splits them into rows of four for LabelListViewAdapter. Each selection is kept
 * in idList as a number derived from row and index. Confirming turns idList into an id string and
 * a "/"-joined text, then either returns at once (maxCount 1) or first saves the ids to the
 * server. Every exit sets RESULT_OK with the current abilityId and abilityText.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.dao.UserDetailManager;
import com.quaviro.heihei.database.bean.UserDetail;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.adapter.LabelListViewAdapter;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.netease.nim.uikit.common.activity.UI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatAbilityActivity extends UI implements View.OnClickListener{

    private ImageView back_btn;
    private TextView right_confirm,kick_name;
    private ListView listview;
    /**
     * Raw JSON of label values. Each value becomes one selectable label; keys are discarded.
     */
    private String abilityJson = "";
    private LoadingDialog loadDialog = null;
    private List<String> msgList;
    /**
     * msgList cut into rows of at most four, one per list item.
     */
    private List<List<String>> msgAdapterList;
    /**
     * Read from the "maxCount" extra, default 3. It is passed to the adapter and shown in the
     * hint; 1 selects the no-server return path.
     */
    private int maxCount = 0;
    private String abilityId="";
    private String abilityText="";
    /**
     * Selected labels stored as strings of position*4+index, in selection order.
     */
    private List<String> idList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_ability);
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        right_confirm = (TextView) findViewById(R.id.right_confirm);
        right_confirm.setOnClickListener(this);
        kick_name = (TextView) findViewById(R.id.kick_name);
        listview = (ListView) findViewById(R.id.listview);
        abilityJson = getIntent().getStringExtra("abilityJson");
        idList = new ArrayList<>();
        msgList = new ArrayList<>();
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在请求...");
        maxCount = getIntent().getIntExtra("maxCount",3);
        kick_name.setText("点击下方可以直接添加(可选"+maxCount+"项)");
        // Without passed-in JSON, the labels are fetched first; parseJsonData then runs from the
        // success callback.
        if (abilityJson == null || "".equals(abilityJson)){
            loadDialog.show();
            getGoddessCheck();
        }else {
            parseJsonData();
        }

    }

    private void parseJsonData(){
        try {
            JSONObject jsonObject = new JSONObject(abilityJson);
            // Values are appended in the order the iterator yields keys. A label is known only by
            // its position in msgList.
            Iterator keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = (String) keys.next();
                String vaule = jsonObject.getString(key);
                msgList.add(vaule);
            }
            msgAdapterList = new ArrayList<>();
            if (msgList != null && msgList.size()>0) {
                int group = 0;
                // Ceiling division: 10 labels give 10/4+1 = 3 rows, covering [0,4), [4,8) and
                // [8,10). The last row takes what is left.
                if (msgList.size() % 4 == 0) {
                    group = msgList.size() / 4;
                } else {
                    group = msgList.size() / 4 + 1;
                }
                for (int i = 0; i < group; i ++){
                    if (i+1<group) {
                        msgAdapterList.add(msgList.subList(i*4, (i+1)*4));
                    }else {
                        msgAdapterList.add(msgList.subList(i*4, msgList.size()));
                    }
                }
            }
            final LabelListViewAdapter msgAdapter = new LabelListViewAdapter(ChatAbilityActivity.this,msgAdapterList,maxCount);
            listview.setAdapter(msgAdapter);
            msgAdapter.setTextCallback(new LabelListViewAdapter.TextCallback() {
                @Override
                public void onSumListen(int position, int index) {
                    // Row 1, index 2 gives p = 6. The log, and the confirm step, read its text at
                    // msgList index p-1 = 5.
                    int p = position * 4 + index;
                    idList.add(p + "");
                    // The adapter receives the number of current selections, not the ids.
                    msgAdapter.setSelected(idList.size());
                    Logger.getInstance().info("onSumListen position :"+position+"  index:"+index+"  "+msgList.get(p-1));
                }

                @Override
                public void onReduceListen(int position, int index) {
                    int p = position * 4 + index;
                    // p + "" is a String, so this removes the first equal element, not an element
                    // at an index.
                    idList.remove(p + "");
                    msgAdapter.setSelected(idList.size());
                    Logger.getInstance().info("onReduceListen position :"+position+"  index:"+index+"  "+msgList.get(p-1));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("abilityId", abilityId);
        intent.putExtra("abilityText", abilityText);
        setResult(RESULT_OK, intent);
        super.back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                Intent intent = new Intent();
                intent.putExtra("abilityId", abilityId);
                intent.putExtra("abilityText", abilityText);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.right_confirm:
                // The upper limit here is fixed at 3, independent of maxCount.
                if (idList.size()<1){
                    ToastUtils.showToast(this,"最少选择一个聊天能力哦！");
                    break;
                }else if (idList.size()>3){
                    ToastUtils.showToast(this,"最多只能选择3个聊天能力！");
                    break;
                }
                // Rebuilt from scratch on each confirm. Selections "2" then "5" give abilityId
                // "2,5," with a trailing comma, and abilityText made of msgList[1] + "/" +
                // msgList[4].
                abilityId = "";
                abilityText = "";
                for (int i = 0; i < idList.size(); i++) {
                    abilityId += idList.get(i) + ",";
                    if (i<idList.size()-1){
                        abilityText  += msgList.get(Integer.parseInt(idList.get(i))-1)+"/";
                    }else {
                        abilityText  += msgList.get(Integer.parseInt(idList.get(i))-1);
                    }
                }
                // With maxCount 1 the choice goes straight back to the caller without a server
                // update.
                if (maxCount == 1){
                    Intent intent1 = new Intent();
                    intent1.putExtra("abilityId", abilityId);
                    intent1.putExtra("abilityText", abilityText);
                    setResult(RESULT_OK, intent1);
                    finish();
                }else {
                    editPersonal(abilityId,abilityText);
                }
                break;
        }
    }

    /**
     * Sends only the "ability" field with the comma-separated ids. On success it updates the
     * session's user info and, if present, the stored and cached UserDetail before returning the
     * result. On exception it shows the server message. On error it only logs, and the screen
     * stays open.
     */
    public void editPersonal(final String abilityId,final String abilityText) {
        try {
            // Dismissing before show keeps a single loading dialog on screen.
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            loadDialog.show();
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("ability",abilityId);
            HttpHandler.getInstance().postWithObject(ApiUrls.updateUserUrl, jsonObject, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    Logger.getInstance().info("editPersonal : onSuccess");
                    SessionManager.getInstance().getLoginInfo().getUserinfo().setChatability(abilityText);
                    UserDetail userDetail = SessionManager.getInstance().getUserDetail();
                    if (userDetail != null) {
                        userDetail.chatability = abilityText;
                        UserDetailManager.getInstance().insert(userDetail);
                        SessionManager.getInstance().setUserDetail(userDetail);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("abilityId", abilityId);
                    intent.putExtra("abilityText", abilityText);
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    Logger.getInstance().info("editPersonal  onException  errorCode:" + errorCode + " errorMsg:" + errorMsg);
                    ToastUtils.showToast(ChatAbilityActivity.this,errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    e.printStackTrace();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the label set with an empty body. On success the raw result replaces abilityJson, is
     * stored under the preference key and is parsed into the list. Failures are logged or ignored,
     * leaving the list empty.
     */
    public void getGoddessCheck() {
        try {
            if (loadDialog != null && loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
            HttpHandler.getInstance().postJson(ApiUrls.abilitySetUrl, null, new HttpCallback() {
                @Override
                public void onSuccess(String result, String executeStatus) {
                    Logger.getInstance().info("onSuccess  result :" + result + "   executeStatus:" + executeStatus);
                    try {
                        abilityJson = result;
                        PreferenceStore.setString("com.and.bing.ability", abilityJson);
                        parseJsonData();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                }

                @Override
                public void onError(Exception e) {
                    Logger.getInstance().debug("onError  e :" + e.getMessage());
                }
            }, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
