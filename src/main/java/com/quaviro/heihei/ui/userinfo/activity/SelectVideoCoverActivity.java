/*
 * Lets the user choose a cover frame for a local video and uploads the pair. onCreate reads the
 * VIDEO_PATH extra; initData then starts ExtractFrameWorkThread to write thumbnails across the
 * whole video into OutPutFileDirPath. Each finished frame reaches MainHandler, which appends it to
 * both the adapter and pathList. Meanwhile extractFrames supplies a default cover shown in the
 * large square preview. Tapping a thumbnail replaces imgPath. Uploading sends both paths,
 * refreshes the profile and closes this screen and ShortVideoActivity. onDestroy releases the
 * extractor, stops the thread, drops pending messages and deletes the thumbnail directory.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.ApiUrls;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.net.HttpCallback;
import com.quaviro.heihei.net.HttpHandler;
import com.quaviro.heihei.ui.userinfo.adapter.VideoEditAdapter;
import com.quaviro.heihei.ui.userinfo.bean.UserInfoBean;
import com.quaviro.heihei.ui.userinfo.presenter.IUserInfoView;
import com.quaviro.heihei.ui.userinfo.presenter.InfoPresenter;
import com.quaviro.heihei.ui.userinfo.videoframe.ExtractFrameWorkThread;
import com.quaviro.heihei.ui.userinfo.videoframe.ExtractVideoInfoUtil;
import com.quaviro.heihei.ui.userinfo.videoframe.PictureUtils;
import com.quaviro.heihei.ui.userinfo.videoframe.VideoEditInfo;
import com.quaviro.heihei.utils.DensityUtil;
import com.quaviro.heihei.utils.StorageUtil2;
import com.quaviro.heihei.utils.StringUtils;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.quaviro.heihei.wdiget.listview.HorizontalListView;
import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.activity.UI;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择封面
 */

public class SelectVideoCoverActivity extends UI implements IUserInfoView {

