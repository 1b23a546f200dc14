/*
 * Supplies a ViewPager with one ScreenSlidePageFragment per Video, built from the page position
 * and that video. As a FragmentStatePagerAdapter, it saves and drops fragments that move far off
 * screen.
 */
package com.jalvelix.cipro.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalvelix.cipro.fragments.ScreenSlidePageFragment;
import com.jalvelix.cipro.models.Video;

import java.util.ArrayList;

public class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
    public ArrayList<Video> videos;

    public ScreenSlidePagerAdapter(FragmentManager fm, ArrayList<Video> videos) {
        super(fm);
        this.videos = videos;
    }

    @Override
    public Fragment getItem(int position) {
        return ScreenSlidePageFragment.create(position,videos.get(position));
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes each notifyDataSetChanged rebuild all pages. Edits to
        // the public videos list therefore always show.
        return POSITION_NONE;
    }
}
