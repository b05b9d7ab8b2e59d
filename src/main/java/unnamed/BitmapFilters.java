/*
 * Holds a static blur helper that makes a new BlurFilter on each call, so nothing is kept between
 * calls.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapFilters {
    /**
     * Blurs the bitmap by the blur bar's level, a radius in pixels; level 0 returns it as it is.
     */
    public static Bitmap blur(Bitmap bitmap, int level) {
        return level == 0 ? bitmap : new BlurFilter(level).apply(bitmap);
    }
}
