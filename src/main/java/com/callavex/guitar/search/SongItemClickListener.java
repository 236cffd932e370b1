/*
 * Opens a song from the search results. The tapped position is looked up in the adapter the
 * fragment built for the current results, and the entry is passed to SongListHelper with the host
 * activity.
 */
package com.callavex.guitar.search;

import android.view.View;
import android.widget.AdapterView;

import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.adapters.SongbookSongAdapter;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;

class SongItemClickListener implements AdapterView.OnItemClickListener {
    final SongbookSongAdapter adapter;
    final SearchFragment fragment;

    SongItemClickListener(SearchFragment fragment, SongbookSongAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CatalogSongEntry songEntry = adapter.getItem(position);
        // Taps on positions with no entry are ignored.
        if (songEntry == null) {
            return;
        }
        // The cast requires the fragment's host activity to be a MainActivity.
        SongListHelper.onSongClicked(songEntry, (MainActivity)fragment.getActivity());
    }
}
