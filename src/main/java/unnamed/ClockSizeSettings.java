/*
 * Wraps one int preference so that both screens use the same file and key; a key that was never
 * written reads as 0.
 */
package unnamed;

import android.content.Context;

/**
 * The clock size in pixels that the clock position screen sets and the wallpaper reads, kept as
 * "speed" in "mypref"; 0 means the face keeps its own size.
 */
public class ClockSizeSettings {
    public static int getClockSize(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void setClockSize(Context context, int clockSize) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("speed", clockSize).apply();
    }
}
