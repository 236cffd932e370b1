/*
 * Builds a tabbed pager screen. onCreateView inflates getLayout(), wraps the subclass's pages in a
 * PagerAdapter on the child fragment manager, attaches that adapter to the ViewPager and then
 * links the sliding tabs to the pager. The layout must contain the viewpager and sliding_tabs ids.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.example.android.common.view.SlidingTabLayout;
import com.callavex.guitar.R;
import com.callavex.guitar.ui.adapters.PagerAdapter;

import java.util.List;

/**
 * A fragment containing a pager view with sliding tabs.
 * Subclasses supply the pages through {@link #getPages()}.
 */
public abstract class PagerFragment extends BaseFragment {
    protected ViewPager pager;
    protected SlidingTabLayout slidingTabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());
        pagerAdapter.setData(getPages());
        pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setAdapter(pagerAdapter);
        slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        // setViewPager comes after setAdapter, because the tab strip is built from the pager's
        // adapter.
        slidingTabLayout.setViewPager(pager);

        return view;
    }

    /**
     * Subclasses may return another layout, but it must keep both view ids used in onCreateView.
     */
    protected int getLayout() {
        return R.layout.fragment_pager;
    }

    /**
     * The pages
     */
    protected abstract List<PagerAdapter.Page> getPages();
}
