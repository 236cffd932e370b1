/*
 * Shows the user's own songs on top of the list-fragment base. onStart resets the load helper and
 * asks it for the next page, and the helper fills the adapter that is created on first use. The
 * adapter gets a listener built around this fragment. Three view states switch visibility between
 * the loader, the list and the empty-songs view, and each one hides the other views it touches.
 * Clicking a row passes the song to SongListHelper and logs an analytics event with the title and
 * a 1 or 0 VIP value.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callavex.guitar.R;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.adapters.MySongsAdapter;
import com.callavex.guitar.utils.LoadHelper;
import com.callavex.guitar.utils.LoadMySongsHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogMySongEntry;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * Lists the user's songs
 *
 */
public class MySongsFragment extends ListFragment<CatalogMySongEntry> {

    /**
     * Tag used for every debug log in this class.
     */
    static final String logTag = MySongsFragment.class.getSimpleName();

    private MySongsAdapter mySongsAdapter;
    private View noSongsView;
    private RelativeLayout loaderLayout;
    private LoadMySongsHelper mySongsLoadHelper;

    /**
     * Built when the fragment is constructed around this fragment, then handed to the adapter when
     * the adapter is created.
     */
    private final MySongsAdapter.LoadingListener loadingListener = new MySongsLoadingListener(this);

    @Override
    protected LoadHelper<CatalogMySongEntry> getLoadHelper() {
        // Created on first use and reused, so reset and loadNext in onStart act on the same
        // helper. Building it also creates the adapter through getAdapter() if needed, and passes
        // SongListFragment.PAGE_SIZE as the page size.
        if (mySongsLoadHelper == null) {
            mySongsLoadHelper = new LoadMySongsHelper(getAdapter(), SongListFragment.PAGE_SIZE);
        }
        return mySongsLoadHelper;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_my_songs;
    }

    @Override
    protected MySongsAdapter getAdapter() {
        // Created on first use with the current activity. getActivity() is null before the
        // fragment is attached, so the first call must come after attach.
        if (mySongsAdapter == null) {
            mySongsAdapter = new MySongsAdapter(this.getActivity(), loadingListener);
        }
        return mySongsAdapter;
    }

    @Override
    protected CatalogSongEntry getSongEntry(int position) {
        // Unwraps the catalog entry held by the my-songs entry at that adapter position.
        return getAdapter().getItem(position).getCatalogSongEntry();
    }

    protected void hideLoader() {
        YokeeLog.debug(logTag, ">> hideLoader");
        // loaderLayout is only set in onCreateView, so this must not run before it. Clearing the
        // image animation stops it while the loader is hidden.
        loaderLayout.setVisibility(View.GONE);
        ImageView loadingImage = (ImageView)loaderLayout.findViewById(R.id.dynamic_image_loader);
        loadingImage.setAnimation(null);
        YokeeLog.debug(logTag, "<< hideLoader");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        YokeeLog.debug(logTag, ">> onCreateView");
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // These lookups run on the layout that the base inflated from getLayout(). Every show*
        // method relies on noSongsView, loaderLayout and listView being set here.
        noSongsView = view.findViewById(R.id.no_songs);
        listView.setOnItemClickListener(this);
        loaderLayout = (RelativeLayout)view.findViewById(R.id.loader_layout_dark);

        YokeeLog.debug(logTag, "<< onCreateView");
        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        super.onItemClick(parent, view, position, id);

        // Any exception, from the item lookup, the MainActivity cast or tracking, is only logged,
        // so a failed click does nothing rather than crash.
        try {
            CatalogSongEntry songEntry = getAdapter().getItem(position).getCatalogSongEntry();
            SongListHelper.onSongClicked(songEntry, (MainActivity) getActivity());
            AnalyticsWrapper.getAnalytics().trackEvent("My Songs",
                    "Play song clicked",
                    songEntry.getSongTitle(),
                    songEntry.isVipSong() ? 1L : 0L);
        } catch (Exception e) {
            YokeeLog.debug(logTag, e.getMessage());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        YokeeLog.debug(logTag, ">> onStart");
        // Reset comes before loadNext, so each start reloads from the first page instead of adding
        // to the previous list.
        getLoadHelper().reset();
        getLoadHelper().loadNext();
        YokeeLog.debug(logTag, "<< onStart");
    }

    protected void showLoader() {
        YokeeLog.debug(logTag, ">> showLoader");
        loaderLayout.setVisibility(View.VISIBLE);
        ImageView loadingImage = (ImageView)loaderLayout.findViewById(R.id.dynamic_image_loader);
        // Starts the loading_dark animation that hideLoader later removes.
        loadingImage.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading_dark));
    }

    protected void showLoadingLayout() {
        // The loading state hides both the list and the empty view, so only the loader is visible.
        YokeeLog.debug(logTag, ">> showLoadingLayout");
        showLoader();
        listView.setVisibility(View.GONE);
        noSongsView.setVisibility(View.GONE);
        YokeeLog.debug(logTag, "<< showLoadingLayout");
    }

    protected void showMySongsLayout() {
        YokeeLog.debug(logTag, ">> showMySongsLayout");
        hideLoader();
        noSongsView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        YokeeLog.debug(logTag, "<< showMySongsLayout");
    }

    protected void showNoSongsLayout() {
        // The empty state shows noSongsView in place of the list and removes the loader.
        YokeeLog.debug(logTag, ">> showNoSongsLayout");
        noSongsView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        hideLoader();
        YokeeLog.debug(logTag, "<< showNoSongsLayout");
    }
}
