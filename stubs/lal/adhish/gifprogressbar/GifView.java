/*
 * Stand-in for the GifView of the gifprogressbar library, which no registry here serves: it shows
 * the resource given to setImageResource (a GIF's first frame) as an ImageView does.
 */
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Nothing is animated: unlike the library's GifView, which plays the GIF, this stays still.
 */
public class GifView extends ImageView {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
