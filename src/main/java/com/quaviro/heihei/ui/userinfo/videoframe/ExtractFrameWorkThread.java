package com.quaviro.heihei.ui.userinfo.videoframe;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import com.quaviro.heihei.utils.log.Logger;

import java.io.File;

/**
 * Takes thumbnailsCount frames of a video at even intervals between startTime and endTime (in
 * milliseconds), scales each to extractW x extractH (cropping the middle when the shapes differ),
 * saves it as a JPEG in the output folder and sends it to the handler as a Message with what
 * MSG_SAVE_SUCCESS and a VideoEditInfo (its path and time) as obj. stopExtract() ends the work
 * after the frame being taken.
 */
public class ExtractFrameWorkThread extends Thread {

    public static final int MSG_SAVE_SUCCESS = 0;

    private final int extractW;
    private final int extractH;
    private final Handler mHandler;
    private final String videoPath;
    private final String outPutFileDirPath;
    private final long startTime;
    private final long endTime;
    private final int thumbnailsCount;
    private volatile boolean stop = false;

    public ExtractFrameWorkThread(int extractW, int extractH, Handler mHandler, String videoPath,
                                  String outPutFileDirPath, long startTime, long endTime, int thumbnailsCount) {
        this.extractW = extractW;
        this.extractH = extractH;
        this.mHandler = mHandler;
        this.videoPath = videoPath;
        this.outPutFileDirPath = outPutFileDirPath;
        this.startTime = startTime;
        this.endTime = endTime;
        this.thumbnailsCount = thumbnailsCount;
    }

    @Override
    public void run() {
        if (thumbnailsCount <= 0 || endTime <= startTime) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            File dir = new File(outPutFileDirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // One frame at the start, the others spread evenly up to the end.
            long interval = thumbnailsCount > 1 ? (endTime - startTime) / (thumbnailsCount - 1) : 0;
            for (int i = 0; i < thumbnailsCount && !stop; i++) {
                long time = Math.min(startTime + interval * i, endTime);
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                if (frame == null) {
                    continue;
                }
                Bitmap thumb = scaleAndCrop(frame);
                String path = saveFrame(thumb, dir, time);
                if (thumb != frame) {
                    thumb.recycle();
                }
                frame.recycle();
                if (path == null || stop) {
                    continue;
                }
                VideoEditInfo info = new VideoEditInfo();
                info.path = path;
                info.time = time;
                Message msg = mHandler.obtainMessage(MSG_SAVE_SUCCESS);
                msg.obj = info;
                mHandler.sendMessage(msg);
            }
        } catch (RuntimeException e) {
            Logger.getInstance().error("ExtractFrameWorkThread " + videoPath + " : " + e);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held any more
            }
        }
    }

    /**
     * Ends the work once the frame being taken is done; no message is sent after it.
     */
    public void stopExtract() {
        stop = true;
    }

    private Bitmap scaleAndCrop(Bitmap frame) {
        int w = frame.getWidth();
        int h = frame.getHeight();
        if (extractW <= 0 || extractH <= 0 || (w == extractW && h == extractH)) {
            return frame;
        }
        float scale = Math.max((float) extractW / w, (float) extractH / h);
        int cropW = Math.min(w, Math.round(extractW / scale));
        int cropH = Math.min(h, Math.round(extractH / scale));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(frame, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH, matrix, true);
    }

    private String saveFrame(Bitmap bitmap, File dir, long time) {
        return PictureUtils.saveJpeg(bitmap, new File(dir, "frame_" + System.currentTimeMillis() + "_" + time + ".jpg"), 80);
    }
}
