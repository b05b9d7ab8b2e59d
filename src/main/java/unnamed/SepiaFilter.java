/*
 * Mixes all three channels into each one with fixed weights, keeping alpha.
 */
package unnamed;

import android.graphics.Color;

/**
 * Gives the image the brown tones of an old photograph.
 */
public class SepiaFilter extends ImageFilter {
    @Override
    public int filterPixel(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        // The red and green weights sum above 1, so white gives about 344, 307 and 239, which
        // clamp to 255, 255 and 239.
        return argb(Color.alpha(color), .393f * r + .769f * g + .189f * b,
                .349f * r + .686f * g + .168f * b, .272f * r + .534f * g + .131f * b);
    }
}
