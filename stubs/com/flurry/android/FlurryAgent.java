// Stand-in for the Flurry analytics SDK, which no package registry serves: it only logs what it
// is given, and sends nothing.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "start session " + apiKey + " in " + context);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "end session in " + context);
    }

    public static void logEvent(String event) {
        Log.i(TAG, "event " + event);
    }
}
