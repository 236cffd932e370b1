/*
 * Shows a dialog of reward songs whose uids come from YokeeSettings; tapping a row starts that
 * song and closes the dialog. onCreate resolves the uids to catalog entries, drops null entries,
 * and dismisses at once when none remain. onCreateView hands the list to a RewardSongListAdapter,
 * which reuses the songbook row but hides the coin image and labels the button as play.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.adapters.SongbookSongAdapter;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.SongListHelper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.util.Collections;
import java.util.List;

public class RewardSongPopup extends YokeeDialogFragment implements AdapterView.OnItemClickListener {

    /**
     * Stays null when there are no reward uids, because it is only assigned inside the non-empty
     * branch below.
     */
    private List<CatalogSongEntry> rewardSongs;

    private SongbookSongAdapter adapter;

    public static final String FRAGMENT_TAG = "rewardFragmentTag";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final List<String> rewardSongsUids = YokeeSettings.getInstance().getRewardSongsUids();

        if (!DataUtils.isNullOrEmpty(rewardSongsUids)) {
            rewardSongs = YokeeSettings.getInstance().getSongsByUID(rewardSongsUids);
            // the returned list may contain null entries
            rewardSongs.removeAll(Collections.singleton(null));
        }

        // Covers both cases: no uids at all, where rewardSongs is null, and uids that all resolved
        // to null entries.
        if(DataUtils.isNullOrEmpty(rewardSongs)) {

            dismiss();

        } else {
            // With cancelable off, back presses and outside taps don't close the dialog, so it
            // closes through a row click.
            setCancelable(false);
            AnalyticsWrapper.getAnalytics().trackEvent("Choose your reward",
                                                       "Pop up", "", 0L);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.reward_song_popup, container, false);

        adapter = new RewardSongListAdapter(inflater);

        adapter.setSongEntry(rewardSongs);

        final ListView listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // dialog background color
        setBackgroundColor();

        AnalyticsWrapper.getAnalytics().trackScreen("Choose your reward");

        return view;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // A null item isn't tracked or played, but the dismiss below still runs, so any row click
        // closes the popup.
        final CatalogSongEntry song = adapter.getItem(position);

        if(null != song) {

            AnalyticsWrapper.getAnalytics().trackEvent("Choose your reward",
                                                       "Song clicked", song.getSongTitle(), position);
            SongListHelper.startGameFiled(song, getActivity());
        }

        dismiss();
    }

    public static class RewardSongListAdapter extends SongbookSongAdapter{

        /**
         * Main constructor
         *
         * @param inflater Layout inflater
         */
        public RewardSongListAdapter(LayoutInflater inflater) {
            super(inflater);
        }

        @Override
        protected View getCustomView(int position, View convertView, ViewGroup parent) {

            View view = super.getCustomView(position, convertView, parent);

            // Hides the coin image and shows the play label on the row button, for every row this
            // adapter builds.
            view.findViewById(R.id.coin_img).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.songbook_list_item_button)).setText(YokeeApplication.getInstance().getString(R.string.playlist_song_play));

            return view;
        }
    }
}
