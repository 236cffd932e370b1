/*
 * Pager adapter that serves a caller-supplied list of after-song fragments by position; it keeps
 * the list reference, so that list's size and order decide the pages.
 */
package com.callavex.guitar.player.aftersong;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class AftersongPagerAdapter extends FragmentPagerAdapter {

    private final List<BaseAfterSongFragment> fragments;

    public AftersongPagerAdapter(FragmentManager fm, List<BaseAfterSongFragment> aftersongFragments) {
        super(fm);
        this.fragments = aftersongFragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returns the same stored instance for a position each time it is asked.
     */
    @Override
    public BaseAfterSongFragment getItem(int position) {
        return fragments.get(position);
    }
}
