/*
 * Checks that launching the app initializes the shared ImageLoader and gives the action bar five
 * tabs, with the playlist screen shown first. It then selects each tab from last to first and
 * checks that the matching fragment sits in R.id.container. It finishes on the playlists and waits
 * for their feed answer.
 */
package com.jalvelix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.jalvelix.cipro.R;
import com.jalvelix.cipro.fragments.MoreLikeVideosFragment;
import com.jalvelix.cipro.fragments.MoreViewVideosFragment;
import com.jalvelix.cipro.fragments.PlayListFragment;
import com.jalvelix.cipro.fragments.RecordFragment;
import com.jalvelix.cipro.fragments.SoundFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher activity shows the playlists first and switches among the five screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends App {

    @Test
    public void startsOnThePlaylistsAndSwitchesAmongTheFiveScreens() throws Exception {
        assertTrue(ImageLoader.getInstance().isInited());
        assertEquals(5, activity.getActionBar().getTabCount());
        // Index i holds the fragment class expected after selecting tab i, so the order must
        // follow the tab order.
        Class<?>[] screens = { PlayListFragment.class, MoreViewVideosFragment.class,
                MoreLikeVideosFragment.class, SoundFragment.class, RecordFragment.class };
        assertEquals(PlayListFragment.class, shown().getClass());
        // Walking backwards ends on tab 0, so the playlist screen is the one shown when the wait
        // below runs.
        for (int i = screens.length - 1; i >= 0; i--) {
            tab(i);
            assertEquals(screens[i], shown().getClass());
        }
        // The screens left ignore their answers; the one shown is answered before the next test.
        waitFor(() -> !PlayListFragment.PLAYLIST_LIST.isEmpty());
    }

    /**
     * Looks the fragment up by container id, so it returns whichever fragment the last tab
     * selection put there.
     */
    private Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
