/*
 * Stand-in for the Audience Network ad SDK, which no registry here serves: it serves no ad.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/** An empty banner: every load reports that no ad is served. */
public class AdView extends View implements Ad {
    private AdListener listener;

    /**
     * The placement id and size are ignored, and no network request is made.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    /** No ad is served, so the banner takes no room. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(0, 0);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * The error reaches the listener at once, inside loadAd on the caller's thread, whereas the
     * SDK reports later; with no listener set, nothing happens.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError(1001, "No fill"));
        }
    }

    public void destroy() {
        listener = null;
    }
}
