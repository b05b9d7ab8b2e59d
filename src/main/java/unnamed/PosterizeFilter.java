/*
 * Snaps each channel to one of four values: 0, 85, 170 or 255.
 */
package unnamed;

import android.graphics.Color;

/**
 * Reduces each colour channel to a few flat levels.
 */
public class PosterizeFilter extends ImageFilter {
    public static final int LEVELS = 4;

    @Override
    public int filterPixel(int color) {
        return Color.argb(Color.alpha(color), level(Color.red(color)), level(Color.green(color)), level(Color.blue(color)));
    }

    public int level(int channel) {
        // For a channel of 100: 300 / 255f = 1.18, which rounds to 1, and 1 * 255 / 3 = 85.
        return Math.round(channel * (LEVELS - 1) / 255f) * 255 / (LEVELS - 1);
    }
}
