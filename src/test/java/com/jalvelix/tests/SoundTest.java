/*
 * Checks the sound screen against Robolectric's ShadowMediaPlayer. It registers fake media for two
 * raw clips and records every shadow player the app creates. It then taps two rows and checks
 * which clip each newest player holds, and that the earlier player was ended. Finally it switches
 * away from the tab and checks that the last player ended too.
 */
package com.jalvelix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.jalvelix.cipro.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** The sound board: a tap plays the row's clip and replaces the one playing; leaving stops it. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest extends App {

    @Test
    public void tapPlaysTheRowsClipAndASecondTapReplacesIt() {
        DataSource kaiser = clip(R.raw.kaiser);
        DataSource sabor = clip(R.raw.sabor);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Set before any tap, so that the newest entry in players is always the player the latest
        // tap created.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        tab(3);
        // Tab 3 is the sound screen (StartTest maps tab i to its fragment), and the label check
        // confirms that row 15 is the kaiser clip before it is tapped.
        assertEquals(24, list().getCount());
        assertEquals("¡Kaiser!", text(row(15), R.id.textView_Sound));

        list().performItemClick(row(15), 15, 15);
        ShadowMediaPlayer first = players.get(players.size() - 1);
        assertEquals(kaiser, first.getDataSource());
        assertTrue(first.isReallyPlaying());

        list().performItemClick(row(20), 20, 20);
        ShadowMediaPlayer second = players.get(players.size() - 1);
        assertEquals(sabor, second.getDataSource());
        assertTrue(second.isReallyPlaying());
        // END is the MediaPlayer state after release(), so the first player was released, not
        // merely paused or stopped.
        assertEquals(State.END, first.getState());

        tab(0);
        assertEquals(State.END, second.getState());
    }

    /**
     * Registers a 1000 ms clip with no preparation delay under the resource URI the app builds for
     * id, since ShadowMediaPlayer needs such an entry to accept a data source.
     */
    private static DataSource clip(int id) {
        DataSource source = DataSource.toDataSource("android.resource://com.jalvelix.cipro/" + id);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(1000, 0));
        return source;
    }
}
