/*
 * Reads and writes the per-song global leaderboard stored as Parse objects of class
 * GuitarHighscoreGlobal. getLeaders fetches the top rows for a song and wraps each in a
 * HighscoreItem for display. updateHighscoreGlobal compares the local best score from the user's
 * song settings against the current top rows, queues an update or a new row, and returns the
 * 0-based rank the score lands at, or -1 when it does not qualify. Both cap results at
 * MAX_RESULTS, and every write from updateHighscoreGlobal goes through applyScoreFields.
 */
package com.callavex.guitar.utils.leaderboards;

import androidx.annotation.NonNull;

import bolts.Task;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Object used in the leaderboard screen for global songs.
 */
@ParseClassName("GuitarHighscoreGlobal")
public class HighscoreGlobal extends ParseObject {

    private final static String TAG = HighscoreGlobal.class.getSimpleName();

    /**
     * Caps both the fetched row count and the rank a score can reach; a full table of 100 rows
     * that all beat the score gives -1.
     */
    public static final int MAX_RESULTS = 100;

    public HighscoreGlobal() {
        super("_Automatic");
    }

    public static Task<List<HighscoreItem>> getLeaders(String songUID) {
        ParseQuery<HighscoreGlobal> query = ParseQuery.getQuery("GuitarHighscoreGlobal");
        query.whereEqualTo("songId", songUID);
        query.orderByDescending("score");
        query.setLimit(MAX_RESULTS);
        // Fetches each row's user object along with it, so HighscoreItem can read names and
        // thumbnails without another request.
        query.include("user");
        return query.findInBackground().onSuccess(task -> {
            List<HighscoreGlobal> globalHighscores = task.getResult();
            List<HighscoreItem> items = new ArrayList<>(globalHighscores.size());
            for (HighscoreGlobal g : globalHighscores) {
                items.add(new HighscoreItem(g));
            }
            return items;
        });
    }

    @NonNull
    private static ParseQuery<HighscoreGlobal> getQuery() {
        return ParseQuery.getQuery("GuitarHighscoreGlobal");
    }

    public static Task<Integer> updateHighscoreGlobal(final String songUID) {
        // Anonymous users get -1 at once, with no query and no write.
        if (YokeeUser.isLoggedAnonymous()) {
            return Task.forResult(-1);
        }
        return Task.callInBackground(() -> {
            YokeeLog.debug(TAG, ">> updateHighscoreGlobal run");
            int position = -1;
            MySongEntry songEntry = YokeeSettings.getInstance().getMySong(songUID);
            if (songEntry == null) {
                YokeeLog.warning(TAG, "updateHighscore, Song " + songUID + " not found in my songs");
                return -1;
            }
            final int score = songEntry.getHighscore();
            YokeeLog.debug(TAG, ">> updateHighscoreGlobal score:" + score);
            // The cache policy reuses a cached result up to two minutes old, so rapid repeat calls
            // may not see rows saved just before.
            List<HighscoreGlobal> items = getQuery()
                    .whereEqualTo("songId", songUID)
                    .addDescendingOrder("score")
                    .include("user")
                    .setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK)
                    .setMaxCacheAge(TimeUnit.MINUTES.toMillis(2))
                    .setLimit(MAX_RESULTS)
                    .find();

            LeaderboardUtils.removeGlobalEntriesWithSameScore(items, score);
            // filter out untitled users
            Iterator<HighscoreGlobal> iter = items.iterator();
            while (iter.hasNext()) {
                HighscoreGlobal hs = iter.next();
                ParseUser user = hs.getParseUser("user");
                // && binds tighter than ||, so a row is dropped when its user is missing, or when
                // both firstName and fullName are empty.
                boolean remove = user == null
                        || Strings.isNullOrEmpty(user.getString("firstName"))
                        && Strings.isNullOrEmpty(user.getString("fullName"));
                if (remove) {
                    iter.remove();
                }
            }
            boolean found = false;
            // Rows are in descending score order; only the first row whose score is equal or lower
            // is acted on, and its index becomes the returned rank. Example: scores 900, 700, 500
            // with local 700 give position 1 and that row is rewritten; local 600 gives position 2
            // and a new row; local 400 falls through to the check below.
            for (int i = 0; i < items.size(); i++) {
                HighscoreGlobal item = items.get(i);
                if (!found) {
                    int itemScore = item.getInt("score");
                    if (score == itemScore) {
                        found = true;
                        position = i;
                        YokeeLog.debug(TAG, "updateHighscoreGlobal, found item score == highScore, updating");
                        applyScoreFields(item, songUID, score);
                        // saveEventually queues the write, so the task returns its position before
                        // the save completes.
                        item.saveEventually();
                    } else if (score > itemScore) {
                        YokeeLog.debug(TAG, "updateHighscoreGlobal, local score > highScore, creating new entry");
                        found = true;
                        position = i;
                        HighscoreGlobal newItem = new HighscoreGlobal();
                        applyScoreFields(newItem, songUID, score);
                        newItem.saveEventually();
                    }
                }
            }
            if (!found) {
                // No row is beaten; the score is appended as a new row at rank items.size() only
                // while the table has room.
                if (items.size() < MAX_RESULTS) {
                    YokeeLog.debug(TAG, "updateHighscoreGlobal, table NOT updated");
                    position = items.size();
                    HighscoreGlobal newItem = new HighscoreGlobal();
                    applyScoreFields(newItem, songUID, score);
                    newItem.saveEventually();
                } else {
                    YokeeLog.debug(TAG, "updateHighscoreGlobal, table NOT updated, score less then TOP 100");
                }
            } else {
                YokeeLog.debug(TAG, "updateHighscoreGlobal, table updated");
            }
            YokeeLog.debug(TAG, "<< updateHighscoreGlobal run");
            return position;
        });
    }

    /**
     * Writes the current device country, language, user and score; songId is set only when
     * non-null, which leaves an existing row's songId unchanged.
     */
    private static void applyScoreFields(ParseObject item, String songUID, int score) {
        item.put("countryCode", DeviceUtils.getCountryCode());
        item.put("locale", LanguageUtils.getCurrentLanguage());
        item.put("user", YokeeUser.getCurrentUser());
        item.put("score", score);
        if (songUID != null) {
            item.put("songId", songUID);
        }
    }
}
