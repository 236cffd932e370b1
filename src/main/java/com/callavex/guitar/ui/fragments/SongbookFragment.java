/*
 * Songbook screen built on a pager: page 0 holds My Songs, and each later page holds a song list
 * for one playlist named in the settings. getPages builds the page list once and caches it.
 * onPageSelected keeps currentPage, selectedPage and the drawer in step, tells the page being left
 * that it changed, and marks the new page to play from the start. chooseMySongsFragment and
 * onDetach set the state that lets a later selection jump back to My Songs. A banner ad is created
 * with the activity and shown only when settings and subscription state allow.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.adapters.PagerAdapter.Page;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.utils.RateUsHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.billing.IBannerAd;
import com.callavex.guitar.wrappers.PlaylistEntry;
import com.callavex.guitar.wrappers.ads.FacebookBannerAdWrapper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SongbookFragment extends PagerFragment implements ViewPager.OnPageChangeListener {

    private static final String TAG = SongbookFragment.class.getSimpleName();
    /**
     * Static, so the page saved at detach outlives this instance. -1 means none, and it is only
     * read in onPageSelected.
     */
    private static int lastSelectedPage = -1;
    /**
     * The last playlist tab picked; it is never set to 0. It is restored on view creation, so the
     * default 1 opens the first playlist page.
     */
    private int selectedPage = 1 ;
    /**
     * The page shown before the current selection. Its fragment gets pageChanged when the user
     * moves away.
     */
    private int currentPage;
    /**
     * Read once at construction. Keys are playlist uids plus MY_SONGS, and values are tab titles.
     * A null map means no playlist pages.
     */
    private Map<String, String> songbookEntriesNames = YokeeSettings.getInstance().getSongbookEntriesNames();
    /**
     * Set by chooseMySongsFragment. While it is true, onViewCreated skips restoring selectedPage.
     */
    private boolean mySongsPending = false;

    private List<Page> pages;

    private MainActivity mainActivity;
    private IOnResumeListener onResumeListener;

    private IBannerAd bannerAd;

    /**
     * The index must be within pages, or get throws.
     */
    private void markPageForPlayFromStart(int position) {
        Page page;
        if ((page = pages.get(position)) != null) {
            ListFragment listFragment;
            if ((listFragment = page.getFragment()) != null) {
                listFragment.playSongFromStart = true;
            }
        }
    }

    /**
     * Linear search that returns the first entry whose uid equals id, or null. Each uid is
     * dereferenced, so entries need non-null uids.
     */
    public static PlaylistEntry getPlaylistEntryById(final PlaylistEntry[] songbookEntries,
                                                     final String id) {
        for (final PlaylistEntry playlistEntry : songbookEntries) {
            if (playlistEntry.getUid().equals(id)) {
                return playlistEntry;
            }
        }
        return null;
    }

    /**
     * Does nothing before the pager exists. With hideAds false, mySongsPending stays set for
     * onPageSelected to handle.
     */
    public void chooseMySongsFragment(boolean hideAds) {
        if(pager != null) {
            mySongsPending = !hideAds;
            pager.setCurrentItem(0);
        }
    }

    @Override
    protected List<Page> getPages() {

        if (pages == null) {

            pages = new ArrayList<>();
            // Counts every key visited, including MY_SONGS and keys without a matching entry. Only
            // the list at iteration index 1 starts from the top: with keys iterated as MY_SONGS,
            // A, B, that is A. If A has no entry, the flag falls on no page.
            int counter = 0;

            Page page1 = new Page();
            String title = null;
            // A null map falls back to the resource title. A map that lacks MY_SONGS gives a null
            // title.
            if (songbookEntriesNames != null) {
                title = songbookEntriesNames.get("MY_SONGS");
            } else {
                title = getString(R.string.drawer_item_my_songs);
            }
            page1.setTitle(title);
            MySongsFragment mySongsFragment = new MySongsFragment();
            mySongsFragment.setName(title);
            page1.setFragment(mySongsFragment);
            pages.add(page1);

            PlaylistEntry[] songbookEntries = YokeeSettings.getInstance().getSongbookEntries();

            // Both the entries and the names are needed; without either, only the My Songs page
            // exists.
            if (songbookEntries != null && songbookEntriesNames != null) {
                for (String key : songbookEntriesNames.keySet()) {
                    if (!key.equals("MY_SONGS")) {
                        PlaylistEntry entry = getPlaylistEntryById(songbookEntries, key);
                        if (entry != null) {
                            Page page = new Page();
                            SongListFragment listFragment = new SongListFragment();
                            listFragment.playSongFromStart = counter == 1;
                            listFragment.setPlayListEntry(entry);
                            listFragment.setName(entry.getTitle());
                            if (songbookEntriesNames != null) {
                                page.setTitle(songbookEntriesNames.get(entry.getUid()));
                            } else {
                                page.setTitle(entry.getTitle());
                            }

                            page.setFragment(listFragment);
                            pages.add(page);
                        }
                    }
                    counter++;
                }
            }
        }
        return pages;
    }

    @Override
    public String getTitle() {

        return getString(R.string.action_bar_title_tab_songbook);
    }

    /**
     * Before onActivityCreated there is no banner, so this does nothing.
     */
    public void hideBanner() {
        if (bannerAd != null) {
            bannerAd.changeVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bannerAd = new FacebookBannerAdWrapper();

        // The checks short-circuit. For example, run count 3 with threshold 3 gives 3 > 3 false,
        // so no ad is shown and the subscription is never checked. The ad_unit null check also
        // guards the cast below.
        boolean showAd = YokeeSettings.getInstance().getApplicationRunCount() > YokeeSettings.getInstance().getShowAdsSessionThreshold() &&
                !SubscriptionsHelperBase.hasSubscription() && getActivity().findViewById(R.id.ad_unit) != null
                && YokeeSettings.getInstance().needShowBannerAds();
        if (showAd) {
            LinearLayout adUnit = (LinearLayout) getActivity().findViewById(R.id.ad_unit);
            bannerAd.onCreate(adUnit);
            bannerAd.changeVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        mainActivity = (MainActivity) activity;
        // Set before super, so page 1 counts as the page currently shown. The cast requires a
        // MainActivity host.
        currentPage = 1;
        super.onAttach(activity);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        // After reattaching, reselecting this same page while My Songs is pending redirects to
        // page 0.
        lastSelectedPage = selectedPage;
        super.onDetach();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Redirect case. The saved index is reset first so this branch fires only once; then page
        // 0 is shown and marked to play from the start.
        if (lastSelectedPage == position  && mySongsPending) {
            lastSelectedPage = -1;
            pager.setCurrentItem(0);
            mySongsPending = false;
            markPageForPlayFromStart(0);
            Page page;
            // Notifies the page being left, using currentPage before it is overwritten.
            if ((page = pages.get(currentPage)) != null) {
                ListFragment listFragment;
                if ((listFragment = page.getFragment()) != null) {
                    listFragment.pageChanged();
                }
            }
            currentPage = 0;
        } else {
            if (mainActivity != null) {
                // Page 0 is My Songs and is never stored in selectedPage.
                if (position == 0) {
                    mainActivity.setDrawerPosition(2);
                    AnalyticsWrapper.getAnalytics().trackScreen("My Songs");
                } else {
                    selectedPage = position;
                    mainActivity.setDrawerPosition(1);
                    try {
                        AnalyticsWrapper.getAnalytics().trackScreen("Songbook");
                        // A failure in the title lookup or the analytics calls is only logged, and
                        // the selection still completes.
                        AnalyticsWrapper.getAnalytics().trackEvent("Songbook", "Songbook sub tab clicked", getPages().get(position).getTitle(), 0L);
                    } catch (Exception e) {
                        YokeeLog.error(TAG, e.getMessage());
                    }
                }
            }
            // Without mainActivity, the drawer and selectedPage are left unchanged, but the page
            // bookkeeping below still runs.
            markPageForPlayFromStart(position);
            Page page;
            if ((page = pages.get(currentPage)) != null) {
                ListFragment listFragment;
                if ((listFragment = page.getFragment()) != null) {
                    listFragment.pageChanged();
                }
            }

            // Updated last, so the next selection notifies this page.
            currentPage = position;
        }
        if (mainActivity != null) {
            RateUsHelper.show(mainActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (onResumeListener != null) {
            onResumeListener.onResume();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A pending My Songs switch takes priority over restoring the last playlist tab.
        if (!mySongsPending) {
            pager.setCurrentItem(selectedPage);
        }
        slidingTabLayout.setOnPageChangeListener(this);
    }

    public void restoreSelectedPage() {
        if (pager != null) {
            pager.setCurrentItem(selectedPage);
        }
    }

    public void setOnResumeListener(final IOnResumeListener onResumeListener) {
        this.onResumeListener = onResumeListener;
    }

    /**
     * Also a no-op before onActivityCreated creates the banner.
     */
    public void showBanner() {
        if (bannerAd != null) {
            bannerAd.changeVisibility(View.VISIBLE);
        }
    }

    public void updateLists() {
        YokeeLog.debug("update_lists", ">> updateLists");
        // Requires getPages to have run already; otherwise pages is null.
        for (Page page : pages) {
            ListFragment listFragment;
            if ((listFragment = (ListFragment)page.getFragment()) != null) {
                // The exact class match excludes MySongsFragment and any subclass, and only
                // resumed fragments refresh.
                if (listFragment.isResumed() && listFragment.getClass().equals(SongListFragment.class)) {
                    ((SongListFragment) listFragment).updateList();
                }
            }
        }
    }

    /**
     * Callback run from this fragment's onResume, after the superclass call.
     */
    public interface IOnResumeListener {
        public void onResume();
    }
}
