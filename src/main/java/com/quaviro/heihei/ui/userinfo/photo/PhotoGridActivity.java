/*
 * Shows a user's photos in a grid, lets the owner add photos from the camera or the album and
 * delete selected ones, and caps how many a non-VIP can upload. The presenter loads the list and
 * answers through loginSuccess or loginError. Results reach the main thread through mhandler:
 * message 1 redraws the grid and message 2 reloads from the server. New images from every source
 * become a "com.quaviro.heihei.broadcast_path" broadcast tagged with from_Flag, which the receiver
 * registered in onCreate turns into an upload. mList is the shared state read by the adapter, the
 * count label, the limit checks and deletion.
 */
package com.quaviro.heihei.ui.userinfo.photo;

import android.Manifest;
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
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.PreferenceStore;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.LookImageActivity;
import com.quaviro.heihei.ui.takephoto.TImage;
import com.quaviro.heihei.ui.takephoto.TResult;
import com.quaviro.heihei.ui.takephoto.TakePhotoActivity;
import com.quaviro.heihei.ui.userinfo.activity.VipCenterActivity;
import com.quaviro.heihei.ui.userinfo.adapter.PhotoGridActAdapter;
import com.quaviro.heihei.ui.userinfo.bean.PicBean;
import com.quaviro.heihei.ui.userinfo.presenter.PhotoPresenter;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.StorageUtil;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.dialog.PopupDialogs;
import com.quaviro.heihei.wdiget.dialog.PromptDialogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Extends TakePhotoActivity so that on Android N and later a camera result arrives through
 * takeSuccess instead of onActivityResult.
 */
public class PhotoGridActivity extends TakePhotoActivity implements View.OnClickListener, PhotoGridActAdapter.OnMClickListener, IphotoView{

    private GridView gridView;
    private PhotoGridActAdapter adapter;
    private TextView editor_btn,btn_ok,btn_delete,pic_count;
    private Context context;
    private RelativeLayout empty_layout,rl_buttom;
    private ImageView back_btn;
    /**
     * Photos in display order, newest first after loginSuccess reverses the server order; the
     * whole list is replaced on each load.
     */
    private List<PicBean> mList;
    private  PhotoPresenter mPresenter ;
    private String userId;
    public static final int REQUEST_CODE_CAMERA = 0X12;
    /**
     * Only compared in onActivityResult, where a result with this code triggers a reload.
     */
    public static final int REQUEST_CODE_EDIT = 15;
    private BroadcastReceiver receiver;
    /**
     * Upload cap: 6 when isVip is "0", otherwise 10000; the free slots are max_sheet_count minus
     * mList.size().
     */
    public int max_sheet_count = 6;
    /**
     * Put on and checked against path broadcasts, so this screen only uploads images it asked for
     * itself.
     */
    private String from_Flag = "PhotoGridActivity";
    /**
     * Target file for the pre-N camera intent; onActivityResult reads it back.
     */
    private File cameraFile;
    private LoadingDialog loadDialog = null;
    /**
     * Photos ticked in edit mode; created on the first selection and cleared after a successful
     * delete.
     */
    private List<PicBean> selectList;
    private String isVip;
    /**
     * Both extras are read back in onCreate; isVip is compared to "0", so any other value, null
     * included, counts as VIP.
     */
    public static void startPhotoGridActivity(Context context, String userId, String isVip){
        Intent intent = new Intent(context, PhotoGridActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("isVip",isVip);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photo);
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在上传...");
        context = this;
        userId = getIntent().getStringExtra("userId");
        isVip = getIntent().getStringExtra("isVip");
        mList = new ArrayList<>();
        if ("0".equals(isVip)){
            max_sheet_count = 6;
        }else {
            max_sheet_count = 10000;
        }
        Logger.getInstance().info("  userId  --  : " + userId);
        mPresenter = new PhotoPresenter(this,context);
        // Registered here and unregistered in onDestroy, so path and photo-change broadcasts are
        // handled for the activity's whole lifetime.
        registerBrodcat();
        initView();
        initData();
    }

