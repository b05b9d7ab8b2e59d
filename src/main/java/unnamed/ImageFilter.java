/*
 * apply copies the bitmap's pixels into an int array and hands it to filter. It then writes the
 * returned array into a new ARGB_8888 bitmap. By default, filter sends each pixel through
 * filterPixel. The static helpers hold the shared arithmetic: brightness, channel clamping, 3 x 3
 * convolution and Sobel edge strength.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * A filter that FilterRenderer draws on the CPU. This one changes nothing; the others override
 * filterPixel to change each pixel on its own, or filter to read its neighbours too.
 */
public class ImageFilter {

    /** Returns a filtered copy of the image, of the same size. */
    public Bitmap apply(Bitmap image) {
        int width = image.getWidth();
        int height = image.getHeight();
        int[] pixels = new int[width * height];
        // The stride is width, so pixel (x, y) sits at y * width + x, the index every filter uses.
        image.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The array is a fresh copy, so filters may overwrite it in place without touching the
        // source image.
        result.setPixels(filter(pixels, width, height), 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Works in place and returns the same array.
     */
    public int[] filter(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = filterPixel(pixels[i]);
        }
        return pixels;
    }

    public int filterPixel(int color) {
        return color;
    }

    /** The brightness of a colour, from 0 to 255. */
    public static int luminance(int color) {
        // The weights are in thousandths; pure red gives 299 * 255 / 1000 = 76 after integer
        // division.
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /** A colour of that alpha from channel values, each held to 0..255. */
    public static int argb(int alpha, float red, float green, float blue) {
        return Color.argb(alpha, clamp(red), clamp(green), clamp(blue));
    }

    public static int clamp(float value) {
        // Rounds first and then limits: 255.6 becomes 256 and then 255, and -3 becomes 0.
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /**
     * Applies a 3 x 3 kernel, given row by row, to each colour channel; pixels past the edge
     * repeat the edge. Alpha is kept.
     */
    public static int[] convolve(int[] pixels, int width, int height, float[] kernel) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float red = 0, green = 0, blue = 0;
                for (int k = 0; k < 9; k++) {
                    // k walks the kernel row by row: k % 3 - 1 is the column offset and k / 3 - 1
                    // the row offset. So k = 0 is up-left, k = 4 is the pixel itself and k = 8 is
                    // down-right.
                    int nx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int ny = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    int color = pixels[ny * width + nx];
                    red += kernel[k] * Color.red(color);
                    green += kernel[k] * Color.green(color);
                    blue += kernel[k] * Color.blue(color);
                }
                // Alpha comes from the centre pixel alone; only the colour channels are convolved.
                result[y * width + x] = argb(Color.alpha(pixels[y * width + x]), red, green, blue);
            }
        }
        return result;
    }

    /** The strength of the edge at each pixel (Sobel on the brightness), from 0 to 255. */
    public static int[] edges(int[] pixels, int width, int height) {
        int[] result = new int[pixels.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] l = new int[9];
                for (int k = 0; k < 9; k++) {
                    int nx = Math.max(0, Math.min(width - 1, x + k % 3 - 1));
                    int ny = Math.max(0, Math.min(height - 1, y + k / 3 - 1));
                    l[k] = luminance(pixels[ny * width + nx]);
                }
                // gx is the right column minus the left and gy is the bottom row minus the top,
                // each with its middle weighted 2.
                int gx = l[2] + 2 * l[5] + l[8] - l[0] - 2 * l[3] - l[6];
                int gy = l[6] + 2 * l[7] + l[8] - l[0] - 2 * l[1] - l[2];
                // A sharp step from black on the left to white on the right gives gx = 255 + 510 +
                // 255 = 1020 and gy = 0, which clamps to 255.
                result[y * width + x] = clamp((float) Math.sqrt(gx * gx + gy * gy));
            }
        }
        return result;
    }
}
