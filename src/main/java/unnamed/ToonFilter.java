/*
 * Paints pixels whose edge strength exceeds 64 black and posterizes the rest to four levels per
 * channel, keeping alpha.
 */
package unnamed;

import android.graphics.Color;

/**
 * Draws the image as a cartoon: strong edges in black, flat posterized colours between.
 */
public class ToonFilter extends ImageFilter {
    @Override
    public int[] filter(int[] pixels, int width, int height) {
        int[] edges = edges(pixels, width, height);
        PosterizeFilter posterize = new PosterizeFilter();
        for (int i = 0; i < pixels.length; i++) {
            // 64 is a quarter of the 0..255 edge range.
            pixels[i] = edges[i] > 64 ? Color.argb(Color.alpha(pixels[i]), 0, 0, 0) : posterize.filterPixel(pixels[i]);
        }
        return pixels;
    }
}
