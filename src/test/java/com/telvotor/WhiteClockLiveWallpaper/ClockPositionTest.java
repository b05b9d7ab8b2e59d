/*
 * Robolectric tests of the clock-position screen on a 540 x 960 dp configuration. Each test opens
 * the screen after a photo has been saved. It then moves or resizes the clock face through
 * touches, buttons or the size dialog. Finally it checks the view's place and size, the values
 * kept in shared preferences, and whether Back or Done finishes the screen. The drag helper sends
 * one down, move and up sequence to the preview, so positions change by the offsets given.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ClockPosition;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ImageStorage;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class ClockPositionTest {
    /** After the launcher ran and Set Picture saved the photo. */
    @Before
    public void savePhoto() {
        // The main screen is opened first, as the launcher would open it, before any preference is
        // written here.
        Screens.open(WHITE_MainActivity.class);
        Context context = RuntimeEnvironment.getApplication();
        // commit rather than apply writes the path synchronously, so the clock screen opened by
        // each test already finds "myImage".
        context.getSharedPreferences("MY_PREF", 0).edit().putString("myImage", ImageStorage.saveBitmap(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.first_image), context, "test.png")).commit();
    }

    /**
     * Every drag starts from the same point, so the assertions depend only on dx and dy, for
     * example 145 + 50 = 195.
     */
    private static void drag(WHITE_ClockPosition screen, float dx, float dy) {
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_DOWN, 200, 400);
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_MOVE, 200 + dx, 400 + dy);
        Screens.touch(screen.clockPreview, MotionEvent.ACTION_UP, 200 + dx, 400 + dy);
    }

    @Test
    public void draggedClockIsSavedOnDone() {
        WHITE_ClockPosition screen = Screens.open(WHITE_ClockPosition.class);
        // The face is scaled as the 1080 x 1920 background is to the screen: 250 px, centred.
        assertEquals(250, screen.clockPreview.getWidth());
        // Centring the 250 px face on the 540 x 960 screen gives (540 - 250) / 2 = 145 and (960 -
        // 250) / 2 = 355.
        assertEquals(145f, screen.clockPreview.getX(), 0);
        assertEquals(355f, screen.clockPreview.getY(), 0);

        drag(screen, 50, 50);
        screen.doneButton.performClick();

        // Done stores the dragged place, 145 + 50 and 355 + 50, under "X" and "Y".
        assertEquals(195, screen.getSharedPreferences("MY_PREF", 0).getInt("X", 0));
        assertEquals(405, screen.getSharedPreferences("MY_PREF", 0).getInt("Y", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backLeavesOnlyAtTheSavedPlace() {
        WHITE_ClockPosition screen = Screens.open(WHITE_ClockPosition.class);

        // Moving 300 px right would put the 250 px face at 445 to 695, past the 540 px width, so x
        // stays at 145 while y still moves to 355 + 50 = 405.
        drag(screen, 300, 50);
        assertEquals(145f, screen.clockPreview.getX(), 0);
        assertEquals(405f, screen.clockPreview.getY(), 0);
        screen.onBackPressed();
        // Back is refused while the face sits away from its saved place; after Reset puts it back
        // at the centre, Back finishes the screen.
        assertFalse(screen.isFinishing());

        screen.resetButton.performClick();
        assertEquals(145f, screen.clockPreview.getX(), 0);
        assertEquals(355f, screen.clockPreview.getY(), 0);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void clockSizeDialogKeepsTheSize() {
        WHITE_ClockPosition screen = Screens.open(WHITE_ClockPosition.class);
        screen.findViewById(R.id.clocksize).performClick();
        SeekBar size = ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1);

        // The seek bar value is written to "speed" in the separate "mypref" file and becomes the
        // face width in px; idling the looper lets posted work run before the checks.
        size.setProgress(300);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(300, screen.getSharedPreferences("mypref", 0).getInt("speed", 0));
        assertEquals(300, screen.clockPreview.getWidth());
        ShadowDialog.getLatestDialog().findViewById(R.id.okbtn).performClick();
        // With no saved place the sized clock stands centred, where Back lets the user leave.
        assertEquals(270f - 150, screen.clockPreview.getX(), 0);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        WHITE_ClockPosition reopened = Screens.open(WHITE_ClockPosition.class);
        reopened.findViewById(R.id.clocksize).performClick();
        // A newly opened screen reads the saved size back into the dialog's seek bar.
        assertEquals(300, ((SeekBar) ShadowDialog.getLatestDialog().findViewById(R.id.seekBar1)).getProgress());
        reopened.onBackPressed();
        assertTrue(reopened.isFinishing());
    }
}
