/*
 * Reuses TickAdapter's tiles and framing with a fixed list. The backgrounds start at watch_bg_3,
 * so position 1 is "BG" 3 and position 3 is watch_bg_5.
 */
package unnamed;

import android.content.Context;

import com.telvotor.WhiteClockLiveWallpaper.R;

/**
 * The backgrounds of the background screen: item 0 opens the gallery, item p shows the background
 * that "BG" = p + 2 selects.
 */
public class BackgroundAdapter extends TickAdapter {
    public BackgroundAdapter(Context context) {
        super(context, new int[]{android.R.drawable.ic_menu_gallery, R.drawable.watch_bg_3,
                R.drawable.watch_bg_4, R.drawable.watch_bg_5, R.drawable.watch_bg_6, R.drawable.watch_bg_7,
                R.drawable.watch_bg_8, R.drawable.watch_bg_9, R.drawable.watch_bg_10});
    }
}
