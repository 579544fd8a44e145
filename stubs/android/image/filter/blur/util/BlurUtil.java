// Stand-in for the image-filter library's BlurUtil (image.filter.blur.util): blurs a bitmap with a
// box blur over its pixels, run across the rows and then down the columns.
package image.filter.blur.util;

import android.graphics.Bitmap;

/** Bitmap blur. */
public class BlurUtil {

    private BlurUtil() {
    }

    /**
     * Blurs bitmap: each pixel becomes the average of the pixels up to radius away along the row,
     * then along the column, the border pixels standing in for those past the edge. With
     * canReuseInBitmap and a mutable bitmap, the bitmap itself is blurred and returned; otherwise
     * a blurred copy is. A radius below 1 leaves the picture as it is.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap out;
        if (canReuseInBitmap && bitmap.isMutable()) {
            out = bitmap;
        } else {
            Bitmap.Config config = bitmap.getConfig();
            out = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, true);
        }
        if (out == null || radius < 1) {
            return out;
        }
        int width = out.getWidth();
        int height = out.getHeight();
        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        out.getPixels(pixels, 0, width, 0, 0, width, height);
        // rows: each line of width pixels, one apart; then columns: each line of height pixels,
        // width apart
        boxBlur(pixels, rows, height, width, width, 1, radius);
        boxBlur(rows, pixels, width, height, 1, width, radius);
        out.setPixels(pixels, 0, width, 0, 0, width, height);
        return out;
    }

    /**
     * Averages along lines of src into dst: line i starts at i * lineStep, and holds length pixels
     * step apart. A running sum per channel (A, R, G, B) moves along each line.
     */
    private static void boxBlur(int[] src, int[] dst, int lines, int length, int lineStep, int step,
            int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = src[start + clamp(k, length) * step];
                sumA += p >>> 24;
                sumR += (p >> 16) & 0xff;
                sumG += (p >> 8) & 0xff;
                sumB += p & 0xff;
            }
            for (int k = 0; k < length; k++) {
                dst[start + k * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                        | ((sumG / window) << 8) | (sumB / window);
                int leaving = src[start + clamp(k - radius, length) * step];
                int entering = src[start + clamp(k + radius + 1, length) * step];
                sumA += (entering >>> 24) - (leaving >>> 24);
                sumR += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                sumG += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                sumB += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
