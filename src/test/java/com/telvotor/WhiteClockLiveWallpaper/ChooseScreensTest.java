/*
 * Robolectric tests that drive the choose screens as a user would. Each test taps list items or
 * controls, then checks both what is stored in preferences and the pixels the screens show. Pixels
 * are sampled at fixed positions and compared with the colours of the bundled drawables. One test
 * follows a picked photo through the crop screen, its restore on the customise screen and the
 * clock position screen.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseBackground;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseClockTicks;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseHands;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ClockPosition;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CropActivity;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CustomiseWallpaper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.CustomBackgrounds;
import unnamed.ImageStorage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class ChooseScreensTest {
    /**
     * Static fields outlive a test in the same JVM, so each one is put back to its starting value.
     */
    @After
    public void resetStatics() {
        WHITE_ChooseBackground.blurProgress = 0;
        CustomBackgrounds.customBackground = null;
        WHITE_CropActivity.croppedBitmap = null;
    }

    @Test
    public void tappedBackgroundIsStoredAndShown() {
        WHITE_ChooseBackground screen = Screens.open(WHITE_ChooseBackground.class);

        Screens.tap(screen.backgroundList, 3);

        // Position 3 stores "5", as "BG" is position + 2.
        assertEquals("5", screen.getSharedPreferences("previewBG", 0).getString("BG", ""));
        assertEquals(Color.parseColor("#4A148C"), Screens.shown(screen.backgroundImage).getPixel(10, 10));
    }

    @Test
    public void photoWhoseFileIsGoneGivesWayToFirstImage() {
        // commit writes at once, so the screen opened next reads the path; that file doesn't
        // exist.
        Screens.open(WHITE_ChooseBackground.class).getSharedPreferences("MY_PREF", 0).edit().putString("myImage", "/no/such/test.png").commit();

        WHITE_ChooseBackground screen = Screens.open(WHITE_ChooseBackground.class);

        // The missing photo is replaced by first_image, whose colour is sampled.
        assertEquals(Color.parseColor("#1565C0"), Screens.shown(screen.previewImage).getPixel(100, 250));
    }

    @Test
    public void blurBarBlursTheShownBackground() {
        WHITE_ChooseBackground screen = Screens.open(WHITE_ChooseBackground.class);
        // Sampled before the blur so it can be compared with the same pixel afterwards.
        int edge = Screens.shown(screen.backgroundImage).getPixel(540, 845);

        screen.blurSeekBar.setProgress(10);

        assertEquals(10, WHITE_ChooseBackground.blurProgress);
        int blurred = Screens.shown(screen.backgroundImage).getPixel(540, 845);
        // A pixel near a colour change must move by more than the tolerance once blurred.
        assertFalse(Screens.near(edge, blurred, 10));
    }

    @Test
    public void pickedImageComesBackCroppedAsTheCustomBackground() throws Exception {
        WHITE_ChooseBackground screen = Screens.open(WHITE_ChooseBackground.class);
        Screens.tap(screen.backgroundList, 0);
        // Item 0 starts an image picker for a result instead of choosing a background.
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.GREEN);
        // The picked image is written to a real file so the screen can decode it from the returned
        // Uri.
        File file = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picked.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        // The screen asks for the crop with request code 9.
        assertEquals(9, crop.requestCode);
        WHITE_CropActivity cropScreen = Robolectric.buildActivity(WHITE_CropActivity.class, crop.intent).setup().get();
        cropScreen.findViewById(R.id.lll_1_1).performClick();
        cropScreen.findViewById(R.id.buttonDone).performClick();
        // The crop screen's result code is passed back by hand.
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), null);

        Bitmap custom = CustomBackgrounds.customBackground;
        // The crop is expected to be square, with its pixels taken from the green photo.
        assertEquals(custom.getWidth(), custom.getHeight());
        assertEquals(Color.GREEN, custom.getPixel(1, 1));
        // "11" is above 10, which selects the custom background.
        assertEquals("11", screen.getSharedPreferences("previewBG", 0).getString("BG", ""));
        // The very bitmap held in CustomBackgrounds is the one shown.
        assertSame(custom, Screens.shown(screen.backgroundImage));

        // The customise screen restores it from image_data in the next process.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(screen).getString("image_data", "").isEmpty());
        // Clearing the static mimics a new process, where only preferences survive.
        CustomBackgrounds.customBackground = null;
        Screens.open(WHITE_CustomiseWallpaper.class);
        assertEquals(custom.getWidth(), CustomBackgrounds.customBackground.getWidth());
        // A small tolerance allows for colour change in the stored copy.
        assertTrue(Screens.near(Color.GREEN, CustomBackgrounds.customBackground.getPixel(1, 1), 4));

        // The clock position screen shows the same background.
        screen.getSharedPreferences("MY_PREF", 0).edit().putString("myImage", ImageStorage.saveBitmap(picked, screen, "test.png")).commit();
        WHITE_ClockPosition position = Screens.open(WHITE_ClockPosition.class);
        assertTrue(Screens.near(Color.GREEN, ((BitmapDrawable) position.rootLayout.getBackground()).getBitmap().getPixel(1, 1), 4));
    }

    @Test
    public void tappedTickFaceIsStoredAndPreviewed() {
        WHITE_ChooseClockTicks screen = Screens.open(WHITE_ChooseClockTicks.class);
        // This pixel is white before the tap; after face 3 is chosen it takes that face's colour.
        assertEquals(Color.WHITE, Screens.shown(screen.previewImage).getPixel(250, 12));

        Screens.tap(screen.ticksList, 2);

        assertEquals("3", screen.getSharedPreferences("previewTicks", 0).getString("white_ticks", ""));
        assertEquals(Color.parseColor("#00E5FF"), Screens.shown(screen.previewImage).getPixel(250, 12));
    }

    @Test
    public void badStoredTickFaceEndsTheTicksScreen() {
        // A stored face that isn't a number makes parsing throw when the screen builds its
        // preview.
        Screens.open(WHITE_ChooseBackground.class).getSharedPreferences("previewTicks", 0).edit().putString("white_ticks", "x").commit();

        WHITE_ChooseClockTicks screen = Screens.open(WHITE_ChooseClockTicks.class);

        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        // The screen shows the toast and finishes itself instead of crashing.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tappedHandsAreStoredAndPreviewed() {
        WHITE_ChooseHands screen = Screens.open(WHITE_ChooseHands.class);
        assertEquals(Color.WHITE, Screens.shown(screen.previewImage).getPixel(180, 211));

        // Position 1 stores "2", since the hands are numbered from 1.
        Screens.tap(screen.handsList, 1);

        assertEquals("2", screen.getSharedPreferences("previewHands", 0).getString("white_hands", ""));
        assertEquals(Color.parseColor("#FFD600"), Screens.shown(screen.previewImage).getPixel(180, 211));
        // Done goes back, which finishes the screen.
        screen.findViewById(R.id.iv_done).performClick();
        assertTrue(screen.isFinishing());
    }
}
