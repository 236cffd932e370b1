// Stand-in for SlidingTabLayout (com.example.android.common.view), a widget of Google's samples
// that no registry serves: a scrolling row of tabs, one per page of a ViewPager, titled by the
// adapter. A tap on a tab selects its page, the selected tab is highlighted, and the pager's page
// callbacks are handed on to the listener set here.
package com.example.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The selected tab is marked by colour and bold text, and the strip scrolls only when a page is
 * selected; the sample widget instead draws an indicator line that follows the pager while it
 * scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.rgb(0xFF, 0x8A, 0x00);
    private static final int TEXT_COLOR = Color.rgb(0xC8, 0xC8, 0xD0);

    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        // addOnPageChangeListener keeps the pager's other listeners, where the sample's
        // setOnPageChangeListener replaced them, so each call to setViewPager adds one more
        // PageListener.
        viewPager.addOnPageChangeListener(new PageListener());
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setOnClickListener(new TabClickListener(i));
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : TEXT_COLOR);
            tab.setBackgroundColor(selected ? SELECTED_COLOR : Color.TRANSPARENT);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        View tab = tabStrip.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft(), 0);
        }
    }

    private class TabClickListener implements OnClickListener {
        final int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(position);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (listener != null) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            select(position);
            if (listener != null) {
                listener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }
}
