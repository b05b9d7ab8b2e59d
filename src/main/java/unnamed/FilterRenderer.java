/*
 * Holds one image and one filter, and applies the filter anew on each getFilteredBitmap call. The
 * filter starts as the identity ImageFilter, and setImage must be called first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Renders an ImageFilter over an image on the CPU; the result has the image's size.
 */
public class FilterRenderer {
    public Bitmap image;
    public ImageFilter filter = new ImageFilter();

    public FilterRenderer(Context context) {
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setFilter(ImageFilter filter) {
        this.filter = filter;
    }

    public Bitmap getFilteredBitmap() {
        return filter.apply(image);
    }
}
