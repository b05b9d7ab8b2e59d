/*
 * Takes ImageFilter.edges and turns each strength into a grey, keeping alpha and writing over the
 * input array.
 */
package unnamed;

import android.graphics.Color;

/**
 * Draws the edges of the image in dark lines on white, as a pencil sketch.
 */
public class SketchFilter extends ImageFilter {
    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] edges = edges(pixels, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // No edge gives white (255); a full-strength edge of 255 gives black.
            int grey = 255 - edges[i];
            pixels[i] = Color.argb(Color.alpha(pixels[i]), grey, grey, grey);
        }
        return pixels;
    }
}
