/*
 * Reacts to four broadcast actions while the game screen is up: a VIP purchase, a request to open
 * a leaderboard, a leaderboard submit click and a finished user submission. Every other action is
 * dropped by the switch before any work is done. Each handled action then acts on the GameActivity
 * held in the constructor: it refreshes the menu and back stack, opens the leaderboard fragment,
 * shows a RankAlertPopup built from the intent extras, or refreshes the after-song leaderboard.
 * Any exception during handling is caught and logged, so a bad broadcast never reaches the
 * framework.
 */
package com.callavex.guitar.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callavex.guitar.player.aftersong.AftersongBaseFragmentHolder;
import com.callavex.guitar.ui.activities.popups.RankAlertPopup;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.ui.uiutils.UiUtils;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;

class GameBroadcastReceiver extends BroadcastReceiver {
    final GameActivity activity;
    
    GameBroadcastReceiver(GameActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent==null) {
            return;
        }

        try {
            String action = intent.getAction();
            // A null action throws here when the switch looks up its string; that exception is
            // caught at the bottom and only logged.
            switch (action) {
                case "became_vip_action":
                case "show_leaderboards_action":
                case "leaderboards_submit_clicked_action":
                case "user_submitted":
                    break;
                default:
                    return;
            }
            if (action.equals("became_vip_action")) {
                // The menu is rebuilt and the top back-stack entry is popped before the approval
                // dialog shows, so the dialog appears over the updated screen.
                activity.invalidateOptionsMenu();
                activity.getSupportFragmentManager().popBackStack();
                DialogHelper.showVipApproved(activity);
            } else if (action.equals("show_leaderboards_action")) {
                String songUid = intent.getStringExtra("key_song_uid");
                activity.showLeaderboardFragment(songUid);
            } else if(action.equals("leaderboards_submit_clicked_action")) {
                // Skipped when a RankAlertPopup is already the current fragment, so repeated
                // clicks do not stack popups.
                if (!UiUtils.isCurrentFragment(activity.getSupportFragmentManager(), RankAlertPopup.class)) {
                    // The title extra is required; without it no popup is built, and a missing
                    // rank extra falls back to 0.
                    if(!Strings.isNullOrEmpty(intent.getStringExtra("songTitle"))) {
                        RankAlertPopup.Builder builder =
                                new RankAlertPopup.Builder(activity)
                                        .setTitle(intent.getStringExtra("songTitle"))
                                        .setUid(intent.getStringExtra("keyuid"))
                                        .setRank(intent.getIntExtra("rank", 0))
                                        .analyticsShowAction(intent.getStringExtra("showFrom"));

                        if(intent.getBooleanExtra("show_leaderboard_button", false)) {
                            builder.withLeadearboardsButton();
                        }
                        // Failures while showing the popup are swallowed, so they never reach the
                        // outer catch or the log.
                        try {
                            builder.show();
                        } catch (Throwable ignored) {}
                    }
                }
            }
            else if (action.equals("user_submitted")) {
                // The leaderboard is refreshed only when the after-song holder is on top and the
                // activity has kept a reference to its fragment.
                if (UiUtils.isCurrentFragment(activity.getSupportFragmentManager(), AftersongBaseFragmentHolder.class)) {
                    if (activity.aftersongFragment!=null) {
                            activity.aftersongFragment.updateLeaderboard();
                    }
                }
            }
        } catch (Exception e) {
            // Only the exception message is logged, not the stack trace.
            YokeeLog.error(GameActivity.TAG, e.getMessage());
        }
    }
}