    /**
     * Every refresh goes through here; the presenter answers via loginSuccess or loginError.
     */
    public void initData(){
        mPresenter.getPhotoList(userId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(){
        back_btn = ((ImageView) findViewById(R.id.back_btn));
        back_btn.setOnClickListener(this);
        editor_btn = ((TextView) findViewById(R.id.editor_btn));
        editor_btn.setOnClickListener(this);
        gridView = ((GridView) findViewById(R.id.pic_gridview));
        empty_layout = ((RelativeLayout) findViewById(R.id.empty_layout));
        btn_ok = ((TextView) findViewById(R.id.btn_ok));
        btn_ok.setOnClickListener(this);
        btn_delete = ((TextView) findViewById(R.id.btn_delete));
        btn_delete.setOnClickListener(this);
        rl_buttom = ((RelativeLayout) findViewById(R.id.rl_buttom));
        pic_count = ((TextView) findViewById(R.id.pic_count));
        // The adapter starts on the same empty list object; later loads hand it the new list
        // through setList.
        adapter = new PhotoGridActAdapter(context,mList,"1");
        adapter.setPhotoClickListener(this);
        gridView.setAdapter(adapter);
        // When viewing someone else's photos, the edit button and the add bar are hidden, so only
        // the owner can change the grid.
        if (!userId.equals(SessionManager.getInstance().getUserId())){
            editor_btn.setVisibility(View.GONE);
            rl_buttom.setVisibility(View.GONE);
        }
    }

    private void showEmptyLayout(){
        // A null list counts as non-empty, so the empty view shows only for a loaded list with
        // zero entries.
        if (mList != null && mList.size() == 0){
            empty_layout.setVisibility(View.VISIBLE);
        }else {
            empty_layout.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler mhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    adapter.setList(mList);
                    showEmptyLayout();
                    // Example: a non-VIP with 4 photos sees "4/6"; a VIP sees a fixed label
                    // instead of a count.
                    pic_count.setText("0".equals(isVip) ?mList.size() + "/6" : "VIP无限上传");
                    break;
                case 2:
                    // Sent after a successful upload so the grid is fetched again from the server.
                    initData();
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_ok:
                photoDialogPop();
                break;
            case R.id.editor_btn:
                // The button's text doubles as the mode flag: the edit label means edit mode is
                // off, so this branch turns it on and hides the add bar.
                if (editor_btn.getText().equals(getResources().getString(R.string.edit_uikit))){
                    editor_btn.setText(R.string.complete);
                    rl_buttom.setVisibility(View.GONE);
                    btn_delete.setVisibility(View.VISIBLE);
                    adapter.setEditor(true);
                }else {
                    editor_btn.setText(R.string.edit_uikit);
                    rl_buttom.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.GONE);
                    adapter.setEditor(false);
                }
                break;
            case R.id.btn_delete:
                String ids = null;
                if (selectList != null) {
                    // ids starts as "null", so the joined string begins with "null," which is cut off below
                    for (int i = 0; i < selectList.size(); i++) {
                        PicBean picBean = selectList.get(i);
                        // Only entries still flagged as selected are appended, so a photo ticked
                        // and later unticked is skipped.
                        ids = picBean.isSelected() ? ids + "," + picBean.getPicid() : ids;
                    }
                    if (ids != null && ids.length() > 0) {
                        // Example: selected ids 7 and 9 give "null,7,9", and substring(5) leaves
                        // "7,9".
                        deletePhoto(ids.substring(5,ids.length()));
                    } else {
                        ToastUtils.show(context, "请选择照片");
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v, int position) {
        // Copied into an ArrayList because the viewer's start method takes that type; position
        // indexes the same order as the grid.
        ArrayList<PicBean> picList = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            picList.add(mList.get(i));
        }
        ShowBigImgActivity.start(context,picList,position,userId);
    }

    @Override
    public void onSelectListener(Boolean isCheck,int position,PicBean picBean) {
        if (selectList == null){
            selectList = new ArrayList<>();
        }
        // The selection is recorded on the grid entry at position; a tick also flags picBean and
        // adds it, while an untick removes it from selectList.
        mList.get(position).setSelected(isCheck);
        if (isCheck){
            picBean.setSelected(isCheck);
            selectList.add(picBean);
        }else {
            selectList.remove(picBean);
        }

        Logger.getInstance().info("选择张数 ："+selectList.size() + "  " + picBean.isSelected());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and reset stop a second unregister, which would throw
        // IllegalArgumentException.
        if (receiver != null){
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void loginError(final String message) {
        // Posted to the handler so the toast shows on the main thread, whatever thread the
        // presenter calls back on.
        mhandler.post(new Runnable() {
            @Override
            public void run() {
                tips(message);
            }
        });

    }

    public void tips(String message) {
        ToastUtils.show(context, message);
    }

    @Override
    public void loginSuccess(List<PicBean> bean) {
        if (mList != null){
            mList.clear();
        }
        List<PicBean> newList = new ArrayList<>();
        if (bean != null && bean.size() != 0) {
            // Reverses the server order: a response of [a, b, c] becomes [c, b, a].
            for (int i = bean.size() - 1; i >=0; i--) {
                newList.add(bean.get(i));
            }
        }

        if (bean != null && bean.size() > 0) {
            // The flag is only ever set to true here; it is not cleared when the list comes back
            // empty.
            PreferenceStore.setBoolean(PreferenceStore.photoKey,true);
        }

        mList = newList;
        // The new list reaches the adapter only on the main thread, through message 1.
        mhandler.sendEmptyMessage(1);
    }

    @Override
    public void right() {

    }

    public void photoDialogPop() {
        // Only an exact match with the cap counts as full: a non-VIP with 6 photos gets 6 - 6 = 0
        // and sees the VIP prompt, while with 5 photos the picker opens.
        if (mList != null && max_sheet_count - mList.size() == 0){
            PromptDialogs.showPromptDialog(this, 0, new String[]{"普通用户最多可以上传6张照片，开通会员可无限量上传照片。", "", "开通会员"},
                    new String[]{"", "", "#00FBFE"}, new PromptDialogs.PromptActionListener() {
                        @Override
                        public void confirm() {

                            VipCenterActivity.startVipCenterActivity(PhotoGridActivity.this);
                        }

                        @Override
                        public void cannel() {

                        }
                    });
        }else {
            PopupDialogs.showPhotoDialog(this, new PopupDialogs.PhotoSelectListener() {
                @Override
                public void confirm(String flag) {
                    // The choice is compared with the take-photo string resource; any other flag
                    // goes to the album.
                    if (flag.equals(getResources().getString(R.string.take_pictuire))){
                        pickToCamera();
                    }else {
                        pickToAlbum();
                    }

                }
            });
        }
    }

    private void registerBrodcat() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, Intent intent) {
                String action = intent.getAction();
                // Path broadcasts need a non-null path list, and the flag check below drops images
                // that other screens requested on the same action.
                if (intent.getAction().equals("com.quaviro.heihei.broadcast_path") && intent.getStringArrayListExtra("path") != null) {
                    if (!intent.getStringExtra("image_from_flag").equals(from_Flag)) return;
                    final ArrayList<String> pickedImg = intent.getStringArrayListExtra("path");
                    // Deferred through the handler rather than run inside onReceive.
                    mhandler.post(new Runnable() {
                        @Override
                        public void run() {
                            sendPersonalPhoto(pickedImg);
                        }
                    });
                }else if (intent.getAction().equals("com.quaviro.heihei.ACTION_ADD_PHOTO_PRIVATE") || intent.getAction().equals("com.quaviro.heihei.ACTION_SET_PHOTO_LIKE")|| intent.getAction().equals("com.quaviro.heihei.ACTION_DELETE_PHOTO")){
                    // The add, like and delete actions all just fetch the list again, including
                    // the delete broadcast this screen sends itself.
                    initData();
                }
            }

        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quaviro.heihei.broadcast_path");
        filter.addAction("com.quaviro.heihei.ACTION_ADD_PHOTO_PRIVATE");
        filter.addAction("com.quaviro.heihei.ACTION_SET_PHOTO_LIKE");
        filter.addAction("com.quaviro.heihei.ACTION_DELETE_PHOTO");
        // From API 33 a receiver registered at runtime needs an export flag; here it is not
        // exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33 the flag does not exist, so a permission string built from the package
            // name limits which senders can deliver to the receiver.
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void pickToAlbum() {
        // Passes only the free slots: a non-VIP with 4 photos may pick 2, and a VIP gets 10000
        // minus the count.
        LookImageActivity.startPick(this, max_sheet_count - mList.size(), "相册", from_Flag);
    }
    private void pickToCamera() {
        // Only checks the grant and shows a tip; no permission request is made here.
        if (!checkCameraPermission()) {
            showTip("摄像头权限未打开，请打开后再试");
            return;
        }
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                onCamerClick(getTakePhoto(), false);
            } else {
                // The timestamped name makes each capture a new file, and mkdirs makes sure the
                // storage directory exists before the camera writes to it.
                cameraFile = new File(StorageUtil.getDirectory() + "/" + System.currentTimeMillis() + ".jpg");
                cameraFile.getParentFile().mkdirs();
                Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                it.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(it, REQUEST_CODE_CAMERA);
            }
        } catch (Exception e) {

        }
    }
    private void showTip(String content) {
        ToastUtils.show(context, content);
    }

    private boolean checkCameraPermission() {
        // checkPermission with this process's pid and uid checks the app's own grant without
        // prompting.
        return checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CAMERA) {
            // Success is judged by the file existing rather than by resultCode; the path is then
            // broadcast like an album pick, so one upload path handles both.
            if (cameraFile != null && cameraFile.exists()) {
                ArrayList<String> pathList = new ArrayList<>();
                pathList.add(cameraFile.getAbsolutePath());
                Intent intent = new Intent("com.quaviro.heihei.broadcast_path");
                intent.putExtra("image_from_flag", from_Flag);
                intent.putExtra("path", pathList);
                sendBroadcast(intent);
            }
        }else if(requestCode == REQUEST_CODE_EDIT){ //编辑返回
            initData();
        }
        // super is called last so the TakePhoto base class still gets every result.
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 添加图片
     * @param pathList
     */
    public void sendPersonalPhoto(List<String> pathList) {
        try {
            // Dismissing first resets a dialog still open from an earlier upload before it is
            // shown again.
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            loadDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            // All paths go in one "pic" parameter, joined by StringUtils.join.
            params.put("pic", StringUtils.join(pathList));
            Logger.getInstance().info("sendPersonalPhoto : " + params);

            HttpHandler.getInstance().uploadVideos(null, ApiUrls.photoUploadUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    Logger.getInstance().info("sendPersonalPhoto 添加图片成功");
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                    // Message 2 reloads from the server so the list shows the stored upload;
                    // ACTION_ADD_PHOTO is not in this screen's filter, so it only reaches other
                    // receivers.
                    mhandler.sendEmptyMessage(2);
                    PreferenceStore.setBoolean(PreferenceStore.photoKey, true);
                    Intent intent = new Intent("com.quaviro.heihei.ACTION_ADD_PHOTO");
                    sendBroadcast(intent);
                }

                @Override
                public void onException(String code, String content) {
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }

                    // Failures only log and close the dialog; the user gets no toast.
                    Logger.getInstance().info("sendPersonalPhoto 添加图片失败:" + code + "   " + content);
                }

                @Override
                public void onError(Exception error) {
                    if(loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                    Logger.getInstance().info("sendPersonalPhoto 添加图片失败" + error.getMessage());
                }
            });
        } catch (Exception e) {
            if(loadDialog.isShowing()){
                loadDialog.dismiss();
            }
            Logger.getInstance().info("sendPersonalPhoto 添加图片失败");
            e.printStackTrace();
        }
    }
    /**
     * 删除照片
     * @param id
     */
    public void deletePhoto( String id){
        try {
            JSONObject object = new JSONObject();
            // picid carries the comma-joined id string built in onClick, such as "7,9", so several
            // photos are deleted in one request.
            object.put("picid",id);
            HttpHandler.getInstance().postJson(ApiUrls.photoDeleteUrl,object, new HttpCallback() {
                @Override
                public void onSuccess(String values, String status) {
                    ToastUtils.show(context,"删除照片成功");
                    rl_buttom.setVisibility(View.VISIBLE);
                    btn_delete.setVisibility(View.GONE);
                    adapter.setEditor(false);
                    if (mList != null){

                        // removeAll matches entries by PicBean equality with selectList; the rest
                        // are unflagged so they no longer show as ticked.
                        mList.removeAll(selectList);
                        for (Iterator<PicBean> iterator = mList.iterator(); iterator.hasNext();) {
                            PicBean p = iterator.next();
                            p.setSelected(false);
                        }
                        adapter.setList(mList);

                    }
                    if (selectList != null){
                        selectList.clear();
                    }
                    // Message 1 refreshes the count and the empty view; the broadcast that follows
                    // also reaches this screen's receiver and triggers a full reload.
                    mhandler.sendEmptyMessage(1);
                    Intent intent = new Intent("com.quaviro.heihei.ACTION_DELETE_PHOTO");
                    sendBroadcast(intent);
                }

                @Override
                public void onException(String code, String message) {
                    ToastUtils.show(context, message);
                }

                @Override
                public void onError(Exception error) {
                    ToastUtils.show(context, "删除照片失败");
                }
            }, true);
        } catch (Exception e) {
            ToastUtils.getInstance().showLong(context,"删除照片失败");
            e.printStackTrace();
        }
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only the first image of the result is used.
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        ArrayList<String> pathList = new ArrayList<>();
        // Expects at least one image and forwards it in the same broadcast shape as the pre-N
        // camera branch in onActivityResult.
        pathList.add(images.get(0).getOriginalPath());
        Intent intent = new Intent("com.quaviro.heihei.broadcast_path");
        intent.putExtra("image_from_flag", from_Flag);
        intent.putExtra("path", pathList);
        sendBroadcast(intent);
    }
}
