// Stand-in for the FFmpeg encoder, which no package serves: copies its input to its output.
package ffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs an ffmpeg command line (the arguments after the program name). The stand-in does no
 * encoding: the file named after "-i" is copied to the last argument, and every filter or codec
 * option is only echoed.
 */
public class FFmpeg {

    /** Receives the lines the run prints. */
    public interface OutputListener {
        void onLine(String line);
    }

    /** Returns the exit value: 0 when the output was written, 1 otherwise. */
    public static int run(String[] args, OutputListener out) {
        String input = null;
        for (int i = 0; args != null && i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                input = args[i + 1];
            }
        }
        if (input == null || args.length < 3) {
            print(out, "ffmpeg stand-in: no input or output given");
            return 1;
        }
        String output = args[args.length - 1];
        print(out, "ffmpeg stand-in: " + join(args));
        File in = new File(input);
        File dst = new File(output);
        if (!in.isFile()) {
            print(out, input + ": No such file or directory");
            return 1;
        }
        if (in.getAbsoluteFile().equals(dst.getAbsoluteFile())) {
            print(out, "Output " + output + " same as Input");
            return 1;
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            File parent = dst.getAbsoluteFile().getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            is = new FileInputStream(in);
            os = new FileOutputStream(dst);
            byte[] buffer = new byte[64 * 1024];
            int n;
            long total = 0;
            while ((n = is.read(buffer)) != -1) {
                os.write(buffer, 0, n);
                total += n;
            }
            os.flush();
            print(out, "copied " + total + " bytes to " + output);
            return 0;
        } catch (IOException e) {
            print(out, "ffmpeg stand-in: " + e.getMessage());
            return 1;
        } finally {
            close(is);
            close(os);
        }
    }

    private static String join(String[] args) {
        StringBuilder sb = new StringBuilder("ffmpeg");
        for (String arg : args) {
            sb.append(' ').append(arg);
        }
        return sb.toString();
    }

    private static void print(OutputListener out, String line) {
        if (out != null) {
            out.onLine(line);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
