/*
 * Initializes the Audience Network ads SDK once, when the application process starts.
 */
package com.telvotor.WhiteClockLiveWallpaper;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;

public class WHITE_YourApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);
    }
}
