/*
 * Prints one line per entry of PlayListFragment.PLAYLIST_LIST: the row's title, description and
 * video count, separated by bars.
 */
package com.jalvelix.tests;

import android.view.View;

import com.jalvelix.cipro.R;
import com.jalvelix.cipro.fragments.PlayListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command runs it. It starts the feed stand-in and the app's
 * MainActivity under Robolectric, then prints the rows of the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends App {

    @Test
    public void start() throws Exception {
        // The count comes from PLAYLIST_LIST's size when the loop starts, not from the list view,
        // so it prints nothing if the list is still empty then.
        for (int i = 0; i < PlayListFragment.PLAYLIST_LIST.size(); i++) {
            View row = row(i);
            System.out.println(text(row, R.id.textView_Listitle) + " | "
                    + text(row, R.id.textView_Listdescription) + " | "
                    + text(row, R.id.textView_ListVideos));
        }
    }
}
