/*
 * Averages each pixel over a box in two one-dimensional passes, first along every row and then
 * along every column. Each pass keeps a running sum that slides along the line, so the cost per
 * pixel doesn't grow with the radius.
 */
package unnamed;

import android.graphics.Color;

/**
 * Blurs the image: each pixel becomes the mean of the square of that radius around it.
 */
public class BlurFilter extends ImageFilter {
    /**
     * The half-width of the box in pixels; the window is 2 * radius + 1 wide.
     */
    public int radius;

    public BlurFilter(int radius) {
        this.radius = radius;
    }

    @Override
    public int[] filter(int[] pixels, int width, int height) {
        // For rows the step inside a line is 1 and the step between lines is width; for columns
        // the two are swapped.
        return boxBlur(boxBlur(pixels, width, height, 1, width), width, height, width, 1);
    }

    /**
     * One pass of the blur along rows (step 1) or columns (step width); pixels past the edge
     * repeat the edge.
     */
    public int[] boxBlur(int[] pixels, int width, int height, int step, int lineStep) {
        int[] result = new int[pixels.length];
        int length = step == 1 ? width : height;
        int lines = step == 1 ? height : width;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            float alpha = 0, red = 0, green = 0, blue = 0;
            // Fills the first window; indices before 0 clamp to 0, so the first pixel counts
            // radius + 1 times.
            for (int i = -radius; i <= radius; i++) {
                int color = pixels[start + Math.max(0, Math.min(length - 1, i)) * step];
                alpha += Color.alpha(color);
                red += Color.red(color);
                green += Color.green(color);
                blue += Color.blue(color);
            }
            float size = 2 * radius + 1;
            for (int i = 0; i < length; i++) {
                result[start + i * step] = Color.argb(clamp(alpha / size), clamp(red / size), clamp(green / size), clamp(blue / size));
                // Slides the window: the pixel leaving at the left is subtracted and the one
                // entering at the right is added. With radius 1 and a row a, b, c, the first
                // output is (a + a + b) / 3, then c replaces a to give (a + b + c) / 3.
                int out = pixels[start + Math.max(0, i - radius) * step];
                int in = pixels[start + Math.min(length - 1, i + radius + 1) * step];
                alpha += Color.alpha(in) - Color.alpha(out);
                red += Color.red(in) - Color.red(out);
                green += Color.green(in) - Color.green(out);
                blue += Color.blue(in) - Color.blue(out);
            }
        }
        return result;
    }
}
