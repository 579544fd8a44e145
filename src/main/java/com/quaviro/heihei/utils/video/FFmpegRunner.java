package com.quaviro.heihei.utils.video;

import com.quaviro.heihei.utils.log.Logger;

import ffmpeg.FFmpeg;

/**
 * Runs one FFmpeg command line and reports it to a ProcessListener: each line it prints through
 * shellOut, then its exit value through processComplete. The run happens on the calling thread.
 */
public class FFmpegRunner {

    public interface ProcessListener {

        /** One line printed by the run. */
        void shellOut(String shellLine);

        /** The run is over; 0 means the output was written. */
        void processComplete(int exitValue);
    }

    /**
     * Runs the arguments (without the program name) and returns the exit value, which the
     * listener (may be null) also receives.
     */
    public static int runCmd(String[] args, final ProcessListener listener) {
        int exitValue;
        try {
            exitValue = FFmpeg.run(args, new FFmpeg.OutputListener() {
                @Override
                public void onLine(String line) {
                    Logger.getInstance().log("ffmpeg: " + line);
                    if (listener != null) {
                        listener.shellOut(line);
                    }
                }
            });
        } catch (RuntimeException e) {
            Logger.getInstance().error("ffmpeg: " + e);
            exitValue = 1;
        }
        if (listener != null) {
            listener.processComplete(exitValue);
        }
        return exitValue;
    }
}
