package com.jalvelix.tests;

import static org.junit.Assert.assertEquals;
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

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The playlists, a playlist's videos, most viewed, top rated and sharing, against the feed stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends App {

    @Test
    public void playlistsLoadTenAPageAndPageOnScrolling() throws Exception {
        assertEquals(10, PlayListFragment.PLAYLIST_LIST.size());
        assertEquals(1, list().getFooterViewsCount());
        assertEquals("Lista 1", text(row(0), R.id.textView_Listitle));
        assertEquals("Total de videos:25", text(row(0), R.id.textView_ListVideos));
        ImageView thumbnail = (ImageView) row(0).findViewById(R.id.imageView_Listthumbnail);
        assertEquals(R.drawable.youtube, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        scrollToBottom();
        waitFor(() -> PlayListFragment.PLAYLIST_LIST.size() == 12);
        assertEquals("Lista 12", text(row(11), R.id.textView_Listitle));
        assertEquals(0, list().getFooterViewsCount());
    }

    @Test
    public void pickingAPlaylistListsItsVideos() throws Exception {
        list().performItemClick(row(1), 1, 1);
        waitFor(() -> VideosFragment.VIDEO_LIST.size() == 3);
        assertEquals("Tufo a carago en vivo", text(row(0), R.id.textView_Videotitle));
        assertEquals("03/02/2013", text(row(0), R.id.textView_Videodate));
        assertEquals("62", text(row(0), R.id.textView_Videolikes));
    }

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
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() == 20);
        scrollToBottom();
        waitFor(() -> MoreViewVideosFragment.VIDEO_LIST.size() == 25);
        for (int i = 1; i < 25; i++) {
            assertTrue(Integer.parseInt(text(row(i - 1), R.id.textView_ViewCount))
                    >= Integer.parseInt(text(row(i), R.id.textView_ViewCount)));
        }
        scrollToBottom();
        assertEquals(0, list().getFooterViewsCount());
        assertEquals(25, MoreViewVideosFragment.VIDEO_LIST.size());
    }

    @Test
    public void topRatedShowsTheRatingDoubled() throws Exception {
        tab(2);
        waitFor(() -> MoreLikeVideosFragment.VIDEO_LIST.size() == 20);
        assertEquals("La pipa llega al barrio", text(row(0), R.id.textView_Videotitle));
        assertEquals("9.80", text(row(0), R.id.textView_Rating));
    }

    @Test
    public void shareSendsTitleAndUrlThroughTheChooser() throws Exception {
        tab(1);
        waitFor(() -> !MoreViewVideosFragment.VIDEO_LIST.isEmpty());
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
        feed.stop();
        tab(1);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.video_jsonfail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        tab(0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.list_jsonfail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