    /**
     * Local path of the source video from the intent. initData checks that the file exists, and
     * the upload button refuses null or empty values.
     */
    private String video_path;
    private String imgPath;
    private ImageView back_btn;
    private TextView upload_btn;
    private ImageView img_cover;
    private HorizontalListView listView;
    private VideoEditAdapter videoEditAdapter;
    //提前准备的工作
    private ExtractVideoInfoUtil mExtractVideoInfoUtil;
    private ExtractFrameWorkThread mExtractFrameWorkThread;
    /**
     * Every extracted thumbnail is written under this directory, and the whole directory is
     * deleted in onDestroy.
     */
    private String OutPutFileDirPath = StorageUtil2.getStoragePath() + "/Extract";
    private MainHandler mUIHandler = new MainHandler(this);
    /**
     * Kept parallel to the adapter's items: MainHandler appends to both in the same order, so the
     * position from an item click indexes straight into this list.
     */
    private List<VideoEditInfo> pathList = new ArrayList<>();
    private InfoPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_cover);
        video_path = getIntent().getStringExtra("VIDEO_PATH");
        presenter = new InfoPresenter(this, this);
        loadDialog = new LoadingDialog(this);
        loadDialog.setLabel("正在上传...");
        initView();
        initData();
    }

    private void initView() {
        back_btn = (ImageView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
        upload_btn = (TextView) findViewById(R.id.upload_btn);
        upload_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (video_path == null || "".equals(video_path)) {
                    ToastUtils.showToast(SelectVideoCoverActivity.this, "视频不存在");
                } else if (imgPath == null || "".equals(imgPath)) {
                    ToastUtils.showToast(SelectVideoCoverActivity.this, "请选择视频封面");
                } else {
                    uploadVideo();
                }
            }
        });
        img_cover = (ImageView) findViewById(R.id.img_cover);
        // Sets the preview to a square the width of the screen, for example 1080x1080 on a screen
        // 1080 pixels wide. The cast relies on the parent being a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) img_cover.getLayoutParams();
        layoutParams.width = SessionManager.getScreenWidth(this);
        layoutParams.height = layoutParams.width;
        img_cover.setLayoutParams(layoutParams);
        listView = (HorizontalListView) findViewById(R.id.listView);
        videoEditAdapter = new VideoEditAdapter(this);
        listView.setAdapter(videoEditAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                imgPath = pathList.get(position).getPath();
                Glide.with(SelectVideoCoverActivity.this)
                        .load("file://" + imgPath)
                        .into(img_cover);
                // Clears every selection flag before setting the tapped one, so exactly one
                // thumbnail is marked selected.
                for (VideoEditInfo item : pathList){
                    item.setSelect(false);
                }
                Logger.getInstance().info("VIDEO_PATH : "+imgPath);
                pathList.get(position).setSelect(true);
                videoEditAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initData() {

        // If the video file is missing, the screen shows a toast, finishes and returns before any
        // extractor or thread is created.
        if (!new File(video_path).exists()) {
            ToastUtils.showToast(this, "视频文件不存在");
            finish();
            return;
        }
        mExtractVideoInfoUtil = new ExtractVideoInfoUtil(video_path);
        long videoLength = Long.valueOf(mExtractVideoInfoUtil.getVideoLength());
        // Thumbnails are square, a quarter of the screen width on each side, e.g. 270x270 on a
        // 1080-pixel screen. The thread covers the range from 0 to the parsed video length.
        int width = SessionManager.getScreenWidth(this) / 4;
        int height = width;

       // Extracted frames arrive in mUIHandler as messages with what == MSG_SAVE_SUCCESS.
       mExtractFrameWorkThread = new ExtractFrameWorkThread(
                width, height, mUIHandler, video_path, OutPutFileDirPath, 0L, videoLength, 100);
        mExtractFrameWorkThread.start();

        // Runs on the main thread while the worker runs, giving a default cover so the user can
        // upload without tapping a thumbnail.
        imgPath = mExtractVideoInfoUtil.extractFrames(OutPutFileDirPath);
        Glide.with(this).load("file://" + imgPath).into(img_cover);

        Logger.getInstance().info("uploadVideo  result ："+imgPath);
    }

    private LoadingDialog loadDialog = null;

    public void uploadVideo() {
        try {

            if (loadDialog.isShowing())
                loadDialog.dismiss();

            loadDialog.show();

            // Writes a quality-100 JPEG copy of the cover into bg_image; only the paths in
            // video_pics go into the request.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), Uri.parse("file://" + imgPath));

            String dir = StorageUtil2.getStoragePath()
                    + "/bg_image/";

            File dirFile = new File(dir);

            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }

            String fileName = System.currentTimeMillis() + ".jpg";

            final File myCaptureFile = new File(dirFile, fileName);

            BufferedOutputStream bos = new BufferedOutputStream(
                    new FileOutputStream(myCaptureFile));

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            bos.flush();
            bos.close();

            // The order is cover first, then video. StringUtils.listToString joins the two into
            // the single "video" parameter.
            ArrayList<String> video_pics = new ArrayList<>();
            video_pics.add(imgPath);
            video_pics.add(video_path);

            Map<String, String> params = new HashMap();
            params.put("video", StringUtils.listToString(video_pics));

            HttpHandler.getInstance().uploadVideos(null,
                    ApiUrls.updateUserUrl, params, new HttpCallback() {
                        @Override
                        public void onSuccess(String result, String status) {
                            ToastUtils.showToast(SelectVideoCoverActivity.this, "上传成功！");
                            // Re-fetches the current user's info through the presenter;
                            // loginSuccess and loginError below are empty, so this screen ignores
                            // the result.
                            presenter.getOtherPersonInfo(SessionManager.getInstance().getUserId(), "userinfo");

                            if (loadDialog.isShowing())
                                loadDialog.dismiss();

                            // After 1000 ms, finishes the first ShortVideoActivity found in
                            // DensityUtil's activity list and then this activity, so both screens
                            // close after a successful upload.
                            getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    List<Activity> list = DensityUtil.getActivities();
                                    for (Activity item : list) {
                                        if (item instanceof ShortVideoActivity) {
                                            item.finish();
                                            break;
                                        }
                                    }
                                    finish();
                                }
                            }, 1000);

                            Logger.getInstance().info("uploadVideo  result ："+result);
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            Logger.getInstance().info("uploadVideo  errorCode ："+errorCode+"   errorMsg :"+errorMsg);
                            if (loadDialog.isShowing())
                                loadDialog.dismiss();
                            ToastUtils.showToast(SelectVideoCoverActivity.this, errorMsg);
                        }

                        @Override
                        public void onError(Exception e) {
                            if (loadDialog.isShowing())
                                loadDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            if (loadDialog.isShowing())
                loadDialog.dismiss();
            e.printStackTrace();
        }
    }


    @Override
    public void loginSuccess(UserInfoBean result) {

    }

    @Override
    public void loginError(String error) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mExtractVideoInfoUtil.release();
        if (mExtractFrameWorkThread != null) {
            mExtractFrameWorkThread.stopExtract();
        }

        // Drops queued frame messages so none are handled after teardown. The thumbnails
        // themselves are then removed with their directory.
        mUIHandler.removeCallbacksAndMessages(null);
        // 删除缩略图
        if (!TextUtils.isEmpty(OutPutFileDirPath)) {
            PictureUtils.deleteFile(new File(OutPutFileDirPath));
        }
    }
    //接收提取出的缩略图
    private class MainHandler extends Handler {

        /**
         * The handler reaches the activity only through this reference and ignores messages once
         * it has been cleared.
         */
        final WeakReference<SelectVideoCoverActivity> mActivity;

        MainHandler(SelectVideoCoverActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectVideoCoverActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }

            // Only MSG_SAVE_SUCCESS is handled, and only once the adapter exists; any other
            // message is ignored.
            if (msg.what == ExtractFrameWorkThread.MSG_SAVE_SUCCESS
                    && activity.videoEditAdapter != null) {

                VideoEditInfo info = (VideoEditInfo) msg.obj;
                if(pathList.size()==0){
                    VideoEditInfo firstInfo = new VideoEditInfo();
                    firstInfo.setPath(imgPath);
                    firstInfo.setSelect(true);
                }
                // Frames with a null info or null path are dropped. Valid ones go to the adapter
                // and pathList together, which keeps click positions aligned.
                if(info!=null&&info.getPath()!=null){
                    activity.videoEditAdapter.addItemVideoInfo(info);
                    pathList.add(info);
                }

            }
        }
    }
}
