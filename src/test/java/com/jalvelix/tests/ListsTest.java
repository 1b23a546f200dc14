/*
 * Drives MainActivity's list screens against the local FeedServer and its test feed file. The
 * tests cover paging up to the feed's totals, the footer's removal, row contents, entries skipped
 * for a missing field, answers that reach screens already left, sharing, and the dialogs shown
 * when the server is down. Each test begins with the first page of playlists already loaded by
 * App.
 */
package com.jalvelix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.jalvelix.cipro.R;
import com.jalvelix.cipro.adapters.VideoAdapter;
import com.jalvelix.cipro.fragments.MoreLikeVideosFragment;
import com.jalvelix.cipro.fragments.MoreViewVideosFragment;
import com.jalvelix.cipro.fragments.PlayListFragment;
import com.jalvelix.cipro.fragments.VideosFragment;
import com.jalvelix.cipro.models.Video;

import feed.FeedServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The playlists, a playlist's videos, most viewed, top rated and sharing, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends App {

    @Test
    public void playlistsLoadTenAPageAndPageOnScrolling() throws Exception {
        // The first page of playlists holds 10, and the loading footer is still shown.
        assertEquals(10, PlayListFragment.PLAYLIST_LIST.size());
        assertEquals(1, list().getFooterViewsCount());
        assertEquals("Lista 1", text(row(0), R.id.textView_Listitle));
        assertEquals("Total de videos:25", text(row(0), R.id.textView_ListVideos));
        ImageView thumbnail = (ImageView) row(0).findViewById(R.id.imageView_Listthumbnail);
        assertEquals(R.drawable.youtube, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        scrollToBottom();
        // Zero if the next page has already arrived, one while it is still loading.
        assertTrue(list().getFooterViewsCount() <= 1);
        // The feed's 12 playlists arrive as 10 and then 2; once all have arrived the footer is
        // gone.
        waitFor(() -> PlayListFragment.PLAYLIST_LIST.size() == 12);
        assertEquals("Lista 12", text(row(11), R.id.textView_Listitle));
        assertEquals(0, list().getFooterViewsCount());
    }

    @Test
    public void pickingAPlaylistListsItsVideos() throws Exception {
        // Clicking row 1 goes through onPlayListSelected to a VideosFragment for that playlist,
        // which holds 3 videos in the feed file.
        list().performItemClick(row(1), 1, 1);
        waitFor(() -> VideosFragment.VIDEO_LIST.size() == 3);
        assertEquals("Tufo a carago en vivo", text(row(0), R.id.textView_Videotitle));
        // The row shows the feed's uploaded date as 03/02/2013 and likeCount as given.
        assertEquals("03/02/2013", text(row(0), R.id.textView_Videodate));
        assertEquals("62", text(row(0), R.id.textView_Videolikes));
    }

    /**
     * Binds a row directly, with no feed, to see how an unreadable date is shown.
     */
    @Test
    public void videoRowWithABadDateShowsNoDisponible() {
        Video video = new Video();
        video.setThumbUrl("");
        video.setDatecreation("2013-02-01");
        ArrayList<Video> videos = new ArrayList<>(Arrays.asList(video));
        View row = new VideoAdapter(activity, R.layout.layout_list_video_element, videos)
                .getView(0, null, list());
        assertEquals("No disponible", text(row, R.id.textView_Videodate));
    }

    @Test
    public void mostViewedPagesByViewCountUntilTotalItems() throws Exception {
        tab(1);
        // The feed holds 25 uploads: a first page of 20, then 5.
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() == 20);
        scrollToBottom();
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() == 25);
        // Each row's view count is at least the next row's, so the rows come in descending order.
        for (int i = 1; i < 25; i++) {
            assertTrue(Integer.parseInt(text(row(i - 1), R.id.textView_ViewCount))
                    >= Integer.parseInt(text(row(i), R.id.textView_ViewCount)));
        }
        // A scroll after everything is received drops the footer instead of requesting again.
        scrollToBottom();
        assertEquals(0, list().getFooterViewsCount());
        assertEquals(25, MoreViewVideosFragment.VIDEO_LIST.size());
    }

    @Test
    public void topRatedShowsTheRatingDoubledAndPagesUntilTotalItems() throws Exception {
        tab(2);
        waitFor(() -> MoreLikeVideosFragment.VIDEO_LIST.size() == 20);
        assertEquals("La pipa llega al barrio", text(row(0), R.id.textView_Videotitle));
        // The rating column shows the feed's rating doubled, with two decimals.
        assertEquals("9.80", text(row(0), R.id.textView_Rating));
        scrollToBottom();
        waitFor(() -> MoreLikeVideosFragment.VIDEO_LIST.size() == 25);
        scrollToBottom();
        assertEquals(0, list().getFooterViewsCount());
    }

    @Test
    public void anEntryLackingAFieldIsSkippedAndPagingGoesOn() throws Exception {
        // Copies the feed file, strips likeCount from the third upload and the thumbnail from the
        // second playlist, and restarts the server on the copy; URLs are built per request, so
        // every later request uses the new base.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/feed/feed.json")), "UTF-8"));
        JSONObject channel = data.getJSONObject("examplechannel");
        channel.getJSONArray("uploads").getJSONObject(2).remove("likeCount");
        channel.getJSONArray("playlists").getJSONObject(1).remove("thumbnail");
        File file = File.createTempFile("feed", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        feed.stop();
        feed = new FeedServer(file, 0);
        System.setProperty("feed.base", feed.getBase());

        tab(1);
        // The broken upload falls in the first page: 19 of 20 are kept, yet 20 count as received,
        // so the next page brings the last 5 and the list stops at 24.
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() == 19);
        scrollToBottom();
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() == 24);
        tab(2);
        // Top rated's first page holds the broken upload as well.
        waitFor(() -> MoreLikeVideosFragment.VIDEO_LIST.size() == 19);
        scrollToBottom();
        waitFor(() -> MoreLikeVideosFragment.VIDEO_LIST.size() == 24);
        tab(0);
        // The reopened playlists tab reads the new feed: the playlist missing its thumbnail is
        // skipped, giving 9, then 11 of 12.
        waitFor(() -> PlayListFragment.PLAYLIST_LIST.size() == 9);
        scrollToBottom();
        waitFor(() -> PlayListFragment.PLAYLIST_LIST.size() == 11);
        list().performItemClick(row(0), 0, 0);
        // The first playlist's first page also holds the broken upload, so 19 are kept.
        waitFor(() -> VideosFragment.VIDEO_LIST.size() == 19);
    }

    @Test
    public void aScreenLeftBeforeItsAnswerNeitherAddsNorShowsIt() throws Exception {
        // Tabs picked at once: the screens left are gone before their answers come.
        activity.getActionBar().setSelectedNavigationItem(1);
        activity.getActionBar().setSelectedNavigationItem(0);
        tab(1);
        // Only the last tab's screen adds videos; an extra second of looping lets any late answer
        // land, and the count must stay at 20.
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() >= 20);
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(20, MoreViewVideosFragment.VIDEO_LIST.size());

        // With the server down, the top rated screen is left at once for the audio tab, so its
        // failed answer finds no activity and shows no dialog.
        feed.stop();
        activity.getActionBar().setSelectedNavigationItem(2);
        tab(3);
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void shareSendsTitleAndUrlThroughTheChooser() throws Exception {
        tab(1);
        waitFor(() -> !MoreViewVideosFragment.VIDEO_LIST.isEmpty());
        // The first row's share button starts a chooser that wraps a send intent carrying the
        // title and a watch URL built from the video id.
        row(0).findViewById(R.id.btn_layout_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String title = MoreViewVideosFragment.VIDEO_LIST.get(0).getTitle();
        assertEquals("Nombre: " + title + " \nUrl: https://www.youtube.com/watch?v="
                + MoreViewVideosFragment.VIDEO_LIST.get(0).getIdvideo(),
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void failedLoadsShowTheirDialogs() throws Exception {
        // A stopped server makes the request fail, so the callback gets null and shows the
        // screen's dialog.
        feed.stop();
        tab(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.video_jsonfail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Reset so that the next wait sees only the playlists screen's dialog.
        ShadowAlertDialog.reset();
        tab(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.list_jsonfail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
