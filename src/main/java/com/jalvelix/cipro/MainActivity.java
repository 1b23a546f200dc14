/*
 * Hosts the app's screens as support fragments in one container and swaps them when an action bar
 * tab is picked. It also lays a ViewPager over the container when a list reports a picked video.
 * Picking a tab empties the back stack and closes the pager. A picked playlist pushes its
 * VideosFragment onto the back stack, and a picked video gets a pager adapter over whichever
 * fragment's static list holds it.
 */
package com.jalvelix.cipro;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jalvelix.cipro.adapters.ScreenSlidePagerAdapter;
import com.jalvelix.cipro.fragments.MoreLikeVideosFragment;
import com.jalvelix.cipro.fragments.MoreViewVideosFragment;
import com.jalvelix.cipro.fragments.PlayListFragment;
import com.jalvelix.cipro.fragments.RecordFragment;
import com.jalvelix.cipro.fragments.SoundFragment;
import com.jalvelix.cipro.fragments.VideosFragment;
import com.jalvelix.cipro.models.PlayList;
import com.jalvelix.cipro.models.Video;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * Shows one of the five screens, picked with the action bar's tabs, and a pager over the video
 * list a video was picked from.
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener,
		PlayListFragment.onPlayListSelectedListener,
		MoreViewVideosFragment.onVideoSelectedListener,
		MoreLikeVideosFragment.onVideoSelectedListener,
		VideosFragment.onVideoSelectedListener {

	/**
	 * TABS and SCREENS run in parallel: the tab added at index i opens SCREENS[i], so the two must
	 * change together.
	 */
	private static final String[] TABS = { "Listas", "Más vistos",
			"Mejor calificados", "Audios", "Grabar" };
	private static final Class<?>[] SCREENS = { PlayListFragment.class,
			MoreViewVideosFragment.class, MoreLikeVideosFragment.class,
			SoundFragment.class, RecordFragment.class };
	private ViewPager mPager;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The image loader is set up once, before any tab creates a screen.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.activity_main);
		mPager = (ViewPager) findViewById(R.id.pager);
		final ActionBar bar = getActionBar();
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it, which shows the playlists.
		for (final String tab : TABS)
			bar.addTab(bar.newTab().setText(tab).setTabListener(this));
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		// Closing the pager first keeps it from staying over a different screen.
		closePager();
		final FragmentManager fm = getSupportFragmentManager();
		// Popping with a null name and the inclusive flag empties the whole back stack, so back
		// from the new tab never returns to a playlist's videos opened under another tab.
		fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		// A new fragment instance is made on every selection, so a screen starts over each time
		// its tab is picked.
		fm.beginTransaction().replace(R.id.container, Fragment.instantiate(this,
				SCREENS[tab.getPosition()].getName())).commit();
	}

	@Override
	public void onTabUnselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(final ActionBar.Tab tab, final FragmentTransaction ft) {
	}

	@Override
	public void onPlayListSelected(final PlayList playlist) {
		// Added to the back stack so that back returns to the playlists.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, VideosFragment.create(playlist.getIdplaylist()))
				.addToBackStack(null).commit();
	}

	@Override
	public void onVideoSelected(final Video video) {
		// Each list fragment keeps its videos in its own static list.
		ArrayList<Video> list = VideosFragment.VIDEO_LIST;
		// Video does not override equals, so contains and indexOf match the very object the
		// fragment passed; a video found in neither list is looked up in VideosFragment's list.
		if (MoreViewVideosFragment.VIDEO_LIST.contains(video))
			list = MoreViewVideosFragment.VIDEO_LIST;
		else if (MoreLikeVideosFragment.VIDEO_LIST.contains(video))
			list = MoreLikeVideosFragment.VIDEO_LIST;
		mPager.setAdapter(new ScreenSlidePagerAdapter(getSupportFragmentManager(), list));
		mPager.setCurrentItem(list.indexOf(video));
		mPager.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open pager first; only when the pager is hidden does the activity pop
		// fragments or finish.
		if (mPager.getVisibility() == View.VISIBLE)
			closePager();
		else
			super.onBackPressed();
	}

	private void closePager() {
		mPager.setVisibility(View.GONE);
		mPager.setAdapter(null);
	}
}
