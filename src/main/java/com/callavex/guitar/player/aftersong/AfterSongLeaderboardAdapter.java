/*
 * Customises the shared leaderboard adapter for the after-song screen. The pinned user footer
 * shows a 1-based rank, the user row gets an after-song colour on top of the base styling, and
 * rows use the after-song item layout.
 */
package com.callavex.guitar.player.aftersong;

import android.content.Context;
import android.view.View;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.leaderboards.HighscoreItem;
import com.callavex.guitar.utils.leaderboards.LeaderboardAdapter;

import java.util.List;

public class AfterSongLeaderboardAdapter extends LeaderboardAdapter {
    public AfterSongLeaderboardAdapter(List<HighscoreItem> list, Context context, String title, String subtitle) {
        super(list, context, title, subtitle);
    }

    @Override
    protected String getUserFooterRankText(int position) {
        // Positions are 0-based, so position 0 shows rank 1.
        return String.valueOf(position + 1);
    }

    @Override
    protected void userItemBackground(View view) {
        super.userItemBackground(view);
        view.setBackgroundColor(YokeeApplication.getInstance().getResources().getColor(R.color.aftersong_leaderboard_user_background));
    }

    @Override
    protected int getLeaderboardListItem() {
        return R.layout.leaderboard_aftersong_list_item;
    }
}
