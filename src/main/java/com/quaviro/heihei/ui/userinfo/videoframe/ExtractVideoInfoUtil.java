package com.quaviro.heihei.ui.userinfo.videoframe;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.quaviro.heihei.utils.log.Logger;

import java.io.File;

/**
 * Reads facts and single frames of one video file through MediaMetadataRetriever. A file that
 * cannot be opened gives a length of "0" and no frame. release() frees the retriever.
 */
public class ExtractVideoInfoUtil {

    private MediaMetadataRetriever mMetadataRetriever;
    private final String mVideoPath;

    public ExtractVideoInfoUtil(String path) {
        mVideoPath = path;
        mMetadataRetriever = new MediaMetadataRetriever();
        try {
            mMetadataRetriever.setDataSource(path);
        } catch (RuntimeException e) {
            Logger.getInstance().error("ExtractVideoInfoUtil cannot open " + path + " : " + e);
            release();
        }
    }

    /**
     * The video's length in milliseconds, as a decimal string; "0" when it is not known.
     */
    public String getVideoLength() {
        if (mMetadataRetriever == null) {
            return "0";
        }
        try {
            String length = mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return length == null || length.length() == 0 ? "0" : length;
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /**
     * Saves the video's first frame as a JPEG in outPutFileDirPath (made when missing) and returns
     * its path, or null when no frame can be read or written.
     */
    public String extractFrames(String outPutFileDirPath) {
        if (mMetadataRetriever == null) {
            return null;
        }
        Bitmap bitmap;
        try {
            bitmap = mMetadataRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Logger.getInstance().error("extractFrames " + mVideoPath + " : " + e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        File dir = new File(outPutFileDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            return PictureUtils.saveJpeg(bitmap, new File(dir, "cover_" + System.currentTimeMillis() + ".jpg"), 90);
        } finally {
            bitmap.recycle();
        }
    }

    public void release() {
        if (mMetadataRetriever != null) {
            try {
                mMetadataRetriever.release();
            } catch (Exception e) {
                // releasing twice or after a failed open
            }
            mMetadataRetriever = null;
        }
    }
}
