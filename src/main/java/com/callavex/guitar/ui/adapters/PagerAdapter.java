/*
 * Feeds a fragment pager from a list of Page objects, each pairing a list fragment with its tab
 * title. Until setData is called, the pager reports zero pages. The caller creates the fragments;
 * the adapter only returns them by position.
 */
package com.callavex.guitar.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.callavex.guitar.ui.fragments.ListFragment;

import java.util.List;

/**
 * holds titled list fragments as pager pages
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<Page> pages;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return (pages != null) ? pages.size() : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Assumes setData has supplied pages; the pager asks only for positions below getCount.
        return pages.get(position).getFragment();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pages.get(position).getTitle();
    }

    public void setData(List<Page> pages) {
        // Compares references only: passing the same list object again does not redraw, even if
        // its contents changed.
        if (this.pages != pages) {
            this.pages = pages;
            notifyDataSetChanged();
        }
    }

    public static class Page {

        private ListFragment<?> fragment;
        private String title;

        public ListFragment<?> getFragment() {
            return fragment;
        }

        public String getTitle() {
            return title;
        }

        public void setFragment(ListFragment<?> fragment) {
            this.fragment = fragment;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
