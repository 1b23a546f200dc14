/*
 * Base for the Robolectric tests. Before each test it starts a FeedServer on a free port, points
 * the feed.base property at it, and builds MainActivity. Its helpers idle the main looper, so
 * fragment transactions and request answers run on the test thread.
 */
package com.jalvelix.tests;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvelix.cipro.MainActivity;
import com.jalvelix.cipro.fragments.PlayListFragment;

import feed.FeedServer;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowInstrumentation;

/** Starts the feed stand-in on a free port and the app's MainActivity reading it. */
public abstract class App {

    protected FeedServer feed;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        feed = new FeedServer(new File("stubs/feed/feed.json"), 0);
        // Set before the activity sends its first request; it is read each time a URL is built, so
        // a test may point it elsewhere later.
        System.setProperty("feed.base", feed.getBase());
        // A phone is in touch mode, where a list keeps no selected row to scroll to.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // setup() runs the activity through create, start and resume, so the first tab's screen is
        // added and sends its request.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The lists are static: a test starts once the first screen's request is answered, so
        // that no answer reaches the next test.
        waitFor(() -> !PlayListFragment.PLAYLIST_LIST.isEmpty());
    }

    @After
    public void stopFeed() {
        feed.stop();
    }

    /** Runs the main looper until done holds; fails after 10 seconds. */
    protected void waitFor(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        // Answers arrive from other threads and are posted to the main looper, which runs them
        // only when idled; the 20 ms sleep gives them time to arrive.
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Selects the action bar tab at position, as a user's tap does. */
    protected void tab(int position) {
        activity.getActionBar().setSelectedNavigationItem(position);
        // Idling runs the commit that the tab's fragment transaction posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scrolls the shown list to its last row, as a user's fling does. */
    protected void scrollToBottom() {
        // getCount includes the loading footer, so while one is shown the footer is the last row.
        list().setSelection(list().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row view at position of the shown list, bound by its adapter. */
    protected View row(int position) {
        // A null convertView makes the adapter build a fresh row on each call.
        return list().getAdapter().getView(position, null, list());
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected ListView list() {
        return (ListView) activity.findViewById(android.R.id.list);
    }
}
