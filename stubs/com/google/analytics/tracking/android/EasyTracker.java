// Stand-in for Google Analytics v3's EasyTracker, which no package registry serves: it only logs
// the activities it is given.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    /**
     * Ignores context, which v3 uses to read analytics.xml settings.
     */
    public static EasyTracker getInstance(Context context) {
        return INSTANCE;
    }

    public void activityStart(Activity activity) {
        Log.i("EasyTracker", "start " + activity);
    }

    public void activityStop(Activity activity) {
        Log.i("EasyTracker", "stop " + activity);
    }
}
