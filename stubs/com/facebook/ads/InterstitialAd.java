/*
 * Stand-in for the Audience Network ad SDK, which no registry here serves: it serves no ad.
 */
package com.facebook.ads;

import android.content.Context;

/** An interstitial that never loads: every load reports that no ad is served. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * The context and placement id are dropped.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Fails at once inside loadAd, unlike the SDK's later callback; onAdLoaded is never called.
     */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, new AdError(1001, "No fill"));
        }
    }

    public boolean isAdLoaded() {
        return false;
    }

    /**
     * Always false and shows nothing, so onInterstitialDisplayed and onInterstitialDismissed never
     * fire.
     */
    public boolean show() {
        return false;
    }

    public void destroy() {
        listener = null;
    }
}
