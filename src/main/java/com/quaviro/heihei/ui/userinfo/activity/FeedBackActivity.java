/*
 * Lets the user write feedback text and attach up to three photos from the album or camera, or one
 * recorded video, then uploads them with the text. Photo paths arrive through a broadcast tagged
 * with from_Flag. The receiver appends them to rList, adds their count to sum and rebuilds mList,
 * then mHandler refreshes the grid adapter. mList is the list shared with the adapter: the chosen
 * paths followed by an empty add slot, or the single video path. right() strips the add slot and
 * calls sendFeedback, which uploads under "pic" or "video" and closes the screen on success. The
 * receiver lives from onCreate until onDestroy.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.LookImageActivity;
import com.quaviro.heihei.ui.publicview.MovieRecorderView;
import com.quaviro.heihei.ui.userinfo.adapter.FeedBackAdapter;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.StorageUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.listview.XListView;
import com.netease.nim.uikit.common.activity.UI;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 意见反馈、发布新闻模板页面
 */
public class FeedBackActivity extends UI implements  XListView.OnXListvViewLisener {
    /**
     * pickToAlbum asks the picker for MAX_SHEET_COUNT - sum more photos, so with one photo already
     * chosen the picker allows 2.
     */
    public static final int MAX_SHEET_COUNT = 3;       //最大选择照片张数
    public static final int REQUEST_CODE_VIDEO = 38;
    public static final int REQUEST_CODE_CAMERA_PUBLISH = 68;

    private Context context;
    private TextView publish;     //发布
    private ImageView back_btn;   //返回
    private GridView gridView;    //被选中的小图标展示
    private EditText ed_content;  //发布新闻内容 editText
    private TextView edit_number;  //已输入字数提示
    private TextView pic_count;    //图片张数显示

    private String tag;              //页面类型（意见反馈、发布消息页面）
    /**
     * The receiver accepts a path broadcast only when its "image_from_flag" extra equals this
     * value, so picks made for other screens on the same action are ignored.
     */
    private String from_Flag="FeedBackActivity";   //区分 图片来源

    private FeedBackAdapter adapter;             //适配器
    /**
     * Shared with the adapter: selected photo paths plus one trailing empty string that acts as
     * the add cell, or a single video path after recording.
     */
    private List<String> mList;    //展示图片的list

    /**
     * Grows by the broadcast "count" and shrinks by one per deleted photo; it is passed to
     * adapter.setNo and decides whether the add slot is kept.
     */
    private int sum; //记录选择图片的张数
    private LoadingDialog loadDialog = null;           //加载中框

    /**
     * Set just before launching the camera; onActivityResult reads it back to find the captured
     * photo.
     */
    private File cameraFile;     //拍照后照片文件

    /**
     * Filled from the recorder result; when non-empty, sendFeedback sends the files under "video"
     * instead of "pic".
     */
    private String videopath;

    private BroadcastReceiver receiver;

