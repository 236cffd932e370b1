/*
 * Receives broadcasts for the main screen and turns each known action string into calls on the
 * shared activity: refreshing the drawer, coin balance, VIP state, song lists, leaderboards and
 * submissions. Unknown actions match no case and do nothing. Any exception raised while handling
 * is caught and only its message is logged, so one bad broadcast does not escape onReceive.
 */
package com.callavex.guitar.mainscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.callavex.guitar.ui.drawer.DrawerItem;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.utils.YokeeLog;

class MainBroadcastReceiver extends BroadcastReceiver {
    final MainActivity mainActivity;

    MainBroadcastReceiver(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            try {
                YokeeLog.debug(MainActivity.TAG, ">> broadCast received, action = " + intent.getAction());

                // Switching on a null string throws NullPointerException, so an intent with no
                // action ends in the catch below and is only logged.
                switch (intent.getAction()) {
                    case "update_navigation_drawer_action":
                        // Only drawer row 0 has its image reset, then the whole list is redrawn;
                        // nothing happens before the adapter exists.
                        if (mainActivity.drawerAdapter != null) {
                            DrawerItem drawerItem = mainActivity.drawerAdapter.getItem(0);
                            if (drawerItem != null) {
                                drawerItem.resetImage();
                            }
                            mainActivity.drawerAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Both action strings share one branch and just refresh the coin balance
                    // shown.
                    case "updateCoinsIntentAction":
                    case "action_update_balance_in_ui":
                        mainActivity.updateCoinsBalance();
                        break;
                    case "became_vip_action":
                        // The top back-stack entry is popped before the approval dialog is shown.
                        // Then the menu, drawer and drawer indicator are refreshed, and the
                        // songbook banner is hidden if that fragment exists.
                        mainActivity.getSupportFragmentManager().popBackStack();
                        DialogHelper.showVipApproved(mainActivity);
                        mainActivity.invalidateOptionsMenu();
                        mainActivity.syncDrawer();
                        mainActivity.setDrawerIndicatorEnabled(true);
                        if (mainActivity.songbookFragment != null) {
                            mainActivity.songbookFragment.hideBanner();
                        }
                        break;
                    case "update_lists":
                        YokeeLog.debug("update_lists", ">> broadCast received");
                        // Lists are refreshed only while the songbook fragment is the visible one;
                        // otherwise the broadcast is just logged.
                        if (mainActivity.isVisibleFragment(mainActivity.songbookFragment)) {
                            YokeeLog.debug("update_lists", ">> songbook is current fragment");
                            mainActivity.songbookFragment.updateLists();
                        }
                        break;
                    case "show_leaderboards_action":
                        mainActivity.showLeaderboardFragment(intent.getStringExtra("key_song_uid"));
                        break;
                    case "leaderboards_submit_clicked_action":
                        // A missing rank extra defaults to 0, while missing string extras come
                        // through as null.
                        mainActivity.showRankLoggedInPopup(intent.getStringExtra("songTitle"),
                                intent.getStringExtra("keyuid"), intent.getIntExtra("rank", 0),
                                intent.getStringExtra("showFrom"));
                        break;
                    case "user_submitted":
                        mainActivity.handleSubmission(intent.getStringExtra("key_song_uid"));
                        break;
                }
            } catch (Exception e) {
                YokeeLog.error(MainActivity.TAG, e.getMessage());
            }
        }
    }
}
