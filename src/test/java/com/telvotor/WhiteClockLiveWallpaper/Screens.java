/*
 * Helpers that drive screens as a user would: open brings an activity up and drains the main
 * looper, tap and touch send synthetic touch events, and adGoneAfterTheTap fakes an interstitial.
 * shown and near read results back: shown returns a view's bitmap and near compares colours within
 * a tolerance. Tests call open first, then send touches, then read the outcome.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;

import org.robolectric.Robolectric;

/** What the tests do to the screens as a person would, and what they read back. */
public class Screens {
    public static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.setupActivity(screen);
        // Runnables posted to the main looper during setup run before the caller looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the list's item at that position with a touch down and up at its middle. */
    public static void tap(RecyclerView list, int position) {
        // findViewByPosition returns null for an item that is not laid out, and the next line
        // would then throw.
        View child = list.getLayoutManager().findViewByPosition(position);
        // A child's left and top are relative to the list, so these are the child's centre in the
        // list's own coordinates.
        touch(list, MotionEvent.ACTION_DOWN, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
        touch(list, MotionEvent.ACTION_UP, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now, with no meta keys.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled once it has been dispatched.
        event.recycle();
    }

    /** An interstitial that is ready when a button is tapped and gone by the end of the wait. */
    public static InterstitialAd adGoneAfterTheTap(Context context) {
        return new InterstitialAd(context, "test") {
            private boolean asked;

            @Override
            public boolean isAdLoaded() {
                // This returns true on the first query only, so the screen sees a loaded ad when
                // the button is tapped and no ad when it checks again after the wait.
                boolean loaded = !asked;
                asked = true;
                return loaded;
            }
        };
    }

    public static Bitmap shown(ImageView view) {
        // The cast throws ClassCastException if the view holds a drawable that is not a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** Whether two colours differ by at most the tolerance in each channel. */
    public static boolean near(int expected, int actual, int tolerance) {
        // Only red, green and blue are compared; alpha is ignored.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
