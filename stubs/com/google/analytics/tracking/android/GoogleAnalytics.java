// Stand-in for Google Analytics v3's GoogleAnalytics, which no package registry serves: it hands
// out a logging Tracker for each tracking id.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * New Tracker each call; v3 reuses one per id.
     */
    public Tracker getTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
