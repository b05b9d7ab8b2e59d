/*
 * Scales each channel's distance from the pixel's grey by one factor, then clamps the result.
 */
package unnamed;

import android.graphics.Color;

/**
 * Moves each colour away from (above 1) or towards (below 1) its grey; 1 keeps it.
 */
public class SaturationFilter extends ImageFilter {
    public float saturation;

    public SaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    public int filterPixel(int color) {
        int grey = luminance(color);
        // A factor of 0 gives the grey. With a factor of 2, a red of 200 over a grey of 100
        // becomes 300, which clamps to 255.
        return argb(Color.alpha(color), grey + saturation * (Color.red(color) - grey),
                grey + saturation * (Color.green(color) - grey), grey + saturation * (Color.blue(color) - grey));
    }
}
