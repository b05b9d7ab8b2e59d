/*
 * Robolectric tests of the crop screen, which gets an image file path under "image-path". The user
 * can pick a ratio and rotate the picture. On Done the screen stores the result in the static
 * WHITE_CropActivity.croppedBitmap and finishes with RESULT_OK. Cancel and an unreadable path both
 * finish with RESULT_CANCELED and leave that field empty. Because the field is static, it is
 * cleared after each test.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class CropActivityTest {
    @After
    public void resetCrop() {
        // Without this reset, a bitmap left by the Done test would stay for later tests and break
        // the null check after Cancel.
        WHITE_CropActivity.croppedBitmap = null;
    }

    /** Opens the crop screen on a 300 x 400 picture, red above and blue below. */
    private WHITE_CropActivity openOnPicture() throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // Rows 200 to 399 are overwritten from a new int array whose elements are all zero, so
        // only the upper half keeps Color.RED.
        picture.setPixels(new int[300 * 200], 0, 300, 0, 200, 300, 200);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture goes through a PNG file because the screen is given a path, not a
            // bitmap.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent().putExtra("image-path", file.getAbsolutePath());
        return Robolectric.buildActivity(WHITE_CropActivity.class, intent).setup().get();
    }

    @Test
    public void doneHandsBackTheChosenRatioOfTheRotatedPicture() throws Exception {
        WHITE_CropActivity screen = openOnPicture();

        screen.findViewById(R.id.lll_16_9).performClick();
        screen.findViewById(R.id.buttonRotateRight).performClick();
        screen.findViewById(R.id.buttonDone).performClick();

        // The picture is fitted to the 540 px screen width (540 x 720), then turned to 720 x 540.
        Bitmap cropped = WHITE_CropActivity.croppedBitmap;
        assertEquals(720, cropped.getWidth());
        // 720 x 9 / 16 = 405: the 16:9 crop keeps the full rotated width of 720.
        assertEquals(405, cropped.getHeight());
        // Rotating right turns the picture's top edge to the right side, so x = 700 lies in the
        // red upper half.
        assertEquals(Color.RED, cropped.getPixel(700, 200));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        // The chosen ratio's label takes the primary colour while the free-ratio label stays
        // white.
        assertEquals(screen.getResources().getColor(R.color.colorPrimary), screen.ratio169Label.getCurrentTextColor());
        assertEquals(Color.WHITE, screen.freeLabel.getCurrentTextColor());
    }

    @Test
    public void unreadablePictureClosesTheScreenAndHandsNothingBack() {
        Intent intent = new Intent().putExtra("image-path", "/no/such/picture.png");
        WHITE_CropActivity screen = Robolectric.buildActivity(WHITE_CropActivity.class, intent).setup().get();

        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }

    @Test
    public void cancelHandsNothingBack() throws Exception {
        WHITE_CropActivity screen = openOnPicture();

        screen.findViewById(R.id.buttonCancel).performClick();

        // Nothing reached the static field, since the reset after the previous test left it null.
        assertNull(WHITE_CropActivity.croppedBitmap);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }
}
