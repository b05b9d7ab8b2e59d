/*
 * Keeps alpha and sets red, green and blue all to the pixel's weighted brightness.
 */
package unnamed;

import android.graphics.Color;

/**
 * Turns each colour to the grey of its brightness.
 */
public class GrayscaleFilter extends ImageFilter {
    @Override
    public int filterPixel(int color) {
        int grey = luminance(color);
        return Color.argb(Color.alpha(color), grey, grey, grey);
    }
}
