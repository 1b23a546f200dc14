/*
 * Checks the video flow from the most-viewed screen. Picking row 2 opens a ViewPager on item 2
 * with that video's page. The play button starts a vnd.youtube view intent, the image starts one
 * carrying a videoId extra, and Back hides the pager again. The second test makes starting an
 * activity fail when no handler resolves, so the play button falls through to the failure toast.
 */
package com.jalvelix.tests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvelix.cipro.R;
import com.jalvelix.cipro.fragments.MoreViewVideosFragment;
import com.jalvelix.cipro.models.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Watching a video: the pager over the list, at the picked video, and the player intent. */
@RunWith(RobolectricTestRunner.class)
public class WatchTest extends App {

    @Test
    public void pickedVideoOpensThePagerAndPlayStartsThePlayer() throws Exception {
        ViewPager pager = pickThirdMostViewed();
        assertEquals(View.VISIBLE, pager.getVisibility());
        // The item equals the picked row index, so the pager opens on the picked video, not on the
        // first.
        assertEquals(2, pager.getCurrentItem());
        Video video = MoreViewVideosFragment.VIDEO_LIST.get(2);
        View page = pageShown(pager);
        assertEquals(video.getTitle(), text(page, R.id.myText));

        page.findViewById(R.id.btn_play).performClick();
        // getNextStartedActivity takes the oldest intent not yet taken, so the two clicks are
        // checked in the order they were made.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals("vnd.youtube:" + video.getIdvideo(), player.getDataString());
        page.findViewById(R.id.myImage).performClick();
        assertEquals(video.getIdvideo(), shadowOf(activity).getNextStartedActivity()
                .getStringExtra("videoId"));

        activity.onBackPressed();
        assertEquals(View.GONE, pager.getVisibility());
        assertEquals(MoreViewVideosFragment.class, activity.getSupportFragmentManager()
                .findFragmentById(R.id.container).getClass());
    }

    @Test
    public void playerThatCannotStartShowsTheToast() throws Exception {
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, and nothing resolves vnd.youtube under Robolectric here.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        ViewPager pager = pickThirdMostViewed();
        pageShown(pager).findViewById(R.id.btn_play).performClick();
        assertEquals(activity.getString(R.string.youtube_intent_failed),
                ShadowToast.getTextOfLatestToast());
    }

    private ViewPager pickThirdMostViewed() throws Exception {
        tab(1);
        // The video list is filled by a later feed answer, so this wait must come before row 2 is
        // looked up.
        waitFor(() -> !MoreViewVideosFragment.VIDEO_LIST.isEmpty());
        list().performItemClick(row(2), 2, 2);
        // Runs the work the click posted to the main thread, such as the fragment transaction, so
        // the pager exists before it is found.
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewPager) activity.findViewById(R.id.pager);
    }

    /**
     * ViewPager keeps neighbouring pages as children too, in no fixed order, so the shown page is
     * found by matching its title to the current item's video. With duplicate titles, the first
     * matching child is returned.
     */
    private View pageShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.myText).equals(
                    MoreViewVideosFragment.VIDEO_LIST.get(pager.getCurrentItem()).getTitle())) {
                return page;
            }
        }
        throw new AssertionError("no page for the current item");
    }
}
