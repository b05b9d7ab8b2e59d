/*
 * Stand-in for the Audience Network ad SDK, which no registry here serves: it serves no ad.
 */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here, whereas the SDK sets up the ad network.
     */
    public static void initialize(Context context) {
    }
}
