/*
 * Robolectric tests of the customise screen, where each button starts another screen, some of them
 * after an interstitial-ad wait dialog. The helper opens taps a button and reports what
 * Robolectric recorded as the next started activity. It returns the class name, or the intent
 * action when no component is set (which is how a permission request shows up), or null when
 * nothing started. Storage permission results are fed back by calling onRequestPermissionsResult
 * directly. Live preview is checked against the wallpaper-change intent and the preferences it
 * writes.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils.WHITE_MyWallpaper;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseBackground;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseClockTicks;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ChooseHands;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_ClockPosition;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_CustomiseWallpaper;
import com.telvotor.WhiteClockLiveWallpaper.WHITE_activity.WHITE_SetPicture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h960dp")
public class CustomiseWallpaperTest {
    /**
     * These are passed as the permission names to onRequestPermissionsResult; the grant arrays
     * given with them are matched to these two entries by position.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String opens(WHITE_CustomiseWallpaper screen, int button) {
        screen.findViewById(button).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // Each started intent is taken off Robolectric's queue, so successive calls see only what
        // the latest tap started.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void eachButtonOpensItsScreen() {
        WHITE_CustomiseWallpaper screen = Screens.open(WHITE_CustomiseWallpaper.class);

        assertEquals(WHITE_ChooseBackground.class.getName(), opens(screen, R.id.btnSetBackground));
        assertEquals(WHITE_ChooseClockTicks.class.getName(), opens(screen, R.id.btnSetClockBack));
        assertEquals(WHITE_ChooseHands.class.getName(), opens(screen, R.id.btnSetClockHands));
        assertEquals(WHITE_ClockPosition.class.getName(), opens(screen, R.id.btnSetClockPosition));
        // After the first visit, the "firstRun1" flag in "com.myAppName" is false.
        assertFalse(screen.getSharedPreferences("com.myAppName", 0).getBoolean("firstRun1", true));
    }

    @Test
    public void adDialogShowsItsGif() {
        WHITE_CustomiseWallpaper screen = Screens.open(WHITE_CustomiseWallpaper.class);

        screen.showAdDialog();

        assertTrue(screen.adDialog.isShowing());
        // The dialog's image view must hold a drawable once the dialog is shown.
        assertTrue(((ImageView) screen.adDialog.findViewById(R.id.gifView)).getDrawable() != null);
    }

    @Test
    public void adWaitOpensTheScreenWhenTheAdIsGoneByThen() {
        WHITE_CustomiseWallpaper screen = Screens.open(WHITE_CustomiseWallpaper.class);

        int[] buttons = {R.id.btnSetBackground, R.id.btnSetClockBack};
        Class<?>[] screens = {WHITE_ChooseBackground.class, WHITE_ChooseClockTicks.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh fake ad is made for each button, since each one reports loaded only to its
            // first query.
            screen.interstitialAd = Screens.adGoneAfterTheTap(screen);
            screen.findViewById(buttons[i]).performClick();
            assertTrue(screen.adDialog.isShowing());
            // Three seconds of main-looper time let the delayed step close the dialog and start
            // the chosen screen, which it does once the ad is no longer loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(screen.adDialog.isShowing());
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void setPictureOpensOnlyWhenBothStoragePermissionsAreGranted() {
        WHITE_CustomiseWallpaper screen = Screens.open(WHITE_CustomiseWallpaper.class);

        // Robolectric records requestPermissions as a started intent with this action, which opens
        // returns.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, opens(screen, R.id.btnSetPicture));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        // Both storage permissions are asked for in one request.
        assertEquals(2, request.requestedPermissions.length);
        screen.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // One denial out of the two is enough for nothing to start.
        assertNull(shadowOf(screen).getNextStartedActivity());
        screen.onRequestPermissionsResult(request.requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(WHITE_SetPicture.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedStoragePermissionsAreExplained() {
        WHITE_CustomiseWallpaper screen = Screens.open(WHITE_CustomiseWallpaper.class);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, opens(screen, R.id.btnSetPicture));

        screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // When both are refused, an alert titled with permission_have_to is shown and no screen
        // starts.
        assertEquals(screen.getString(R.string.permission_have_to), shadowOf(dialog).getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void livePreviewWaitsForSetPictureThenPreviewsTheWallpaper() {
        WHITE_CustomiseWallpaper screen = Screens.open(WHITE_CustomiseWallpaper.class);

        // Before Set Picture is tapped, live preview only shows a toast and starts nothing.
        assertNull(opens(screen, R.id.btnLivePreview));
        assertEquals("Set Picture First", ShadowToast.getTextOfLatestToast());

        // Tapping Set Picture, here going only as far as the permission request, is enough for
        // live preview to go ahead.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, opens(screen, R.id.btnSetPicture));
        screen.findViewById(R.id.btnLivePreview).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
        // The extra names the live wallpaper service class to preview.
        ComponentName wallpaper = preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT");
        assertEquals(WHITE_MyWallpaper.class.getName(), wallpaper.getClassName());
        // Preview also writes type "0" into "activity" and X 120, Y 400 into "MY_PREF".
        assertEquals("0", screen.getSharedPreferences("activity", 0).getString("type", ""));
        assertEquals(120, screen.getSharedPreferences("MY_PREF", 0).getInt("X", 0));
        assertEquals(400, screen.getSharedPreferences("MY_PREF", 0).getInt("Y", 0));
    }
}
