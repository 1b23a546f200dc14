/*
 * Keeps a volume, 1.0f until setVolume changes it, together with the Context it was built with.
 */
package com.jalvelix.cipro.util;

import android.content.Context;

/**
 * Holds the playback volume of the screen that creates it.
 */
public class SoundManager {

    private Context mContext;
    private float mVolume = 1.0f;

    public SoundManager(Context context) {
        mContext = context;
    }

    public void setVolume(float volume) {
        mVolume = volume;
    }
}