    /**
     * The "tag" extra is read back in onCreate and handed to FeedBackAdapter.
     */
    public static void startFeedBackActivity(Context context, String tag) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        intent.putExtra("tag",tag);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // 准备数据
        tag = getIntent().getStringExtra("tag");
        // Created once here and reused by every sendFeedback call.
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在发布...");
        context = this;
        initView();
        // Registered here and unregistered in onDestroy, so path broadcasts are still handled
        // while the picker or camera is in front.
        registerBrodcat();
    }

    /**
     * 初始化布局
     */
    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publish = (TextView) findViewById(R.id.publish);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                right();
            }
        });
        pic_count = (TextView) findViewById(R.id.pic_count);
        ed_content = (EditText) findViewById(R.id.ed_content);
        edit_number = (TextView) findViewById(R.id.edit_number);
        ed_content .addTextChangedListener(mTextWatcher);
        gridView = (GridView) findViewById(R.id.pic_gridview);
        // Starting with one empty entry makes the grid show only the add cell.
        String emptyImg = new String();
        mList = new ArrayList<String>();
        mList.add(emptyImg);
        adapter = new FeedBackAdapter(context, mList, 1,tag,false);
        /**
         * GridView gradView的 click  事件
         */
        adapter.setDiffernClick(new FeedBackAdapter.OnDiffenteClick() {
            @Override
            public void setVideoClick(int position) {
                Intent intent = new Intent(FeedBackActivity.this, MovieRecorderView.class);
                startActivityForResult(intent, REQUEST_CODE_VIDEO);
            }

            @Override
            public void setPicClick(int position) {
                photoDialogPop();
            }
            // 播放录制的视频
            @Override
            public void setVideoShowClick(int position) {
                //定义Uri对象 为.mp4 后缀视频地址Uri
                Uri uri = Uri.parse("file://" + videopath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                //取出视频，与播放设置type
                intent.setDataAndType(uri, "video/mp4");
                //播放视频
                startActivity(intent);
            }

            @Override
            public void delVideoClick(int position) {
                // Deleting the video resets the grid to the lone empty add slot with
                // setNo(1,false).
                mList.clear();
                String emptyImg = new String();
                mList.add(emptyImg);
                adapter.setNo(1,false);
                adapter.setList(mList);
            }

            @Override
            public void delPicClick(int position,int no) {
                // rList holds only real paths, so position indexes it directly; e.g. with [a,b,c]
                // and position 1, b is removed and mList is rebuilt as [a,c,""].
                sum--;
                Logger.getInstance().log("rList.size() : "+rList.size()+"  position : "+position);
                for(int i =0;i < rList.size(); i++) {
                    if (i == position) {
                        rList.remove(i);
                    }
                }
                mList.clear();
                mList.addAll(rList);
                String emptyImg = new String();
                mList.add(emptyImg);
                adapter.setNo(sum,true);
                adapter.setList(mList);
                pic_count.setText("("+mList.size()+"/"+MAX_SHEET_COUNT+")");
            }
        });
        gridView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the page is timed only while visible.
        MobclickAgent.onPageStart("SendNewsPage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SendNewsPage");
    }
    @Override
    public void left() {
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The counter refreshes after every edit, including deletions.
            setLeftCount();
        }
    };
    /**
     * 显示已输入字数
     */
    private void setLeftCount() {
        long inputCount=getInputCount();
        // Shows the trimmed length against 200; e.g. typing "  hi " displays "2/ 200".
        edit_number.setText(inputCount + "/ 200");
    }
    /**
     * 获取已经输入字数
     */
    private long getInputCount() {
        return calculateLength(ed_content.getText().toString().trim());
    }
    /**
     * 计算内容的字数，每个字符计为一个字
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        // Adds one per char, so the result equals c.length(); emoji made of two UTF-16 chars count
        // as 2.
        for (int i = 0; i < c.length(); i++) {
            len ++;
        }
        return Math.round(len);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
    //底部照片选择弹出框
    public void photoDialogPop() {
        PopupDialogs.showPhotoDialog(this, new PopupDialogs.PhotoSelectListener() {
            @Override
            public void confirm(String source) {
                // Only an exact match with the take_pictuire string opens the camera; any other
                // choice opens the album.
                if (source.equals(getResources().getString(R.string.take_pictuire))) {
                    pickToCamera();
                } else {
                    pickToAlbum();
                }
            }
        });
    }

    /**
     * Holds every selected photo path without the add slot; mList is always rebuilt from this
     * list.
     */
    private List<String> rList=new ArrayList<String>();   //已选择图片的路径
    /**
     *   注册接收选中图片路径的广播
     */
    private void registerBrodcat() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The filter registers only this action, so this check is a second guard on the
                // same string.
                if (intent.getAction().equals("com.quaviro.heihei.broadcast_path")) {
                    // Both conditions must hold: the path list must exist, and the
                    // "image_from_flag" extra must be present and equal from_Flag.
                    if(intent.getStringArrayListExtra("path")!=null&&intent.getStringExtra("image_from_flag").equals(from_Flag)) {
                        ArrayList<String> list = intent.getStringArrayListExtra("path");
                        Logger.getInstance().log("BroadcastReceiver  list  : "+list.size());
                        rList.addAll(list);
                        String count=intent.getStringExtra("count");
                        // count arrives as a decimal string; e.g. the camera result sends "1", so
                        // sum goes from 2 to 3.
                        sum = sum +Integer.parseInt(count);
                        handlerData(rList,sum);
                        // The grid is redrawn through mHandler case 1, which calls setNo(sum,true)
                        // and setList.
                        mHandler.sendEmptyMessage(1);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quaviro.heihei.broadcast_path");
        // On API 33 and later the receiver is registered as not exported. Earlier versions require
        // senders to hold the app-specific permission string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * 用已选图片刷新展示列表，未选满时末尾补一个空位
     */
    public void handlerData(List<String> list,int sum) {
        // At sum 3, the value of MAX_SHEET_COUNT, no add slot is appended and the grid offers no
        // more picks; e.g. sum 2 with [a,b] gives [a,b,""].
        if (sum == 3) {
            mList.clear();
            mList.addAll(list);
        } else {
            mList.clear();
            mList.addAll(list);
            mList.add("");
        }
    }

    /**
     *              ==========================照相模块 start ========================
     *
     */
    // 本地相册
    private void pickToAlbum() {
        // The remaining quota and from_Flag go to the picker; the flag comes back on the broadcast
        // that carries the chosen paths.
        LookImageActivity.startPick(this, MAX_SHEET_COUNT - sum, "选择头像",from_Flag);
    }
    // 拍照
    private void pickToCamera() {
        if (!checkCameraPermission()) {
            showTip("摄像头权限未打开，请打开后再试");
        } else {
            // A timestamp-named file under the StorageUtil directory; mkdirs creates the parent
            // before the camera writes into it.
            cameraFile = new File(StorageUtil.getDirectory() + "/" + System.currentTimeMillis() + ".jpg");
            cameraFile.getParentFile().mkdirs();
            startActivityForResult(
                    new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                            .putExtra(MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(cameraFile)),
                    REQUEST_CODE_CAMERA_PUBLISH);
        }
    }
    private void showTip(String message) {
        ToastUtils.show(context, message);
    }

    private boolean checkCameraPermission() {
        String permission = "android.permission.CAMERA";
        // Checks the permission for this app's own process and uid.
        int res = checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        return (res == PackageManager.PERMISSION_GRANTED);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照显示图片
        if (requestCode == REQUEST_CODE_CAMERA_PUBLISH) {
            // The photo is used only if the file exists at the stored path.
            if (cameraFile != null && cameraFile.exists()) {
                ArrayList<String> list=new ArrayList<String>();
                list.add(cameraFile.getAbsolutePath());
                // The photo is broadcast with the same action, flag and count "1" that the
                // receiver expects, so camera and album picks share one path into rList and sum.
                Intent intent=new Intent("com.quaviro.heihei.broadcast_path");
                intent.putExtra("image_from_flag",from_Flag);
                intent.putExtra("path",list);
                intent.putExtra("count","1");
                Logger.getInstance().log("onActivityResult 拍照返回 path  : "+list);
                sendBroadcast(intent);
            }
            // 录制视频返回
        }else if(requestCode == REQUEST_CODE_VIDEO){
            if (data != null) {
                videopath = data.getStringExtra("video_path");
                // A non-empty path replaces the whole display list with just the video; handler
                // case 2 then redraws with setNo(1,true).
                if (!StringUtils.isEmpty(videopath)) {
                    mList.clear();
                    mList.add(videopath);
                    mHandler.sendEmptyMessage(2);
                }
            }
        }
    }
    /**
     *              ==========================照相模块  end ========================
     *
     */
    //点击发布
    @Override
    public void right() {
        String contentText = ed_content.getText().toString().trim();
        if(StringUtils.isEmpty(contentText)) {
            ToastUtils.show(context, "请输入您要反馈的内容");
        }else{
            if(mList!=null){
                if(mList.size()>0){
                    // The trailing empty slot is removed only when the list starts with a real
                    // entry and fewer than 3 photos are chosen. E.g. [a,""] with sum 1 becomes
                    // [a], while a lone [""] is left as is.
                    if(!StringUtils.isEmpty(mList.get(0))){
                        if(sum<3 && StringUtils.isEmpty(mList.get(mList.size()-1))){
                            mList.remove(mList.size()-1);
                        }

                    }
                }
            }
            sendFeedback(mList,contentText);
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Case 1 follows a photo broadcast and case 2 follows a video recording; both recount
            // pic_count from mList.
            switch (msg.what) {
                case 1:
                    adapter.setNo(sum,true);
                    adapter.setList(mList);
                    pic_count.setText("("+mList.size()+"/"+MAX_SHEET_COUNT+")");
                    break;
                case 2:
                    adapter.setNo(1,true);
                    adapter.setList(mList);
                    pic_count.setText("("+mList.size()+"/"+MAX_SHEET_COUNT+")");
                    break;
                default:
                    break;
            }
        }
    };
    /**
     *  意见反馈、发布新闻提交
     */
    public void sendFeedback(List<String> fileList,String contentText) {
        try{
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            loadDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("content",contentText);
            if(fileList!=null&&fileList.size()>0){
                // StringUtils.join combines all files into one value. The key is "video" when
                // videopath is non-empty and "pic" otherwise. An empty list adds no file key.
                params.put(StringUtils.isEmpty(videopath) ? "pic" : "video",StringUtils.join(fileList));
            }
            Logger.getInstance().log("sendFeedback 用户反馈 ： "+params.toString());
            // On success, the server's result text is shown and the screen closes. On onException
            // the message is shown and the screen stays open. On onError only the dialog closes.
            HttpHandler.getInstance().uploadVideos( null,ApiUrls.feedbackUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String result, String status) {
                    Logger.getInstance().log("sendFeedback 提交成功");
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                    showTip(result);
                    FeedBackActivity.this.finish();
                }
                @Override
                public void onException(String errorCode, String errorMsg) {
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                    Logger.getInstance().log("sendFeedback errorCode : "+errorCode+"   errorMsg: "+errorMsg);
                    showTip(errorMsg);
                }

                @Override
                public void onError(Exception e) {
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            e.printStackTrace();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消广播
        if (receiver != null) {
            unregisterReceiver(receiver);
            // Clearing the field stops a second unregister of the same receiver.
            receiver = null;
        }
    }
}
