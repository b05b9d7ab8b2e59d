package com.telvotor.WhiteClockLiveWallpaper.WHITE_Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class WHITE_SquareRelativeLayout extends RelativeLayout {

    public WHITE_SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    // Uses the width spec for both dimensions to keep the layout square
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored entirely, so any height given in layout XML has no effect.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
    }

}
