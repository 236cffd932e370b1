package com.callavex.guitar.utils.leaderboards;

import bolts.Task;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

/**
 * Object used in the leaderboard screen for my songs.
 */
@ParseClassName("GuitarHighscore")
public class Highscore extends ParseObject {

    private static final String TAG = Highscore.class.getSimpleName();

    public Highscore() {
        // "_Automatic" makes Parse take the class name from the @ParseClassName annotation.
        super("_Automatic");
    }

    /**
     * Fetches one GuitarHighscore row by its object id in the background.
     */
    public static Task<Highscore> findById(String objectId) {
        ParseQuery<Highscore> query = ParseQuery.getQuery("GuitarHighscore");
        return query.getInBackground(objectId);
    }

    /**
     * Added the song highscore to the table
     *
     * @param songUID
     */
    public static Task<Highscore> updateHighscore(final String songUID) {
        YokeeLog.debug(TAG, ">> updateHighscore run");
        MySongEntry songEntry = YokeeSettings.getInstance().getMySong(songUID);
        // Without a local entry for this song there is nothing to upload, so the task completes
        // with null.
        if (songEntry == null) {
            return Task.forResult(null);
        }
        ParseQuery<Highscore> query = ParseQuery.getQuery("GuitarHighscore");
        query.whereEqualTo("songId", songUID);
        query.whereEqualTo("user", YokeeUser.getCurrentUser());
        // Highest score first, so getFirstInBackground returns this user's best row for the song.
        query.addDescendingOrder("score");
        return query.getFirstInBackground().continueWith(task -> {
            // A failed query is logged and the task yields null without saving anything. A user
            // with no row yet gets OBJECT_NOT_FOUND, and a new row is made below.
            if (task.isFaulted() && !(task.getError() instanceof ParseException
                    && ((ParseException) task.getError()).getCode() == ParseException.OBJECT_NOT_FOUND)) {
                YokeeLog.error(TAG, task.getError());
                return null;
            }
            Highscore userHighScore = task.getResult();
            if (userHighScore != null) {
                int score = userHighScore.getInt("score");
                // Equal scores also rewrite the row, which refreshes its date.
                if (songEntry.getHighscore() >= score) {
                    YokeeLog.debug(TAG, "updateHighscore, !new record!, updating highscore");
                    userHighScore.put("score", songEntry.getHighscore());
                    userHighScore.put("date", new Date());
                } else {
                    YokeeLog.debug(TAG, "updateHighscore, remote highscore >= local highscore");
                }
            } else {
                YokeeLog.debug(TAG, "updateHighscore, remote highscore == null, creating new highscore");
                userHighScore = new Highscore();
                userHighScore.put("date", new Date());
                userHighScore.put("score", songEntry.getHighscore());
                userHighScore.put("songId", songUID);
                userHighScore.put("user", YokeeUser.getCurrentUser());
            }
            YokeeLog.debug(TAG, "updateHighscore, save highscore item");
            // Artist and title are copied only when the song is in the catalog; otherwise they
            // keep their stored values.
            CatalogSongEntry songEntry1 = YokeeSettings.getInstance().getSongByUID(songUID);
            if (songEntry1 != null) {
                userHighScore.put("artist", songEntry1.getSongArtist());
                userHighScore.put("title", songEntry1.getSongTitle());
            }
            // The save is awaited, so a new row has its objectId (the challenge link) when the task
            // completes; a failed save faults the task.
            userHighScore.save();
            YokeeLog.debug(TAG, "<< updateHighscore run");
            return userHighScore;
        });
    }

}
