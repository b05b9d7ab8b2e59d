/*
 * Saves bitmaps into the app's private files folder and returns a path that a caller can store and
 * decode later.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageStorage {
    /**
     * Writes the bitmap as a PNG file of that name in the app's files folder and returns its path,
     * or null when it can't be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, String name) {
        // An existing file of the same name is replaced.
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
