/*
 * Runs the launcher activity under Robolectric, follows the first activity it starts, lets the
 * main thread finish its queued work, then draws that activity's window into target/start.png and
 * prints which screens were involved. The steps must run in this order: the launcher's start
 * request exists only after setupActivity, and the picture has a size only after layout.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher under Robolectric, prints what opens and keeps a picture of it
 * in target/start.png: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        WHITE_MainActivity launcher = Robolectric.setupActivity(WHITE_MainActivity.class);
        // This is the intent the launcher handed to startActivity; if it started nothing the
        // result is null and the next line fails with a NullPointerException.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The class is loaded by the name in the intent, so any target works; passing the intent
        // itself gives the new activity its extras. asSubclass throws if that class is not an
        // Activity.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // Runs work posted to the main looper, such as layout and handler messages, so the window
        // is drawn in its settled state.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this depends on the decor view having
        // been laid out at the 540 by 960 dp size set in @Config.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // FileOutputStream throws if the target folder does not exist, so the test must run from
        // the project root after Maven has created target.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher " + launcher.getClass().getSimpleName() + " kept the screen size "
                + WHITE_MainActivity.screenWidth + " x " + WHITE_MainActivity.screenHeight + " and opened "
                + screen.getClass().getSimpleName() + " (picture: target/start.png)");
    }
}
