/*
 * Robolectric tests of the Set Picture screen, where a photo is shown under a mask in previewView.
 * The photo can be replaced from templates, the gallery or the camera, and it can be filtered,
 * mirrored and dragged. Changes are written to "MY_PREF": the original photo, the filter position
 * and filtered image, the mirror flag, the view's matrix as a string and the masked result, mostly
 * when Back is pressed. Tests read these files back, render the view with drawn or take its bitmap
 * with Screens.shown, and reopen the screen to check what is restored. AsyncTask work runs inline,
 * and the crop screen's static result is cleared after each test.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CropActivity;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_SetPicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class SetPictureTest {
    /**
     * These are the colours of the two halves of the first image as drawn under the mask.
     */
    private static final int BLUE = Color.parseColor("#1565C0");
    private static final int YELLOW = Color.parseColor("#FFE082");

    @Before
    public void runTasksInline() {
        // AsyncTask work then runs at once on the calling thread, so saved files exist when the
        // following lines check them.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void resetCrop() {
        // The camera test leaves a cropped bitmap in this static field; clearing it keeps the
        // tests independent.
        WHITE_CropActivity.croppedBitmap = null;
    }

    private static SharedPreferences prefs(Activity screen) {
        return screen.getSharedPreferences("MY_PREF", 0);
    }

    /** The photo as the screen shows it, cut by the mask. */
    private static Bitmap drawn(WHITE_SetPicture screen) {
        // Drawing the whole view, rather than reading its bitmap, includes the mask, so pixels
        // outside the mask come out transparent.
        Bitmap bitmap = Bitmap.createBitmap(screen.previewView.getWidth(), screen.previewView.getHeight(), Bitmap.Config.ARGB_8888);
        screen.previewView.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void opensWithFirstImageUnderTheMask() {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);

        Bitmap drawn = drawn(screen);
        assertEquals(500, drawn.getWidth());
        // The view is 500 px wide, so x = 100 falls in the left half and x = 400 in the right,
        // while corner (5, 5) lies outside the mask.
        assertEquals(BLUE, drawn.getPixel(100, 250));
        assertEquals(YELLOW, drawn.getPixel(400, 250));
        assertEquals(Color.TRANSPARENT, drawn.getPixel(5, 5));
    }

    @Test
    public void tappedTemplateBecomesTheSavedOriginal() {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);
        // The background panel is opened first so the template list is there to tap.
        screen.findViewById(R.id.imgbackground).performClick();

        // Position 2 picks the third template, whose colour then shows in the saved original.
        screen.templateList.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap original = BitmapFactory.decodeFile(prefs(screen).getString("myImageOriginal", ""));
        assertEquals(Color.parseColor("#9C27B0"), original.getPixel(400, 250));
    }

    @Test
    public void tappedFilterIsStoredShownAndSaved() {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);

        // This taps the fourth filter through its view holder; idling the looper lets the posted
        // filtering finish.
        screen.filterRecycler.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, prefs(screen).getInt("filterPosition", -1));
        assertEquals(Color.rgb(0, 0x1F, 0x7D), Screens.shown(screen.previewView).getPixel(400, 250));
        // Back writes the filtered image to "myImageFilter"; the check below expects "myImage" to
        // stay unset here.
        screen.onBackPressed();
        Bitmap saved = BitmapFactory.decodeFile(prefs(screen).getString("myImageFilter", ""));
        assertEquals(Color.rgb(0, 0x1F, 0x7D), saved.getPixel(400, 250));
        assertNull(prefs(screen).getString("myImage", null));
    }

    @Test
    public void mirrorFlipsThePhotoAndIsKept() {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);

        screen.findViewById(R.id.imgMirror).performClick();

        assertTrue(prefs(screen).getBoolean("MIRRORED", false));
        // The flip is horizontal, so the left half's blue now sits at x = 400.
        assertEquals(BLUE, Screens.shown(screen.previewView).getPixel(400, 250));
        screen.onBackPressed();
        WHITE_SetPicture reopened = Screens.open(WHITE_SetPicture.class);
        // The MIRRORED flag is read on reopening, and a second tap flips the photo back.
        assertEquals(BLUE, Screens.shown(reopened.previewView).getPixel(400, 250));
        reopened.findViewById(R.id.imgMirror).performClick();
        assertEquals(YELLOW, Screens.shown(reopened.previewView).getPixel(400, 250));
    }

    @Test
    public void draggedPhotoIsSavedMaskedAndItsPlaceRestored() {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);

        Screens.touch(screen.previewView, MotionEvent.ACTION_DOWN, 100, 100);
        // Dragging from (100, 100) to (150, 130) moves the photo 50 px right and 30 px down.
        Screens.touch(screen.previewView, MotionEvent.ACTION_MOVE, 150, 130);
        Screens.touch(screen.previewView, MotionEvent.ACTION_UP, 150, 130);
        String matrix = screen.previewView.getMatrixString();
        screen.onBackPressed();

        Bitmap saved = BitmapFactory.decodeFile(prefs(screen).getString("myImage", ""));
        assertEquals(500, saved.getWidth());
        // With the 50 px shift, the blue left half now reaches x = 250, while x = 300 is already
        // yellow.
        assertEquals(BLUE, saved.getPixel(250, 250));
        assertEquals(YELLOW, saved.getPixel(300, 250));
        assertEquals(Color.TRANSPARENT, saved.getPixel(5, 5));
        // The string kept under "matrix" matches the view's matrix exactly.
        assertEquals(matrix, prefs(screen).getString("matrix", ""));

        WHITE_SetPicture reopened = Screens.open(WHITE_SetPicture.class);
        assertEquals(matrix, reopened.previewView.getMatrixString());
        assertEquals(BLUE, drawn(reopened).getPixel(250, 250));
        // An empty string leaves the matrix as it is, while reset changes it to a different
        // matrix.
        reopened.previewView.setMatrixFromString("");
        assertEquals(matrix, reopened.previewView.getMatrixString());
        reopened.previewView.reset();
        assertNotEquals(matrix, reopened.previewView.getMatrixString());
    }

    @Test
    public void doneLeavesAfterTheWaitWhenTheAdIsGoneByThen() {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);
        // The fake ad answers loaded only once, so after the wait the screen finishes instead of
        // showing an ad.
        screen.interstitialAd = Screens.adGoneAfterTheTap(screen);

        screen.findViewById(R.id.iv_done).performClick();
        assertTrue(screen.adDialog.isShowing());
        // Three seconds of main-looper time run the delayed step that hides the dialog and
        // finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertFalse(screen.adDialog.isShowing());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void galleryAndCameraStartersSendTheirIntentsAndTheShotComesBackCropped() throws Exception {
        WHITE_SetPicture screen = Screens.open(WHITE_SetPicture.class);
        screen.findViewById(R.id.imgbackground).performClick();
        screen.findViewById(R.id.btnGallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        // Gallery picks use request code 2 and camera shots use request code 3.
        assertEquals(2, gallery.requestCode);
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        screen.findViewById(R.id.btnCamera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is told to write through a content URI under the app's provider authority,
        // backed by screen.tempFile.
        assertEquals("content", output.getScheme());
        assertEquals("com.telvotor.WhiteClockLiveWallpaper.provider", output.getAuthority());
        Bitmap shot = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.RED);
        // The test writes a 300 x 400 red PNG to that file, as a camera would.
        try (FileOutputStream out = new FileOutputStream(screen.tempFile)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // A RESULT_OK camera result with null data makes the screen start the crop screen for a
        // result.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The crop screen is built from the intent the screen sent, so it gets the same image
        // path.
        WHITE_CropActivity cropScreen = Robolectric.buildActivity(WHITE_CropActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.buttonDone).performClick();
        // The crop screen's own result code is fed back to finish the round trip; idling lets the
        // saving work run.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), null);
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap original = BitmapFactory.decodeFile(prefs(screen).getString("myImageOriginal", ""));
        assertEquals(Color.RED, original.getPixel(10, 10));
        assertEquals(Color.RED, Screens.shown(screen.previewView).getPixel(10, 10));
        // The photo view keeps the mask's size, whatever the size of the photo.
        assertEquals(500, screen.previewView.getWidth());
    }
}
