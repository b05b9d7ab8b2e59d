package unnamed;

import android.content.Context;

/**
 * The clock size in pixels that the clock position screen sets and the wallpaper reads, kept as
 * "speed" in "mypref"; 0 means the face keeps its own size.
 */
public class SpeedSettings {
    public static int getSpeed(Context context) {
        return context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("speed", 0);
    }

    public static void setSpeed(Context context, int speed) {
        context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("speed", speed).apply();
    }
}
