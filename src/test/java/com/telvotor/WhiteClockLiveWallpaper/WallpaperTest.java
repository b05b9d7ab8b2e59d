/*
 * Checks the wallpaper engine against settings stored in shared preferences, the same values the
 * app's screens would store. Before each test, storeChoices opens the launcher and writes preview
 * background, tick and hand choices plus a saved grey photo. Each test then builds a fresh service
 * and engine through shownEngine and reads its bitmaps, layout fields, drawn frames or visibility
 * loop. The default time zone, WHITE_ChooseBackground.blurProgress and
 * CustomBackgrounds.customBackground are static and outlive a test, so restore resets them after
 * each one.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.SeekBar;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils.WHITE_MyWallpaper;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseBackground;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ClockPosition;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import unnamed.CustomBackgrounds;
import unnamed.ImageStorage;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class WallpaperTest {
    /**
     * A flat mid-grey fills the saved photo, so any pixel of this colour in customImage or a frame
     * can only come from the photo.
     */
    private static final int PHOTO = Color.rgb(128, 128, 128);
    /**
     * The colour the assertions expect from hand set 3, checked both in hourHand and on drawn
     * frames.
     */
    private static final int CYAN = Color.parseColor("#00E5FF");
    /**
     * Holds the machine's own zone so restore can undo setClockTo33015.
     */
    private TimeZone timeZone;

    /** After the launcher ran, the screens stored background 4, ticks 2, hands 3 and a photo. */
    @Before
    public void storeChoices() {
        timeZone = TimeZone.getDefault();
        Screens.open(WHITE_MainActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, unlike apply, so the values are in place before any engine
        // reads them.
        context.getSharedPreferences("previewBG", 0).edit().putString("BG", "4").commit();
        context.getSharedPreferences("previewTicks", 0).edit().putString("white_ticks", "2").commit();
        context.getSharedPreferences("previewHands", 0).edit().putString("white_hands", "3").commit();
        Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        // The string returned by saveBitmap is stored under myImage; the first test expects it to
        // come back as engine.customImage.
        context.getSharedPreferences("MY_PREF", 0).edit()
                .putString("myImage", ImageStorage.saveBitmap(photo, context, "test.png")).commit();
    }

    @After
    public void restore() {
        TimeZone.setDefault(timeZone);
        // Without these resets, a blur or a custom background set by one test would leak into the
        // tests that follow.
        WHITE_ChooseBackground.blurProgress = 0;
        CustomBackgrounds.customBackground = null;
    }

    private static WHITE_MyWallpaper.WallpaperEngine shownEngine() {
        // Each call creates a new service and engine, so no test reuses another test's engine.
        WHITE_MyWallpaper service = Robolectric.setupService(WHITE_MyWallpaper.class);
        WHITE_MyWallpaper.WallpaperEngine engine = (WHITE_MyWallpaper.WallpaperEngine) service.onCreateEngine();
        // A null holder and format 0 are passed; only the 540 by 960 size, which matches @Config,
        // feeds the offsets and centre checked below.
        engine.onSurfaceChanged(null, 0, 540, 960);
        return engine;
    }

    private static SharedPreferences myPref() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MY_PREF", 0);
    }

    /** Makes the local time 3:30:15 and a half, whatever the clock of this machine says. */
    private static void setClockTo33015() {
        long dayMillis = 24 * 3600_000L;
        // This is the number of milliseconds since midnight UTC.
        long now = System.currentTimeMillis() % dayMillis;
        // The offset is (target − now) mod 12 h, so local time equals the target mod 12 h, which
        // gives 3:30:15.5 or 15:30:15.5, the same on a clock face. For example, at 10:00 UTC
        // (36,000,000 ms), floorMod(12,615,500 − 36,000,000, 43,200,000) = 19,815,500, and the
        // local time becomes 15:30:15.5. The result is below 43,200,000, so the int cast on the
        // next line cannot overflow.
        long offset = Math.floorMod((3 * 3600 + 30 * 60 + 15) * 1000L + 500 - now, dayMillis / 2);
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
    }

    private static Bitmap draw(WHITE_MyWallpaper.WallpaperEngine engine) {
        // A fresh transparent frame with no background, so the pixel checks see only the ticks and
        // hands.
        Bitmap frame = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        engine.drawTicks(canvas);
        // Hands are drawn after the ticks so they lie on top of them.
        engine.drawHands(canvas);
        return frame;
    }

    @Test
    public void engineLoadsWhatTheScreensStoredAndBlursTheBackground() {
        WHITE_MyWallpaper.WallpaperEngine engine = shownEngine();

        assertEquals(540, engine.background.getWidth());
        assertTrue(Screens.near(Color.parseColor("#E65100"), engine.background.getPixel(10, 10), 8));
        assertTrue(Screens.near(Color.parseColor("#FFD600"), engine.ticks.getPixel(250, 12), 8));
        assertTrue(Screens.near(CYAN, engine.hourHand.getPixel(250, 200), 8));
        assertTrue(Screens.near(PHOTO, engine.customImage.getPixel(250, 250), 8));

        // Read before any blur is set; applyFilter with progress 10 must move this pixel beyond a
        // tolerance of 10, which shows the filter really changes the image.
        int edge = engine.background.getPixel(270, 422);
        WHITE_ChooseBackground.blurProgress = 10;
        assertFalse(Screens.near(edge, engine.applyFilter(engine.background, WHITE_ChooseBackground.blurProgress).getPixel(270, 422), 10));
    }

    @Test
    public void faceStandsAtTheSavedPlaceAndHandsShowTheTime() {
        myPref().edit().putInt("X", 20).putInt("Y", 100).commit();
        WHITE_MyWallpaper.WallpaperEngine engine = shownEngine();
        setClockTo33015();

        Bitmap frame = draw(engine);

        // X 20 and Y 100 place the top-left of the 500-pixel face, so its centre is (270, 350);
        // this is the ticks pixel (250, 12) from the first test, moved by (20, 100).
        assertTrue(Screens.near(Color.parseColor("#FFD600"), frame.getPixel(270, 112), 8));
        // Centre (270, 350): hour at 105 degrees, minute at 180, second at 90.
        assertTrue(Screens.near(CYAN, frame.getPixel(270 + 77, 350 + 21), 8));
        // At minute 30 the minute hand points straight down; the hour sample before this is 3.5 ×
        // 30 = 105 degrees from twelve, about 80 px out (77 right, 21 down).
        assertTrue(Screens.near(CYAN, frame.getPixel(270, 350 + 150), 8));
        // At second 15 the second hand is at 90 degrees, level and to the right, 180 px from the
        // centre.
        assertTrue(Screens.near(Color.parseColor("#F44336"), frame.getPixel(270 + 180, 350), 8));
        assertTrue(Screens.near(PHOTO, frame.getPixel(270, 350 - 80), 8));
    }

    @Test
    public void faceIsCentredWithoutASavedPlace() {
        WHITE_MyWallpaper.WallpaperEngine engine = shownEngine();

        // With nothing saved, the 500-pixel face is centred, so offsetX = 270 − 250 = 20, offsetY
        // = 480 − 250 = 230, and the centre is offset + 250.
        assertEquals(540 / 2 - 250, engine.offsetX);
        assertEquals(960 / 2 - 250, engine.offsetY);
        assertEquals(270, engine.centerX);
        assertEquals(480, engine.centerY);
    }

    @Test
    public void clockSizeSetOnThePositionScreenScalesFaceAndHands() {
        WHITE_ClockPosition position = Screens.open(WHITE_ClockPosition.class);
        // Opens the size dialog; setting its seek bar to 300 is expected to store the size that
        // the engine built afterwards picks up.
        position.findViewById(R.id.clocksize).performClick();
        ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1)).setProgress(300);
        myPref().edit().putInt("X", 20).putInt("Y", 100).commit();

        WHITE_MyWallpaper.WallpaperEngine engine = shownEngine();

        assertEquals(300, engine.ticks.getWidth());
        assertEquals(300, engine.ticks.getHeight());
        assertEquals(300, engine.secondHand.getWidth());
        assertEquals(300, engine.customImage.getHeight());
        // centerX is X 20 plus half of the 300-pixel face.
        assertEquals(170, engine.centerX);
        assertTrue(Screens.near(Color.parseColor("#FFD600"), draw(engine).getPixel(170, 113), 8));
    }

    @Test
    public void hidingStopsTheLoopAndReloadsStopAfterThree() {
        WHITE_MyWallpaper.WallpaperEngine engine = shownEngine();
        SharedPreferences count = RuntimeEnvironment.getApplication().getSharedPreferences("cc", 0);

        engine.onVisibilityChanged(true);
        // Showing the wallpaper queues message 0 on the engine's handler, and hiding it removes
        // that message.
        assertTrue(engine.handler.hasMessages(0));
        engine.onVisibilityChanged(false);
        assertFalse(engine.handler.hasMessages(0));

        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(true);
        // After three shows the counter reads "4"; a further show must neither raise it nor load
        // tick set 3, so ticks keeps set 2's colour.
        assertEquals("4", count.getString("c", ""));
        RuntimeEnvironment.getApplication().getSharedPreferences("previewTicks", 0).edit().putString("white_ticks", "3").commit();
        engine.onVisibilityChanged(true);
        assertEquals("4", count.getString("c", ""));
        assertTrue(Screens.near(Color.parseColor("#FFD600"), engine.ticks.getPixel(250, 12), 8));
        // Hides the engine so no frame message stays queued once the test ends.
        engine.onVisibilityChanged(false);
    }

    @Test
    public void destroyingAPreviewEngineLeavesTheSharedCustomBackground() {
        // A shared custom background plus BG "11" make two engines draw on static state;
        // destroying the preview engine must recycle neither the live engine's background nor the
        // shared bitmap.
        CustomBackgrounds.customBackground = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        RuntimeEnvironment.getApplication().getSharedPreferences("previewBG", 0).edit().putString("BG", "11").commit();
        WHITE_MyWallpaper.WallpaperEngine live = shownEngine();
        WHITE_MyWallpaper.WallpaperEngine preview = shownEngine();

        preview.onDestroy();

        assertFalse(live.background.isRecycled());
        assertFalse(CustomBackgrounds.customBackground.isRecycled());
    }

    @Test
    public void computeScaleCoversTheScreen() {
        WHITE_MyWallpaper.WallpaperEngine engine = shownEngine();

        // The assertions fit the larger of screen/image for each side, so the image covers the
        // screen: 1200 by 500 onto 1080 by 1920 gives max(0.9, 3.84) = 3.84.
        assertEquals(0.5f, engine.computeScale(1080, 1920, 540, 960), 1e-6);
        assertEquals(1.5f, engine.computeScale(360, 640, 540, 960), 1e-6);
        assertEquals(1920f / 500, engine.computeScale(1200, 500, 1080, 1920), 1e-6);
        assertEquals(1080f / 500, engine.computeScale(500, 2000, 1080, 1920), 1e-6);
        assertEquals(1f, engine.computeScale(540, 960, 540, 960), 1e-6);
    }
}
