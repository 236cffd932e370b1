/*
 * Finds the user's place in a song's highscore list on a background thread, then fills the
 * leaderboard screen. doInBackground fetches the user's songs if settings hold none, then gets the
 * user's index for the song's UID from LeaderboardUtils. onPostExecute applies the result only if
 * the fragment is still added and its list view exists and is enabled. A negative index skips the
 * user record and share setup, and only the list is shown.
 */
package com.callavex.guitar.ui.fragments;

import android.os.AsyncTask;
import android.view.View;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.leaderboards.HighscoreItem;
import com.callavex.guitar.utils.leaderboards.LeaderboardAdapter;
import com.callavex.guitar.utils.leaderboards.LeaderboardUtils;

import java.util.List;

class UserPositionTask extends AsyncTask<Void, Void, Integer> {
    final LeaderboardFragment leaderboardFragment;
    final List highscores;

    UserPositionTask(LeaderboardFragment leaderboardFragment, List list) {
        this.leaderboardFragment = leaderboardFragment;
        this.highscores = list;
    }

    @Override
    protected Integer doInBackground(Void[] params) {
        if(DataUtils.isNullOrEmpty(YokeeSettings.getInstance().getMySongs())){
            MySongs.fetch();
        }
        return LeaderboardUtils.setupUserInHighscoreList(highscores, leaderboardFragment.songEntry.getUID());
    }

    @Override
    protected void onPostExecute(Integer selectedPosition) {
        // The fragment may have been removed, or its list disabled, while the task ran. In that
        // case nothing changes.
        if (selectedPosition != null && leaderboardFragment.isAdded() &&
                leaderboardFragment.listView != null && leaderboardFragment.listView.isEnabled()) {
            leaderboardFragment.selectedPosition = selectedPosition.intValue();
            // The adapter gets at most the first 100 scores: 250 scores give subList(0, 100),
            // while 40 give all 40. The user's own record is read from the full list.
            leaderboardFragment.adapter = new LeaderboardAdapter(this.highscores.subList(0, Math.min(this.highscores.size(), 100)),
                    leaderboardFragment.getActivity(), leaderboardFragment.songEntry.getSongTitle(), leaderboardFragment.songEntry.getUID());
            if (leaderboardFragment.selectedPosition >= 0) {
                leaderboardFragment.listView.setOnScrollListener(leaderboardFragment);
                leaderboardFragment.showUserRecord((HighscoreItem) this.highscores.get(leaderboardFragment.selectedPosition), leaderboardFragment.selectedPosition);
                leaderboardFragment.adapter.setUserPosition(leaderboardFragment.selectedPosition);
                leaderboardFragment.setupShareItems();
                leaderboardFragment.createSharePicture();
                // The footer share button and the navigation share view use one click listener and
                // are told apart by their tags.
                View footerView_share = leaderboardFragment.footerView.findViewById(R.id.button_share);
                footerView_share.setOnClickListener(leaderboardFragment.shareClickListener);
                footerView_share.setTag("From user record");
                leaderboardFragment.addShareView(footerView_share);
                leaderboardFragment.shareView.setOnClickListener(leaderboardFragment.shareClickListener);
                leaderboardFragment.shareView.setTag("From navigation");
                leaderboardFragment.addShareView(leaderboardFragment.shareView);
            } else {
                YokeeLog.debug(LeaderboardFragment.TAG, "user not found for " + leaderboardFragment.songEntry.getSongTitle());
            }
            // Whether or not the user was found, the adapter is attached, the list returns to the
            // top and the loader is hidden.
            leaderboardFragment.listView.setAdapter(leaderboardFragment.adapter);
            leaderboardFragment.listView.setSelection(0);
            leaderboardFragment.hideLoader();
        }
    }
}
