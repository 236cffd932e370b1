/*
 * Keeps the user's played songs in the settings store and syncs them with the GuitarMySong server
 * table. A fetch queries every row for the current user, newest play first, and replaces the
 * stored set; fetch blocks, while fetchAsync does the same work on a new thread. Writes go one
 * entry at a time through addSong or all at once through saveMySongsToDBAsync, and both merge a
 * local entry into a server row with populateParseObject. The shared lock keeps fetches and the
 * bulk save apart, and the fetching flag lets a waiting fetch reuse a result that ended while it
 * waited.
 */
package com.callavex.guitar.user.songs;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.uiutils.UiUtils;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MySongs {

    static final String logTag = MySongs.class.getSimpleName();
    /**
     * True while a query runs; volatile so it can be read before the lock is taken.
     */
    private volatile static boolean fetching;
    /**
     * Held by fetchFromParse and by the bulk save in SaveMySongsTask, so neither runs while the
     * other holds it.
     */
    static Object lock = new Object();

    static void refresh() throws ParseException {
        fetchFromParse();
    }

    /**
     * Replaces the stored set with an empty one; server rows are left as they are.
     */
    public static void clear() {
        YokeeSettings.getInstance().setMySongs(new HashSet<MySongEntry>());
    }

    private static void fetchFromParse() throws ParseException {
        // The query below blocks, so this must run off the UI thread; called there, it throws.
        if (UiUtils.inUiThread()) {
            throw new RuntimeException("Not in Main thread");
        }
        // Read before waiting on the lock: if a fetch was already running, this call can return
        // after it ends, provided it left a non-empty set.
        boolean fetchingLocal = fetching;

        synchronized (lock) {

            // another fetch was running and has already filled the settings
            if (fetchingLocal && !DataUtils.isNullOrEmpty(YokeeSettings.getInstance().getMySongs())) {
                return;
            }
            fetching = true;

            ParseQuery<ParseObject> q = new ParseQuery(MySongEntry.TABLE_NAME);
            q.whereEqualTo("user", YokeeUser.getCurrentUser()).addDescendingOrder(
                    MySongEntry.LAST_PLAY_DATE_KEY);

            try {
                List<ParseObject> list = q.find();
                storeFetchedSongs(list);
            } finally {
                // Cleared in finally so a failed query does not leave the flag set for the next
                // caller.
                fetching = false;
            }
        }
    }

    /**
    * Fetch the users' songs from the server. Errors are logged, not thrown.
    * This method will block the current thread until complete.
    */
    public static void fetch() {
        try {
            fetchFromParse();
        } catch (Throwable t) {
            YokeeLog.error(logTag, "fetch error : " + t.getMessage());
        }
    }

    /**
    * Fetch the users' songs from the server asynchronously and call the callback
    * to notify the completion. Does nothing if the callback is null.
    */
    public static void fetchAsync(ResultCallback<Boolean> callback) {
        if (null != callback) {
            new Thread(new FetchMySongsRunnable(callback)).start();
        }
    }

    /**
     * Keeps songs with a score above zero, skipping null entries and the tutorial song, whose id
     * is compared without case; the order is the set's iteration order, not play date.
     */
    public static List<MySongEntry> getPlayedSongs() {

        Set<MySongEntry> mySongs = YokeeSettings.getInstance().getMySongs();
        List<MySongEntry> playedSongs = new ArrayList<>();

        for (MySongEntry mySong : mySongs) {
            if (mySong != null) {
                if (mySong.getHighscore() > 0 && !YokeeApplication.getInstance().getString(R.string.tutorial_uid)
                        .equalsIgnoreCase(mySong.getUID())) {
                    playedSongs.add(mySong);
                }
            }
        }
        return playedSongs;
    }

    /**
     * True only when the song is in the user's set and either costs 0 or less or was paid with
     * coins; a VIP entry for a priced song returns false, as does a null set or no match.
     */
    public static boolean isSongUnlocked(CatalogSongEntry catalogSong) {
        Set<MySongEntry> mySongs = YokeeSettings.getInstance().getMySongs();

        if (mySongs != null) {
            for (MySongEntry entry : mySongs) {
                if (entry.getUID().equals(catalogSong.getUID())) {
                    return catalogSong.getPrice() <= 0 || PaymentType.COINS == entry.getPaymentType();
                }
            }
        }
        return false;
    }

    /**
     * Builds a new server object for every stored entry, so populateParseObject starts from empty
     * fields: the play count becomes 1 and the first-play date is now. Each coins entry also adds
     * a purchase record with price 0. The song objects are saved on an AsyncTask under the shared
     * lock, and the purchase records in the background.
     */
    public static void saveMySongsToDBAsync() {

        YokeeLog.debug(logTag, ">> saveMySongsToDBAsync");

        Set<MySongEntry> mySongs = YokeeSettings.getInstance().getMySongs();

        List<ParseObject> entries = new ArrayList<>();
        List<PurchasedSongsTable.Entry> purchasedSongsEntries = new ArrayList<>();

        for (MySongEntry mySong : mySongs) {
            ParseObject obj = new ParseObject(MySongEntry.TABLE_NAME);

            populateParseObject(obj, mySong);
            obj.put("user", YokeeUser.getCurrentUser());

            entries.add(obj);

            if (PaymentType.COINS == mySong.getPaymentType()) {
                purchasedSongsEntries.add(new PurchasedSongsTable.Entry(0, mySong.getUID()));
            }
        }
        new SaveMySongsTask(entries).execute(new Void[0]);
        PurchasedSongsTable.addAsync(purchasedSongsEntries);
        YokeeLog.debug(logTag, "<< saveMySongsToDBAsync");
    }

    /**
     * Merges a local entry into a server row: the first-play date is set only when the row has
     * none, the high score only rises, and each call raises the play count by one. For example, a
     * row with score 80 and count 3 merged with an entry scoring 50 keeps 80 and gets count 4.
     */
    static void populateParseObject(ParseObject object, MySongEntry mySong) {
        final Date firstPlayDate = object.getDate(MySongEntry.FIRST_PLAY_DATE_KEY) == null ? new Date() : null;
        if (null != firstPlayDate) {
            object.put(MySongEntry.FIRST_PLAY_DATE_KEY, firstPlayDate);
        }
        object.put(MySongEntry.LAST_PLAY_DATE_KEY, mySong.getLastPlayDate());
        object.put(MySongEntry.SONG_ID_KEY, mySong.songId);
        int oldHighestScore = object.getInt(MySongEntry.HIGHEST_SCORE_KEY);
        int newHighestScore = mySong.highScore;
        if (newHighestScore > oldHighestScore) {
            object.put(MySongEntry.HIGHEST_SCORE_KEY, newHighestScore);
        }

        // a purchase with coins is never overwritten
        Integer paymentKey = object.getInt(MySongEntry.PAYMENT_TYPE_KEY);
        // getInt reads a missing key as 0, which is VIP's code, so a row without a payment type
        // takes the entry's type.
        if (paymentKey == null || paymentKey == PaymentType.FREE.getValue()
                || paymentKey == PaymentType.VIP.getValue()) {
            object.put(MySongEntry.PAYMENT_TYPE_KEY, mySong.paymentType);
        }

        int playCount = object.getInt(MySongEntry.PLAY_COUNT_KEY);
        object.put(MySongEntry.PLAY_COUNT_KEY, ++playCount);
        object.put("user", YokeeUser.getCurrentUser());
    }

    /**
     * Rebuilds the stored set from the query result. Entries are equal by song id, and HashSet
     * keeps the first one added, so duplicate rows for a song leave the one with the latest play
     * date, given the query's descending order. A missing payment column reads as 0 and maps to
     * VIP.
     */
    private static void storeFetchedSongs(List<ParseObject> list) {
        Set<MySongEntry> mySongs = new HashSet<>(list.size());
        for (ParseObject obj : list) {
            mySongs.add(new MySongEntry.Builder(obj.getString(MySongEntry.SONG_ID_KEY)).setScore(
                    obj.getInt(MySongEntry.HIGHEST_SCORE_KEY)).setLastplayDate(obj.getDate(MySongEntry.LAST_PLAY_DATE_KEY))
                    .setPaymentType(PaymentType.fromValue(obj.getInt(MySongEntry.PAYMENT_TYPE_KEY))).create());
        }

        YokeeSettings.getInstance().setMySongs(mySongs);

        YokeeLog.debug(logTag, "saveMySongsUIDsToSettings " + mySongs);
    }

    /**
     * Updates the stored set at once, then starts a thread that merges the entry into its server
     * row; the caller does not wait for the save.
     */
    static void addSong(MySongEntry song) {
        YokeeSettings.getInstance().addMySong(song);
        new Thread(new SaveMySongEntryRunnable(song)).start();
    }
}
