/*
 * Adds nothing to Gallery: its only constructor, used when the view is inflated from layout XML,
 * passes the attributes straight through.
 */
package com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A sideways list of its adapter's views; a tap on one calls the item click listener.
 */
public class WHITE_HorizontalListView extends Gallery {

    public WHITE_HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
