/*
 * AsyncTask that, off the main thread, makes sure the user's songs are loaded and asks
 * LeaderboardUtils to place the user in the highscore list, returning the user's position. Back on
 * the main thread, it builds the leaderboard adapter from the head of that list, shows the user's
 * record and hides the loader. All of this happens only if the fragment is still added and its
 * list view exists and is enabled.
 */
package com.callavex.guitar.player.aftersong;

import android.os.AsyncTask;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.leaderboards.HighscoreItem;
import com.callavex.guitar.utils.leaderboards.LeaderboardUtils;

import java.util.List;

class LeaderboardPopulateTask extends AsyncTask<Void, Void, Integer> {
    final AfterSongLeaderboardFragment fragment;
    final List<HighscoreItem> highscores;

    LeaderboardPopulateTask(AfterSongLeaderboardFragment afterSongLeaderboardFragment, List<HighscoreItem> list) {
        this.fragment = afterSongLeaderboardFragment;
        this.highscores = list;
    }

    @Override
    protected Integer doInBackground(Void... voidArr) {
        // Songs are fetched only when the stored list is null or empty.
        if (DataUtils.isNullOrEmpty(YokeeSettings.getInstance().getMySongs())) {
            MySongs.fetch();
        }
        return LeaderboardUtils.setupUserInHighscoreList(this.highscores, this.fragment.songUid);
    }

    @Override
    protected void onPostExecute(Integer num) {
        if (num != null && this.fragment.isAdded() && this.fragment.listView != null && this.fragment.listView.isEnabled()) {
            this.fragment.userPosition = num.intValue();
            // Row limit: a position of 0 or 100 and above shows up to 100 rows. Otherwise it shows
            // position + 1 rows, but never fewer than 4; for example, position 2 gives 4 rows and
            // position 50 gives 51.
            int i = 100;
            if (this.fragment.userPosition > 0 && this.fragment.userPosition < 100) {
                i = this.fragment.userPosition + 1;
                if (i <= 4) {
                    i = 4;
                }
            }
            AfterSongLeaderboardFragment afterSongLeaderboardFragment = this.fragment;
            List<HighscoreItem> list = this.highscores;
            // Math.min keeps subList within the list when it has fewer rows than the limit.
            afterSongLeaderboardFragment.adapter = new AfterSongLeaderboardAdapter(list.subList(0, Math.min(list.size(), i)), this.fragment.getActivity(), this.fragment.songName, this.fragment.songUid);
            // showUserRecord gets the full list, and only the adapter is trimmed.
            this.fragment.showUserRecord(this.highscores);
            this.fragment.listView.setAdapter(this.fragment.adapter);
            this.fragment.listView.setSelection(0);
            // Flags for the fragment that its adapter is set.
            this.fragment.adapterLoaded = true;
            this.fragment.hideLoader();
        }
    }
}
