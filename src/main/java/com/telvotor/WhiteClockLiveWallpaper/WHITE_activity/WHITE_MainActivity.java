/*
 * Runs once at launch: measures the display, keeps the size both in statics and in MY_PREF, then
 * opens the customise screen and closes itself.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Launcher: keeps the screen size where the wallpaper and Set Picture read it, then opens the
 * customise screen.
 */
public class WHITE_MainActivity extends Activity {
    /**
     * Statics last only as long as the process; the MY_PREF copy outlives it.
     */
    public static int screenWidth;
    public static int screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        getSharedPreferences("MY_PREF", MODE_PRIVATE).edit().putInt("SCREEN_WIDTH", screenWidth)
                .putInt("SCREEN_HEIGHT", screenHeight).apply();
        startActivity(new Intent(this, WHITE_CustomiseWallpaper.class));
        // Finishing keeps this screen off the back stack.
        finish();
    }
}
