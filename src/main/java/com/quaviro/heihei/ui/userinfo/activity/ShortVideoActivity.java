/*
 * Records a short square-framed video from the camera in segments that can be paused and resumed,
 * joins the segments into one file, runs an FFmpeg step on it and hands the result to a
 * cover-picking screen. Each start() records a new timestamped segment under temp, and
 * appendVideo() merges it into saveVideoPath, which holds everything kept so far and is empty
 * until the first segment is kept. A background progress thread posts ticks to the main-thread
 * handler, which drives the bar and ends recording at 99. The camera is opened in onResume and
 * released in onPause and surfaceDestroyed, and start() needs an open camera because it unlocks
 * and hands it to MediaRecorder. mHandler reports the end of the FFmpeg step and clears
 * isCutSuccess.
 */
package com.quaviro.heihei.ui.userinfo.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.StorageUtil2;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;
import com.quaviro.heihei.utils.video.CameraHelper;
import com.quaviro.heihei.utils.video.FFmpegProcessor;
import com.quaviro.heihei.utils.video.FFmpegRunner;
import com.quaviro.heihei.utils.video.FileHelper;
import com.quaviro.heihei.utils.video.VideoMerger;
import com.quaviro.heihei.wdiget.dialog.LoadingDialog;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.netease.nim.uikit.common.activity.UI;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ShortVideoActivity extends UI implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Root folder for all output: segments and merge results go under temp, and FFmpeg output goes
     * under VIDEO.
     */
    private String filePath = StorageUtil2.getStorageRoot() + "/CustomCamera/";

    private FFmpegProcessor ffmpegProcessor;
    private SurfaceHolder mHolder;
    private Camera mCamera;
    private SurfaceView surfaceView;
    private VideoView videoView;
    private MediaRecorder mediaRecorder;
    private CamcorderProfile profile;
    /**
     * Video size picked in setupCamera from the camera's supported sizes; start() and
     * compressSize() both use it, so a preview must have been set up before recording.
     */
    private int video_width, video_height;
    private String pathName;//文件路径
    /**
     * Absolute path of the segment that start() is recording or last recorded.
     */
    private String currentVideoFilePath;
    /**
     * Rotation read from CameraHelper in startPreview and passed to the recorder as its
     * orientation hint on the next start().
     */
    private int recorderRotation;
    /**
     * While true the progress thread stops posting ticks; it is set on pause and cleared on
     * shutter, reset and the final tick.
     */
    private boolean isPause;
    private ProgressBar progressBar;
    /**
     * progressLeng counts ticks from 0 to PROGRESS_MAX and is written only by the main-thread
     * handler; the progress thread reads it to build the next value.
     */
    private int progressLeng, PROGRESS_MAX = 100;
    private Thread progressThread;
    /**
     * Recorder limit in milliseconds; 99 ticks of 270 ms come to 26730 ms, so the bar finishes
     * just before this cap.
     */
    private int MaxDuration = 27000;
    private ImageView img_video_shutter;
    private ImageView img_record_icon;
    private RelativeLayout record_reset;
    private RelativeLayout preview_layout;
    /**
     * Index passed to Camera.open; switchCamera cycles it through the device's cameras.
     */
    private int mCameraId = 0;
    private ImageView select_background;
    private TextView text_background;
    private TextView recod_prompt;
    private int screenWidth, screenheight;
    private RelativeLayout topLayout, bottomLayout;
    /**
     * FFmpeg output file, set when compression starts and passed to SelectVideoCoverActivity.
     */
    private File compressedFile;
    /**
     * Path of the merged recording; the empty string means no segment has been kept yet, and the
     * click and resume code branch on that.
     */
    private String saveVideoPath = "";
    private LoadingDialog loadDialog = null;
    /**
     * True from the start of compression until mHandler receives its end or error message.
     */
    private boolean isCutSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video);
        // Screen size in pixels, used for the preview layout and for the offset passed to FFmpeg.
        screenWidth = SessionManager.getScreenWidth(this);
        screenheight = SessionManager.getScreenHeight(this);

        loadDialog = new LoadingDialog(this);
        // The dialog is created once and reused for every compression run.
        loadDialog.setLabel("正在剪裁视频请稍后...");
        initFFmpeg();
        initView();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    /**
     * Builds the FFmpeg processor on a background thread with the app's data directory; if the
     * constructor throws IOException the field stays null.
     */
    private void initFFmpeg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File parentFile = new File(getApplicationInfo().dataDir);
                try {
                    ffmpegProcessor = new FFmpegProcessor(ShortVideoActivity.this, parentFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    protected void initView() {
        topLayout = (RelativeLayout) findViewById(R.id.topLayout);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

        videoView = (VideoView) findViewById(R.id.videoView);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        // The activity receives the surface callbacks, which start and release the camera preview.
        mHolder = surfaceView.getHolder();// 取得holder
        mHolder.addCallback(ShortVideoActivity.this); // holder加入回调接口

        img_video_shutter = (ImageView) findViewById(R.id.img_video_shutter);
        recod_prompt = (TextView) findViewById(R.id.recod_prompt);
        text_background = (TextView) findViewById(R.id.text_background);

        record_reset = (RelativeLayout) findViewById(R.id.record_reset);
        preview_layout = (RelativeLayout) findViewById(R.id.preview_layout);
        img_record_icon = (ImageView) findViewById(R.id.img_record_icon);
        select_background = (ImageView) findViewById(R.id.select_background);

        findViewById(R.id.img_camera_close).setOnClickListener(this);
        findViewById(R.id.img_camera_turn).setOnClickListener(this);
        img_video_shutter.setOnClickListener(this);
        img_record_icon.setOnClickListener(this);
        select_background.setOnClickListener(this);
        record_reset.setOnClickListener(this);
        preview_layout.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        // The bar runs from 0 to 100, one step per progress tick.
        progressBar.setMax(PROGRESS_MAX);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_camera_close:
                finish();
                break;
            case R.id.img_camera_turn:
                switchCamera();
                break;
            // Reset discards the recording so far: the merged file if one exists, otherwise only
            // the current segment, then starts a fresh recording.
            case R.id.record_reset:
                isPause = false;
                if ("".equals(saveVideoPath)) {
                    File mFile = new File(currentVideoFilePath);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                } else {
                    File mFile = new File(saveVideoPath);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }
                progressLeng = 0;
                saveVideoPath = "";
                progressBar.setProgress(0);
                // Stopping the recorder releases the camera too, so the camera is reopened below
                // for the preview that start() needs.
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    releaseCamera();
                }
                if (mCamera == null) {
                    mCamera = getCamera(mCameraId);
                    if (mHolder != null && mCamera != null) {
                        startPreview(mCamera, mHolder);
                    }
                }
                surfaceView.setVisibility(View.VISIBLE);
                img_record_icon.setVisibility(View.VISIBLE);
                select_background.setVisibility(View.GONE);
                record_reset.setVisibility(View.GONE);
                preview_layout.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                start();
                break;
            // start() runs before isPause is cleared; a progress thread that is still alive from
            // an earlier segment is reused and resumes ticking once isPause is false.
            case R.id.img_video_shutter:
                start();
                isPause = false;
                img_record_icon.setVisibility(View.VISIBLE);
                record_reset.setVisibility(View.GONE);
                preview_layout.setVisibility(View.GONE);
                surfaceView.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                break;
            // Pause stops the current segment, reopens the camera for preview and merges the
            // segment into the saved recording.
            case R.id.img_record_icon:
                Logger.getInstance().log("--appendVideo--------点击了暂停");
                isPause = true;
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    releaseCamera();
                }
                if (mCamera == null) {
                    mCamera = getCamera(mCameraId);
                    if (mHolder != null && mCamera != null) {
                        startPreview(mCamera, mHolder);
                    }
                }
                appendVideo();
                img_record_icon.setVisibility(View.GONE);
                record_reset.setVisibility(View.VISIBLE);
                preview_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.select_background:
                // If nothing has been merged yet, the single recorded segment stands for the whole
                // recording.
                if ("".equals(saveVideoPath)) {
                    saveVideoPath = currentVideoFilePath;
                }

                // While compression runs, this only shows the progress dialog; before it has started
                // there is no compressed file and the tap does nothing. Otherwise the compressed
                // file is passed on to pick a cover.
                if (isCutSuccess) {
                    if (!loadDialog.isShowing()) {
                        loadDialog.show();
                    }
                } else if (compressedFile != null) {
                    Intent intent = new Intent(this, SelectVideoCoverActivity.class);
                    intent.putExtra("VIDEO_PATH", compressedFile.getPath());
                    startActivity(intent);
                }
                break;
            // Finishing early plays the saved recording, switches to the cover-choice controls and
            // starts FFmpeg on the saved file's name.
            case R.id.preview_layout:
                if (!"".equals(saveVideoPath)) {
                    surfaceView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(saveVideoPath);
                    videoView.start();
                }
                recod_prompt.setVisibility(View.GONE);
                preview_layout.setVisibility(View.GONE);
                text_background.setVisibility(View.VISIBLE);
                select_background.setVisibility(View.VISIBLE);
                Logger.getInstance().log("--appendVideo--------开始剪切");
                compressThread(new File(saveVideoPath).getName());
                break;
            default:
                break;
        }
    }

    /**
     * The camera is reopened on every resume because onPause releases it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera == null) {
            mCamera = getCamera(mCameraId);
            if (mHolder != null && mCamera != null) {
                startPreview(mCamera, mHolder);
            }
        }
        if (progressBar != null) {
            progressBar.setProgress(0);
        }
        // Coming back with a saved recording restores the finished state: full bar, playback and
        // the cover prompt.
        if (!"".equals(saveVideoPath)) {
            progressBar.setProgress(100);
            videoView.setVideoPath(saveVideoPath);
            videoView.start();
            recod_prompt.setVisibility(View.GONE);
            preview_layout.setVisibility(View.GONE);
            text_background.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    /**
     * Each call records a new segment named by the current time in milliseconds, so a second
     * segment never overwrites the first.
     */
    private void start() {
        try {
            pathName = "temp/" + System.currentTimeMillis();
            File mediaFile = new File(filePath + pathName + ".mp4");
            currentVideoFilePath = mediaFile.getAbsolutePath();
            File parentFile = mediaFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }

            // The camera must be unlocked before MediaRecorder can take it over; the audio and
            // video sources must be set before setProfile, which also sets the output format.
            FileHelper.prepareFile(mediaFile);
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            } else {
                mediaRecorder.reset();
            }
            mCamera.unlock();
            mediaRecorder.setCamera(mCamera);

            //调整视频播放方向
            mediaRecorder.setOrientationHint(recorderRotation);
            // 从相机采集视频
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            // When a profile is found, setProfile applies the profile's channel count, so the mono
            // setting below replaces this value.
            mediaRecorder.setAudioChannels(2);

            // 720p is tried first, then 1080p, then the device's high and low profiles; the first
            // one present is used.
            if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_HIGH)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
            } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_LOW)) {
                profile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
            }
            if (profile != null) {
                // These overrides make every recording AAC mono at 16 kHz with H.264 video,
                // whatever profile was found.
                profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
                profile.audioChannels = 1;//单声道
                profile.audioSampleRate = 16000;
                profile.videoCodec = MediaRecorder.VideoEncoder.H264;// 视频格式
                mediaRecorder.setProfile(profile);
            }
            // Set after setProfile so the camera's chosen size replaces the profile's size.
            mediaRecorder.setVideoSize(video_width, video_height);
            // 5 * 1024 * 1024 = 5242880 bits per second.
            mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024); // 每秒5兆
            mediaRecorder.setOutputFile(mediaFile.getAbsolutePath());
            mediaRecorder.setMaxDuration(MaxDuration);
            mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {
                }
            });

            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                }
            });

            mediaRecorder.prepare();
            mediaRecorder.start();
            // Only one progress thread exists at a time; it keeps running across pauses, and while
            // isPause is true it loops without sleeping or posting.
            if (progressThread == null || !progressThread.isAlive()) {
                progressThread = new Thread(new Runnable() {
                    public void run() {
                        // Each pass sleeps 270 ms and posts progressLeng + 1; the loop ends once
                        // the handler has stored a value above 99.
                        while (progressLeng <= PROGRESS_MAX - 1) {
                            try {
                                if (!isPause) {
                                    Thread.currentThread().sleep(270);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = progressLeng + 1;
                                    handler.sendMessage(msg);
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                progressThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A recorder that did not start is not kept, so a pause does not stop it.
            if (mediaRecorder != null) {
                mediaRecorder.release();
                mediaRecorder = null;
            }
        }
    }

    /**
     * Runs on the thread that created the activity, so it can update views; at tick 99 it stops
     * recording, merges the last segment and shows playback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            progressLeng = (int) msg.obj;
            progressBar.setProgress(progressLeng);
            if (progressLeng == PROGRESS_MAX - 1) {
                Logger.getInstance().log("--appendVideo--------录制完成");
                isPause = false;
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.release();
                    mediaRecorder = null;
                    releaseCamera();
                }
                appendVideo();
                // Playback starts on saveVideoPath right away, while a merge started by
                // appendVideo may still be running in the background.
                if (!"".equals(saveVideoPath)) {
                    surfaceView.setVisibility(View.GONE);
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoPath(saveVideoPath);
                    videoView.start();
                }
                recod_prompt.setVisibility(View.GONE);
                preview_layout.setVisibility(View.GONE);
                record_reset.setVisibility(View.VISIBLE);
                text_background.setVisibility(View.VISIBLE);
                select_background.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * The first segment becomes the saved recording directly; later segments are merged into it on
     * a worker thread.
     */
    private void appendVideo() {
        if (saveVideoPath.equals("")) {
            saveVideoPath = currentVideoFilePath;
            Logger.getInstance().log("--appendVideo--------saveVideoPath==无");
            // Compression starts only when the bar has reached its end, not on a pause.
            if (progressLeng >= PROGRESS_MAX - 1) {
                Logger.getInstance().log("--appendVideo--------开始剪切");
                compressThread(new File(saveVideoPath).getName());
            }
        } else {
            // Merging runs off the main thread, on the two paths as they are when it is started.
            final String[] paths = new String[2];
            paths[0] = saveVideoPath;
            paths[1] = currentVideoFilePath;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Logger.getInstance().log("--appendVideo--------开始合并视频");
                        // The merge writes to temp/append.mp4, which is then renamed onto the
                        // saved path so the saved path stays the same across segments.
                        VideoMerger.merge(ShortVideoActivity.this, filePath + "temp" + "/append.mp4", paths);
                        File output = new File(paths[0]);
                        File append = new File(filePath + "temp" + "/append.mp4");
                        append.renameTo(output);
                        // Once the output path exists, the temporary file and the merged-in
                        // segment are deleted.
                        if (output.exists()) {
                            append.delete();
                            new File(paths[1]).delete();
                        }
                        Logger.getInstance().log("--appendVideo--------合并视频 完成");
                        if (progressLeng >= PROGRESS_MAX - 1) {
                            Logger.getInstance().log("--appendVideo--------开始剪切");
                            final File file = new File(paths[0]);
                            // compressThread shows the dialog, so it is called on the main thread
                            // rather than the merge worker.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    compressThread(file.getName());
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Start time of the current compression, used to log how many milliseconds it took.
     */
    long startTimg = 0;

    /**
     * 剪切视频
     */
    private void compressThread(final String saveFileName) {
        // The dialog is not shown if the activity is finishing.
        startTimg = System.currentTimeMillis();
        if (!isFinishing() && !loadDialog.isShowing()) {
            loadDialog.show();
        }
        Thread compressThread = new Thread() {
            @Override
            public void run() {
                compressSize();
            }

            private void compressSize() {
                // isCutSuccess stays true while compression runs. Only the state_compress_end or
                // state_compress_error message sets it back to false.
                isCutSuccess = true;
                mHandler.sendEmptyMessage(R.string.state_compress);
                // The output keeps the input's file name but lives in the VIDEO folder; it is
                // created empty if missing before FFmpeg writes it.
                compressedFile = new File(filePath + "VIDEO", saveFileName);
                File parentFile = compressedFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                if (!compressedFile.exists()) {
                    try {
                        compressedFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    // The input is read from saveVideoPath when the thread runs, not from the name
                    // passed in.
                    final File selectedFile = new File(saveVideoPath);
                    // The last offset equals the top band height from setupCamera: on a 1080 x
                    // 1920 screen it is (1920 - 1080 - 20) / 2 = 410.
                    ffmpegProcessor.compressVideo(selectedFile.getAbsolutePath(),
                            compressedFile.getAbsolutePath(),
                            mCameraId, video_width, video_height,
                            0, (screenheight - screenWidth - 20) / 2,
                            new FFmpegRunner.ProcessListener() {
                                @Override
                                public void shellOut(String shellLine) {
                                }

                                @Override
                                public void processComplete(int exitValue) {
                                    // Any nonzero FFmpeg exit code is treated as failure.
                                    if (exitValue != 0) {
                                        mHandler.sendEmptyMessage(R.string.state_compress_error);
                                        Logger.getInstance().log("--appendVideo--------剪切失败");
                                    } else {
                                        mHandler.sendEmptyMessage(R.string.state_compress_end);
                                    }
                                }
                            });

                } catch (Exception e) {
                    // An exception here is only printed; no message is sent to mHandler.
                    e.printStackTrace();
                }
            }
        };
        compressThread.start();
    }

    /**
     * Message codes are string resource ids; state_compress has no case, so that message changes
     * nothing.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case R.string.state_compress_end:
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // After success the cover button leads to SelectVideoCoverActivity with the
                    // compressed file.
                    ToastUtils.showToast(ShortVideoActivity.this, "视频剪裁完成");
                    Logger.getInstance().log("--appendVideo--------" + "剪切 完成 " + (System.currentTimeMillis() - startTimg));
                    isCutSuccess = false;
                    recod_prompt.setVisibility(View.GONE);
                    preview_layout.setVisibility(View.GONE);
                    text_background.setVisibility(View.VISIBLE);
                    select_background.setVisibility(View.VISIBLE);
                    break;
                case R.string.state_compress_error:
                    if (loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // The toast text is the same string resource used as the message code.
                    ToastUtils.showToast(ShortVideoActivity.this, getResources().getString(R.string.state_compress_error));
                    isCutSuccess = false;
                    break;
            }
        };
    };

    /*打开指定的摄像头，失败时返回null*/
    private Camera getCamera(int id) {
        Camera camera = null;
        try {
            // Failure to open, such as a camera held by another app, is swallowed and leaves null.
            camera = Camera.open(id);
        } catch (Exception e) {
        }
        return camera;
    }

    /*切换摄像头*/
    public void switchCamera() {
        releaseCamera();
        // Wraps around the camera count: with two cameras the id goes 0, 1, 0.
        mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
        mCamera = getCamera(mCameraId);
        // startPreview ignores a null camera, so a failed open leaves no preview.
        if (mHolder != null) {
            startPreview(mCamera, mHolder);
        }
    }

    /**
     * Sizes are configured before the preview surface is attached and the preview started.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        if (camera != null && holder != null) {
            try {
                setupCamera(camera);
                camera.setPreviewDisplay(holder);

                //开始预览前调整相机方向
                recorderRotation = CameraHelper.getInstance().getRotation(mCameraId);
                CameraHelper.getInstance().configureCamera(ShortVideoActivity.this, mCameraId, camera);


                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /*配置Camera的属性*/
    private void setupCamera(Camera camera) {
        if (camera == null) {
            return;
        }

        // Never keep a global parameters
        Camera.Parameters parameters = camera.getParameters();
        // Continuous-picture focus is set only when the camera lists it.
        List<String> supportedFocusModes = parameters.getSupportedFocusModes();
        if (supportedFocusModes != null && supportedFocusModes.size() > 0) {
            if ((supportedFocusModes != null) && supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        List<android.hardware.Camera.Size> supportedVideoSizes = null;
        if (parameters != null) {
            supportedVideoSizes = parameters.getSupportedVideoSizes();
            if (supportedVideoSizes == null) {
                // A camera without separate video sizes records at its preview sizes.
                supportedVideoSizes = parameters.getSupportedPreviewSizes();
            }
        }

        android.hardware.Camera.Size videoSize;
        if (supportedVideoSizes != null && supportedVideoSizes.size() > 0) {
            // The chosen video size is stored in the fields; preview and picture sizes below are
            // picked to match its width.
            videoSize = CameraHelper.getInstance().findBestVideoSize(supportedVideoSizes, 720);//高一点，清晰，文件才大
            video_width = videoSize.width;
            video_height = videoSize.height;
            Log.i("", "video_width===" + video_width);
            Log.i("", "video_height===" + video_height);
        }
        android.hardware.Camera.Size previewSize = CameraHelper.getInstance().findBestPreviewSize(parameters.getSupportedPreviewSizes(), video_width);
        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Camera.Size pictureSize = CameraHelper.getInstance().findBestPictureSize(parameters.getSupportedPictureSizes(), video_width);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);
        camera.setParameters(parameters);

        // The view is screenWidth wide and screenWidth * video_width / video_height tall: for 1280
        // x 720 on a 1080-wide screen that is 1080 * 1280 / 720 = 1920.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenWidth * video_width / video_height);
        layoutParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(layoutParams);
        videoView.setLayoutParams(layoutParams);

        // The two bands fill the screen outside a screenWidth square: on 1080 x 1920 the top is
        // (1920 - 1080 - 20) / 2 = 410 and the bottom is (1920 - 1080 + 20) / 2 = 430, which add
        // up to 840.
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(screenWidth, (screenheight - screenWidth - 20) / 2);
        RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(screenWidth, (screenheight - screenWidth + 20) / 2);
        topParams.addRule(RelativeLayout.BELOW, surfaceView.getId());
        topParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        bottomParams.addRule(RelativeLayout.BELOW, surfaceView.getId());
        bottomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        topLayout.setLayoutParams(topParams);
        bottomLayout.setLayoutParams(bottomParams);

    }

    /**
     * Setting mCamera to null lets onResume and the click handlers know they must reopen the
     * camera.
     */
    private void releaseCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Uses the camera opened in onResume; a null camera is ignored by startPreview.
        startPreview(mCamera, mHolder);
        Log.i("", "surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("", "surfaceChanged");
        // The preview is stopped and set up again so sizes and the display match the changed
        // surface.
        if (mCamera != null) {
            mCamera.stopPreview();
            startPreview(mCamera, holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released with the surface, and onResume or the click handlers open it
        // again.
        releaseCamera();
        Log.i("", "surfaceDestroyed");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private GoogleApiClient client;

    /**
     * Builds the App Indexing view action for this screen, sent at start and end of visibility.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("ShortVideo Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client built in onCreate is connected here and disconnected in onStop, bracketing
        // the indexing start and end calls.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
