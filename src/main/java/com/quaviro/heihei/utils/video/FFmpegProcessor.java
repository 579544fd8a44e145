package com.quaviro.heihei.utils.video;

import android.content.Context;

import com.quaviro.heihei.cache.SessionManager;
import com.quaviro.heihei.utils.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds the FFmpeg commands of the short-video screen and runs them through FFmpegRunner. Each
 * run writes into a file of its own in the work folder first, and the result is moved to the asked
 * output only when the run succeeded, so a failed run never leaves half a video there.
 */
public class FFmpegProcessor {

    /**
     * Side of the square a recording is brought down to, in pixels.
     */
    public static final int OUTPUT_SIDE = 480;

    private final Context context;
    private final File workDir;

    /**
     * parentFile is the folder the work folder "ffmpeg" is made in (the app's data folder). Throws
     * IOException when it cannot be made or written.
     */
    public FFmpegProcessor(Context context, File parentFile) throws IOException {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        workDir = new File(parentFile, "ffmpeg");
        if (!workDir.exists() && !workDir.mkdirs()) {
            throw new IOException("cannot make " + workDir);
        }
        if (!workDir.isDirectory() || !workDir.canWrite()) {
            throw new IOException("cannot write in " + workDir);
        }
    }

    /**
     * Turns a recording of cameraId upright and cuts out the square the screen shows between its
     * top and bottom bands, brought down to OUTPUT_SIDE and encoded again.
     * <p>
     * videoWidth x videoHeight is the recorder's (landscape) size. x and y are the square's top
     * left corner on the screen, in screen pixels: the preview is screen-wide, as tall as the
     * recording's shape makes it, and centred on the screen. The listener hears the run's output
     * and its exit value; the call returns when the run is over.
     */
    public void compressVideo(String inputPath, String outputPath, int cameraId, int videoWidth, int videoHeight,
                              int x, int y, FFmpegRunner.ProcessListener listener) throws IOException {
        int rotation = CameraHelper.getInstance().getRotation(cameraId);
        boolean turned = rotation == 90 || rotation == 270;
        // Size of the picture once upright.
        int uprightW = turned ? videoHeight : videoWidth;
        int uprightH = turned ? videoWidth : videoHeight;
        int side = Math.min(uprightW, uprightH);

        int screenWidth = SessionManager.getScreenWidth(context);
        int screenHeight = SessionManager.getScreenHeight(context);
        int cropX = 0;
        int cropY = 0;
        if (screenWidth > 0 && uprightW > 0) {
            float scale = (float) uprightW / screenWidth;
            int previewHeight = Math.round(uprightH / scale);
            int previewTop = (screenHeight - previewHeight) / 2;
            cropX = clamp(Math.round(x * scale), 0, uprightW - side);
            cropY = clamp(Math.round((y - previewTop) * scale), 0, uprightH - side);
        }

        StringBuilder filter = new StringBuilder();
        switch (rotation) {
            case 90:
                filter.append("transpose=1,");
                break;
            case 180:
                filter.append("hflip,vflip,");
                break;
            case 270:
                filter.append("transpose=2,");
                break;
            default:
                break;
        }
        filter.append("crop=").append(side).append(':').append(side).append(':')
                .append(cropX).append(':').append(cropY);
        if (side > OUTPUT_SIDE) {
            filter.append(",scale=").append(OUTPUT_SIDE).append(':').append(OUTPUT_SIDE);
        }

        File temp = new File(workDir, "compress_" + System.currentTimeMillis() + ".mp4");
        List<String> cmd = new ArrayList<String>();
        cmd.add("-y");
        cmd.add("-noautorotate");
        cmd.add("-i");
        cmd.add(inputPath);
        cmd.add("-vf");
        cmd.add(filter.toString());
        cmd.add("-metadata:s:v:0");
        cmd.add("rotate=0");
        cmd.add("-c:v");
        cmd.add("libx264");
        cmd.add("-preset");
        cmd.add("ultrafast");
        cmd.add("-crf");
        cmd.add("28");
        cmd.add("-c:a");
        cmd.add("copy");
        cmd.add("-movflags");
        cmd.add("+faststart");
        cmd.add(temp.getAbsolutePath());
        Logger.getInstance().log("compressVideo " + cmd);

        final FFmpegRunner.ProcessListener outer = listener;
        final int[] exit = new int[1];
        FFmpegRunner.runCmd(cmd.toArray(new String[cmd.size()]), new FFmpegRunner.ProcessListener() {
            @Override
            public void shellOut(String shellLine) {
                if (outer != null) {
                    outer.shellOut(shellLine);
                }
            }

            @Override
            public void processComplete(int exitValue) {
                exit[0] = exitValue;
            }
        });

        int exitValue = exit[0];
        if (exitValue == 0) {
            try {
                moveFile(temp, new File(outputPath));
            } catch (IOException e) {
                Logger.getInstance().error("compressVideo: " + e);
                exitValue = 1;
            }
        }
        if (temp.exists()) {
            temp.delete();
        }
        if (outer != null) {
            outer.processComplete(exitValue);
        }
    }

    private static int clamp(int value, int min, int max) {
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Moves from to to, replacing it; a copy when the two lie on different file systems.
     */
    private static void moveFile(File from, File to) throws IOException {
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return;
        }
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                out.flush();
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
