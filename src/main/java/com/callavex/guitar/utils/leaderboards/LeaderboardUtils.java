/*
 * Places the current user into a score-ordered leaderboard list according to the highscore saved
 * locally for a song. setupUserInHighscoreList looks up the local song entry and prunes rows that
 * tie the user's score or repeat the previous kept score. It then keeps the user's remote row,
 * replaces it when the local score is higher, or inserts a local item before the first row it
 * meets or beats, appending when none qualifies. It returns the user's index, or -1 when no local
 * entry exists.
 */
package com.callavex.guitar.utils.leaderboards;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseObject;

import java.util.Iterator;
import java.util.List;

public class LeaderboardUtils {

    private static final String TAG = LeaderboardUtils.class.getSimpleName();

    public final static String LEADERBOARD_SUBMIT_CLICKED_ACTION = "leaderboards_submit_clicked_action";
    public final static String LEADERBOARD_USER_HAS_SUBMITTED = "user_submitted";
    public static final String SHOW_LEADERBOARDS_ACTION = "show_leaderboards_action";

    /**
     * Removes, in one pass, every entry whose score equals the given score and every entry whose
     * score equals the last kept one, so only adjacent repeats are caught; because prevScore
     * starts at 0, a leading entry scoring 0 is also dropped. Example with score 700: [900, 800,
     * 800, 700] becomes [900, 800].
     */
    static void removeGlobalEntriesWithSameScore(List<HighscoreGlobal> list, int score) {
        YokeeLog.debug(TAG, ">> removeEntriesWithSameScore:" + score);
        int prevScore = 0;
        for (Iterator<HighscoreGlobal> iter = list.iterator(); iter.hasNext(); ) {
            ParseObject item = iter.next();
            if (item.getInt("score") == score || item.getInt("score") == prevScore) {
                iter.remove();
            } else {
                prevScore = item.getInt("score");
            }
        }
        YokeeLog.debug(TAG, "<< removeEntriesWithSameScore:" + score);
    }

    /**
     * Same pruning as the global variant, applied to HighscoreItem scores, so no remaining row
     * ties the user's score.
     */
    private static void removeItemsWithSameScore(List<HighscoreItem> list, int score) {
        YokeeLog.debug(TAG, ">> removeEntriesWithSameScore:" + score);
        int prevScore = 0;
        for (Iterator<HighscoreItem> iter = list.iterator(); iter.hasNext();) {
            HighscoreItem item = iter.next();
            if (item.getScore() == score || item.getScore() == prevScore ) {
                iter.remove();
            } else {
                prevScore = item.getScore();
            }
        }
        YokeeLog.debug(TAG,  "<< removeEntriesWithSameScore:" + score);
    }

    public static int setupUserInHighscoreList(List<HighscoreItem> list, String uid) {
        int position = -1;

        MySongEntry songEntry = YokeeSettings.getInstance().getMySong(uid);
        if (null != songEntry) {
            YokeeLog.debug(TAG, "mySong exist");
            int userScore = songEntry.getHighscore();
            // Runs before the search, so a remote row for the user survives only when its score
            // differs from the local one.
            removeItemsWithSameScore(list, userScore);

            int userPosition = -1;
            boolean createNewItem = false;

            for (int i = 0; i < list.size(); i++) {
                HighscoreItem item = list.get(i);
                if (item.getUser() != null && item.getUser().getObjectId().equals(YokeeUser.getCurrentUser().getObjectId())) {
                    //found user
                    userPosition = i;
                    break;
                }
            }

            //set new user position according to local score. The global score will be replaced with the local one
            if (userPosition >= 0) {
                // A higher local score replaces the stale remote row; an equal or lower one keeps
                // the remote row, and its index becomes the result.
                if (list.get(userPosition).getScore() < songEntry.getHighscore()) {
                    YokeeLog.debug(TAG, "found \"local highscore > remote highscore\"");
                    list.remove(userPosition);
                    YokeeLog.debug(TAG, "user removed from list");
                    userPosition = -1; //will insert a new item
                    createNewItem = true;
                } else {
                    YokeeLog.debug(TAG, "local highscore <= remote highscore");
                }
            } else {
                YokeeLog.debug(TAG, "user not found in remote results");
                createNewItem = true;
            }

            if (createNewItem) {
                //found appropriate place
                for (int i = 0; i < list.size(); i++) {
                    Integer globalHighscore = Integer.valueOf(list.get(i).getScore());
                    // Assumes descending order: the new item goes before the first score it meets
                    // or beats, e.g. local 700 in [900, 800, 600] lands at index 2.
                    if (songEntry.getHighscore() >= globalHighscore ) {
                        //put new item to specified location
                        list.add(i, HighscoreItem.createForCurrentUser(songEntry));
                        userPosition = i;
                        YokeeLog.debug(TAG, "highscore item created, pos = " + userPosition);
                        break;
                    }
                }
            }

            //add user to the end of the list if no place matched
            if (userPosition == -1) {
                // No row was at or below the local score, or the list is empty, so the user goes
                // last, e.g. local 500 in [900, 800, 600] gives index 3.
                list.add(HighscoreItem.createForCurrentUser(songEntry));
                userPosition = list.size() - 1;
                YokeeLog.debug(TAG, "user added to the end of the list");
            }

            position = userPosition;
        } else {
            // Without a local entry only zero scores and adjacent repeats are pruned, and -1 is
            // returned.
            removeItemsWithSameScore(list, 0);
            YokeeLog.debug(TAG, "mySong NOT exist");
        }

        return position;
    }



}
