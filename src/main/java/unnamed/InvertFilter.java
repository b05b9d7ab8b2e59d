/*
 * Keeps alpha and subtracts each colour channel from 255; applying it twice gives back the image.
 */
package unnamed;

import android.graphics.Color;

/**
 * Turns each colour into its opposite.
 */
public class InvertFilter extends ImageFilter {
    @Override
    public int filterPixel(int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }
}
