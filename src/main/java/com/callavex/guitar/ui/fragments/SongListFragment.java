/*
 * Shows one songbook playlist as a list that LoadSongsHelper fills in pages of PAGE_SIZE songs.
 * The adapter and helper are created lazily, and the helper keeps whichever playlistEntry is set
 * when it is first made, so setPlayListEntry, or the restore in onCreate, has to come before the
 * first getLoadHelper call. onStart loads a page only while the adapter is empty. A click passes
 * the song and the host MainActivity to SongListHelper and tracks the click.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.adapters.SongbookSongAdapter;
import com.callavex.guitar.utils.LoadSongsHelper;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.PlaylistEntry;
import com.callavex.guitar.wrappers.SongListHelper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

/**
 * Fragment to display single songlist
 *
 */
public class SongListFragment extends ListFragment<CatalogSongEntry> {

    /**
     * Default page size
     */
    public static int PAGE_SIZE = 10;

    /**
     * Bundle key under which onSaveInstanceState stores the playlist uid, so onCreate can look the
     * playlist up again.
     */
    private static final String PLAYLIST_UID = "playlist_uid";

    /**
     * Songs arrays adapter
     */
    private SongbookSongAdapter adapter;

    /**
     * Songs loading helper
     */
    private LoadSongsHelper loadHelper;

    /**
     * Loaded playlist entry
     */
    private PlaylistEntry playlistEntry;

    /**
     * Main activity reference
     */
    private MainActivity mainActivity;

    @Override
    protected CatalogSongEntry getSongEntry(int position) {
        return adapter.getItem(position);
    }

    @Override
    public void onAttach(final Activity activity) {
        // The host must be a MainActivity, or this cast throws ClassCastException. The reference
        // is cleared again in onDetach.
        mainActivity = (MainActivity) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page that the fragment manager restores (the activity recreated, e.g. for a language
        // change) was not built by SongbookFragment: it finds its playlist again by uid.
        if (playlistEntry == null && savedInstanceState != null) {
            playlistEntry = SongbookFragment.getPlaylistEntryById(YokeeSettings.getInstance().getSongbookEntries(),
                    savedInstanceState.getString(PLAYLIST_UID));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a playlist nothing is saved, and onCreate then restores nothing.
        if (playlistEntry != null) {
            outState.putString(PLAYLIST_UID, playlistEntry.getUid());
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment doesn't keep the activity it has been detached from.
        mainActivity = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        super.onItemClick(parent, view, position, id);

        final CatalogSongEntry songEntry = adapter.getItem(position);

        SongListHelper.onSongClicked(songEntry, mainActivity);

        AnalyticsWrapper.getAnalytics()
                    .trackEvent("Songbook", "Play song clicked",
                                songEntry.getSongTitle(), SongListHelper.getAnalyticsSongType(songEntry));
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loads the first page only while the list is empty, so returning to a started list keeps
        // the songs already loaded rather than fetching again.
        if (getAdapter().getCount() == 0) {
            getLoadHelper().loadNext();
        }
    }

    /**
     * Configures songlist with playlist entry
     *
     * @param playlistEntry Playlist entry (to load songs from)
     */
    public void setPlayListEntry(final PlaylistEntry playlistEntry) {
        this.playlistEntry = playlistEntry;
    }


    @Override
    protected SongbookSongAdapter getAdapter() {
        // Created on the first call and reused by the list, getSongEntry and the load helper, so
        // all of them share one adapter.
        if (null == adapter) {
            adapter = new SongbookSongAdapter(LayoutInflater.from(getActivity()));
        }
        return adapter;
    }

    @Override
    protected LoadSongsHelper getLoadHelper() {
        if (loadHelper == null) {
            // The playlist passed in is fixed when the helper is first built; a later
            // setPlayListEntry doesn't change an existing helper.
            loadHelper = new LoadSongsHelper(getAdapter(), PAGE_SIZE, playlistEntry);
        }
        return loadHelper;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_songbook_songbook_list;
    }
}
