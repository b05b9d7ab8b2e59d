/*
 * Robolectric test of the launcher screen. At startup it records the screen size in static fields
 * and in "MY_PREF", then starts the customise screen. The 540 x 960 values follow from the
 * qualifiers at the default density, where one dp is one pixel.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CustomiseWallpaper;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class LauncherTest {
    @Test
    public void launcherKeepsScreenSizeAndOpensCustomiseScreen() {
        // Robolectric created the app's own application class, WHITE_YourApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WHITE_YourApplication);
        WHITE_MainActivity main = Robolectric.setupActivity(WHITE_MainActivity.class);

        assertEquals(540, WHITE_MainActivity.screenWidth);
        assertEquals(960, WHITE_MainActivity.screenHeight);
        SharedPreferences pref = main.getSharedPreferences("MY_PREF", 0);
        assertEquals(540, pref.getInt("SCREEN_WIDTH", 0));
        assertEquals(960, pref.getInt("SCREEN_HEIGHT", 0));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WHITE_CustomiseWallpaper.class.getName(), next.getComponent().getClassName());
    }
}
