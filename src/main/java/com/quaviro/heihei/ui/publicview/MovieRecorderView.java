/*
 * Opens the camera only once both the preview surface exists and the permissions are held.
 * Whichever of surfaceCreated, onResume or the permission answer comes last does the opening.
 * startRecording hands the unlocked camera to a MediaRecorder, and stopRecording locks it back for
 * the preview. onPause, surfaceDestroyed and back all stop a running recording without keeping it,
 * and the first two also release the camera. While recording is set, ticker redraws the elapsed
 * time on the main thread.
 */
package com.quaviro.heihei.ui.publicview;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.quaviro.heihei.R;
import com.quaviro.heihei.utils.ToastUtils;
import com.quaviro.heihei.utils.log.Logger;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Records a short video with the back camera (a screen, started for a result): a preview, and a
 * button that starts and stops the recording. The video is an MP4 file (H.264 / AAC, as the
 * camera's 480p profile or the nearest one) in the app's movies folder; a finished recording
 * returns RESULT_OK with its path as the extra EXTRA_VIDEO_PATH ("video_path"). A recording stops
 * by itself after MAX_DURATION_MS; one shorter than MIN_DURATION_MS is dropped. Leaving the screen
 * (back, cancel, or the screen going to the background) drops the running recording.
 */
public class MovieRecorderView extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

    public static final String EXTRA_VIDEO_PATH = "video_path";

    public static final int MAX_DURATION_MS = 30 * 1000;
    public static final int MIN_DURATION_MS = 1000;

    /**
     * Checked in onRequestPermissionsResult so that answers to other requests are ignored.
     */
    private static final int REQUEST_PERMISSIONS = 0x3A21;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private TextView recordButton;
    private TextView timeText;

    /**
     * Set in surfaceCreated, cleared in surfaceDestroyed; openCamera needs the holder's surface
     * for setPreviewDisplay.
     */
    private boolean surfaceReady;
    private Camera camera;
    private int cameraId;
    /**
     * Null when none of the qualities tried in chooseProfile exists; the preview size then stays
     * the camera default, and the encoders are set by hand.
     */
    private CamcorderProfile profile;
    private MediaRecorder recorder;
    private File videoFile;
    /**
     * True from a successful start until stopRecording; the ticker and the max-duration listener
     * act only while it is set.
     */
    private boolean recording;
    /**
     * Wall-clock time of the start; the ticker and finishRecording subtract it to get the elapsed
     * time.
     */
    private long startTime;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                showTime(System.currentTimeMillis() - startTime);
                // Reposts itself every 500 ms; the chain ends because stopRecording clears
                // recording and removes pending posts.
                handler.postDelayed(this, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_recorder);
        surfaceView = (SurfaceView) findViewById(R.id.recorder_surface);
        recordButton = (TextView) findViewById(R.id.recorder_button);
        timeText = (TextView) findViewById(R.id.recorder_time);
        findViewById(R.id.recorder_cancel).setOnClickListener(this);
        recordButton.setOnClickListener(this);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
        showIdle();

        // Before M there is no runtime request; without the permissions the camera never opens and
        // the record button only shows a toast.
        if (!hasPermissions() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface can outlive onPause, so surfaceCreated is not called again and the camera
        // released there must be reopened here.
        if (surfaceReady && camera == null && hasPermissions()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        // The recorder holds the unlocked camera, so it is stopped, which locks the camera back,
        // before the camera is released.
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops any ticker post still queued, so it cannot reach views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        if (hasPermissions()) {
            // If the surface is not ready yet, surfaceCreated opens the camera later.
            if (surfaceReady && camera == null) {
                openCamera();
            }
        } else {
            // Either permission refused ends the screen with RESULT_CANCELED.
            ToastUtils.show(this, "摄像头或录音权限未打开，请打开后再试");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        surfaceReady = true;
        if (camera == null && hasPermissions()) {
            openCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
        // The surface the recorder draws on is going away, so the recording cannot continue and is
        // dropped.
        if (recording) {
            stopRecording(false);
        }
        releaseCamera();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.recorder_cancel) {
            onBackPressed();
        } else if (id == R.id.recorder_button) {
            if (recording) {
                finishRecording();
            } else {
                startRecording();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (recording) {
            stopRecording(false);
        }
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the back camera (the first one where there is none) and starts its preview, sized as
     * the recording will be.
     */
    private void openCamera() {
        try {
            // Stays 0, the first camera, when no camera faces back.
            cameraId = 0;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            camera = Camera.open(cameraId);
            // The profile depends on the chosen camera id, so it is picked after the loop.
            profile = chooseProfile(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (profile != null) {
                List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
                if (sizes != null) {
                    for (Camera.Size size : sizes) {
                        // Only an exact match to the profile's frame size is applied; otherwise
                        // the camera keeps its default preview size.
                        if (size.width == profile.videoFrameWidth && size.height == profile.videoFrameHeight) {
                            parameters.setPreviewSize(size.width, size.height);
                            break;
                        }
                    }
                }
            }
            camera.setParameters(parameters);
            // displayOrientation reads cameraId, which must already be set above.
            camera.setDisplayOrientation(displayOrientation());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            Logger.getInstance().error("MovieRecorderView: cannot open the camera: " + e);
            // Undoes a partly opened camera; camera is still null if Camera.open itself threw.
            releaseCamera();
            ToastUtils.show(this, "无法打开摄像头");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            try {
                // stopPreview can throw when the preview never started; release still has to run.
                camera.stopPreview();
            } catch (Exception e) {
                // preview not running
            }
            camera.release();
            camera = null;
        }
    }

    private static CamcorderProfile chooseProfile(int cameraId) {
        // Tried in this order, and the first quality the camera has wins.
        int[] qualities = {CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_720P,
                CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW};
        for (int quality : qualities) {
            if (CamcorderProfile.hasProfile(cameraId, quality)) {
                return CamcorderProfile.get(cameraId, quality);
            }
        }
        return null;
    }

    private int screenDegrees() {
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = screenDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera mirrors the preview. With sensor orientation 270 and the screen at 0,
            // the result is (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: with sensor orientation 90, the result is 90 with the screen at 0 and 0
        // with the screen at 90.
        return (info.orientation - degrees + 360) % 360;
    }

    private int recordingOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = screenDegrees();
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The file is not mirrored, so the front case adds the angles: 270 + 90 gives 360 %
            // 360 = 0.
            return (info.orientation + degrees) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    private File newVideoFile() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // External storage can be unavailable; the app's internal files folder is used instead.
        if (dir == null) {
            dir = new File(getFilesDir(), "movies");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
    }

    private void startRecording() {
        if (camera == null) {
            ToastUtils.show(this, hasPermissions() ? "摄像头未就绪" : "摄像头或录音权限未打开，请打开后再试");
            return;
        }
        videoFile = newVideoFile();
        recorder = new MediaRecorder();
        boolean unlocked = false;
        try {
            // MediaRecorder can only take the camera once this process has unlocked it.
            camera.unlock();
            unlocked = true;
            recorder.setCamera(camera);
            // MediaRecorder needs this order: sources, then format and encoders (or a profile),
            // then output, then prepare and start; other orders throw.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            if (profile != null) {
                // The profile sets the output format, encoders, frame size and bitrates in one
                // call.
                recorder.setProfile(profile);
            } else {
                recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            }
            recorder.setOrientationHint(recordingOrientation());
            // Reaching the limit raises MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, handled by the
            // listener below.
            recorder.setMaxDuration(MAX_DURATION_MS);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(holder.getSurface());
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {
                    // The check skips a stop the user already made.
                    if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED && recording) {
                        finishRecording();
                    }
                }
            });
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Logger.getInstance().error("MovieRecorderView: cannot record: " + e);
            recorder.reset();
            recorder.release();
            recorder = null;
            // Locks the camera only if it was unlocked above, so the preview gets it back.
            if (unlocked) {
                try {
                    camera.lock();
                } catch (RuntimeException ignored) {
                    // the camera is reopened on resume
                }
            }
            // Removes the file if prepare or start left one behind.
            videoFile.delete();
            videoFile = null;
            ToastUtils.show(this, "无法录制视频");
            return;
        }
        // State and UI change only after start succeeded.
        recording = true;
        startTime = System.currentTimeMillis();
        recordButton.setText("停止");
        recordButton.setBackgroundResource(R.drawable.record_stop);
        handler.post(ticker);
    }

    /**
     * Stops the recording; returns its path, or stays on the screen when it was too short or
     * could not be written.
     */
    private void finishRecording() {
        // Measured before stopping. For example, 700 ms is below MIN_DURATION_MS, so stopRecording
        // gets keep false and deletes the file.
        long duration = System.currentTimeMillis() - startTime;
        boolean saved = stopRecording(duration >= MIN_DURATION_MS);
        if (duration < MIN_DURATION_MS) {
            ToastUtils.show(this, "录制时间太短");
            return;
        }
        if (!saved) {
            ToastUtils.show(this, "视频录制失败");
            return;
        }
        Intent data = new Intent();
        // videoFile still points at the kept file, because stopRecording does not clear it.
        data.putExtra(EXTRA_VIDEO_PATH, videoFile.getAbsolutePath());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Stops the recorder and gives the camera back to the preview. With keep false, or when the
     * recorder wrote nothing usable, the file is deleted. Returns whether a video was kept.
     */
    private boolean stopRecording(boolean keep) {
        // Cleared first so that neither the ticker nor the info listener acts during the teardown.
        recording = false;
        handler.removeCallbacks(ticker);
        boolean ok = true;
        if (recorder != null) {
            // Removed so that a late max-duration event cannot call finishRecording a second time.
            recorder.setOnInfoListener(null);
            try {
                // stop throws a RuntimeException when no valid data was recorded.
                recorder.stop();
            } catch (RuntimeException e) {
                // stopped before any frame was written
                ok = false;
            }
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        if (camera != null) {
            try {
                // Takes the camera back from the recorder so the preview keeps running.
                camera.lock();
            } catch (RuntimeException e) {
                Logger.getInstance().error("MovieRecorderView: " + e);
            }
        }
        // Even with keep true, a failed stop or an empty file (length 0) deletes the file and
        // returns false.
        boolean kept = keep && ok && videoFile != null && videoFile.length() > 0;
        if (!kept && videoFile != null) {
            videoFile.delete();
        }
        // While finishing, the views are left alone.
        if (!isFinishing()) {
            showIdle();
        }
        return kept;
    }

    private void showIdle() {
        recordButton.setText("录制");
        recordButton.setBackgroundResource(R.drawable.record_start);
        showTime(0);
    }

    private void showTime(long elapsed) {
        // Clamped at the limit. For example, 12,400 ms gives 12 s, shown as "00:12 / 00:30".
        long seconds = Math.min(elapsed, MAX_DURATION_MS) / 1000;
        timeText.setText(String.format(Locale.US, "%02d:%02d / %02d:%02d", seconds / 60, seconds % 60,
                MAX_DURATION_MS / 60000, (MAX_DURATION_MS / 1000) % 60));
    }
}
