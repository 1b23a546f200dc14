// Stand-in for the YouTube Android Player API, which no package registry serves: it builds an
// intent that views the video, carrying the given arguments as extras.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class YouTubeStandalonePlayer {

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId,
            int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId))
                .putExtra("developerKey", developerKey)
                .putExtra("videoId", videoId)
                .putExtra("timeMillis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightboxMode", lightboxMode);
    }
}
