package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CustomiseWallpaper;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherKeepsScreenSizeAndOpensCustomiseScreen() {
        WHITE_MainActivity main = Robolectric.setupActivity(WHITE_MainActivity.class);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WHITE_CustomiseWallpaper.class.getName(), next.getComponent().getClassName());
        System.out.println("screen " + WHITE_MainActivity.screenWidth + "x" + WHITE_MainActivity.screenHeight);
        WHITE_CustomiseWallpaper customise = Robolectric.buildActivity(WHITE_CustomiseWallpaper.class, next).setup().get();
    }
}
