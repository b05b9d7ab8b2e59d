/*
 * Holds one static bitmap shared between screens; it is null until a crop or a restore sets it.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * The custom background cropped on the background screen (or restored from "image_data" by the
 * customise screen); "BG" values above 10 select it.
 */
public class CustomBackgrounds {
    public static Bitmap customBackground;
}
