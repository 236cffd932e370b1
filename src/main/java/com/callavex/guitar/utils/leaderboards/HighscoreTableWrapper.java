/*
 * Reads and writes score tables on Parse for the leaderboards. executeQuery serves a query from
 * one in-memory entry keyed by song id, count and table, else from a cached raw REST response
 * parsed by HighscoreParser, else from a Parse query, and stores what it got as the new in-memory
 * entry. getLeaders turns those rows into HighscoreItem lists without anonymous users, while
 * saveGlobalHighscore places a new score into the global table. The async methods each start a
 * one-thread executor, hand it one task and shut it down so the thread ends after that task.
 * cleanRecentResults resets the shared static state, which prepareMemoryForResponse requires
 * before it can allocate again.
 */
package com.callavex.guitar.utils.leaderboards;

import android.os.Looper;

import com.callavex.guitar.Constants;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

@SuppressWarnings("deprecation")
public class HighscoreTableWrapper {

    public enum TABLE_NAME {

        GuitarHighscore,
        GuitarHighscoreGlobal;

        private TABLE_NAME() {
        }

        /**
         * Final and returning name(), so the Parse class queried for each constant is exactly its
         * constant name, e.g. "GuitarHighscoreGlobal".
         */
        @Override
        public final String toString() {
            return name();
        }
    }

    public static final int HIGHSCORE_DISPLAY_MAX_COUNT = 100;

    /**
     * Row limit for the global query in saveGlobalHighscore; a list that still holds this many
     * named entries after filtering does not take a score below all of them.
     */
    public static final int HIGHSCORE_GLOBAL_MAX_COUNT = 1000;

    static final String LOG_TAG = HighscoreTableWrapper.class.getSimpleName();

    /**
     * Single-entry cache whose key is a query id from buildQueryId and whose value is the rows;
     * the whole entry is replaced at once, so a reader gets a key together with the rows stored
     * for it.
     */
    private static volatile Map.Entry<String, List<ParseObject>> ramCache;

    /**
     * Guards restResponseCache while getRestResults reads and parses it; the reader waits at most
     * ten seconds for it.
     */
    static final Lock restLock = new ReentrantLock();

    /**
     * Raw JSON response keyed by query id; executeQuery clears it once it serves rows from RAM or
     * has turned a matching response into rows.
     */
    static volatile Map.Entry<String, String> restResponseCache;
    private static Map.Entry<String, Future<ParseObject>> pendingHighscoreUpdate;

    /**
     * Allocated together with responseBuffer by prepareMemoryForResponse at bufferCapacity, and
     * released by cleanRecentResults.
     */
    static char[] responseCharBuffer;
    static StringBuilder responseBuffer;

    /**
     * 1024 * 1024 = 1,048,576 chars, so the char array alone takes about 2 MB.
     */
    private static int bufferCapacity = 1024 * 1024;

    static final List<Header> restHeaders;

    static {
        List<Header> headers = new ArrayList<Header>();
        headers.add(new BasicHeader("X-Parse-Application-Id",
                Constants.PARSE_APPLICATION_ID));
        headers.add(new BasicHeader("X-Parse-REST-API-Key",
                Constants.PARSE_REST_KEY));
        // Unmodifiable so the shared header list can't be altered by any holder.
        restHeaders = Collections.unmodifiableList(headers);
    }

    private static List<ParseObject> getRestResults(final String queryId)
            throws InterruptedException {
        List<ParseObject> result = null;
        YokeeLog.debug(LOG_TAG, ">> checkRestResponce");
        // A lock timeout, a different key or a parse failure all leave the result null, which
        // makes executeQuery fall back to the Parse query.
        if (restLock.tryLock(10000, TimeUnit.MILLISECONDS)) {
            try {
                if (restResponseCache != null
                        && queryId.equals(restResponseCache.getKey())) {
                    String response = restResponseCache.getValue();
                    result = HighscoreParser.parseJsonResponse(response);
                }

            } catch (Exception e) {
                YokeeLog.error(LOG_TAG, e.getMessage());
            } finally {
                restLock.unlock();
            }
        }
        return result;
    }

    private static void populateHighscore(final ParseObject highscore,
            final String songId, final int score) {
        // Stamps device country, language and current user onto the row; songId is written only
        // when given, so an updated row otherwise keeps its stored song id.
        highscore.put("countryCode", DeviceUtils.getCountryCode());
        highscore.put("locale", LanguageUtils.getCurrentLanguage());
        highscore.put("user", YokeeUser.getCurrentUser());
        highscore.put("score", score);
        if (songId != null) {
            highscore.put("songId", songId);
        }
    }

    private static void removeAnonymousHighscoreItems(List<HighscoreItem> users) {
        YokeeLog.debug(LOG_TAG, ">>removeAnonymousUsers in size:"
                + users.size());
        for (Iterator<HighscoreItem> iterator = users.iterator(); iterator
                .hasNext();) {
            HighscoreItem item = iterator.next();
            ParseUser user = item.getUser();
            // Removal goes through the iterator so the list can shrink safely during the walk.
            if (!isNamedUser(user)) {
                iterator.remove();
            }
        }
        YokeeLog.debug(LOG_TAG, "<< removeAnonymousUsers out size:"
                + users.size());
    }

    /**
     * A user counts as named when it exists and has a non-empty firstName or fullName; a lastName
     * alone does not qualify.
     */
    private static boolean isNamedUser(final ParseUser user) {
        if (user == null) {
            return false;
        }
        String firstName = user.getString("firstName");
        String fullName = user.getString("fullName");
        return !Strings.isNullOrEmpty(firstName) || !Strings.isNullOrEmpty(fullName);
    }

    /**
     * Updates the global table:
     * an entry with the same score is modified instead of adding a new one,
     * a higher score than an entry adds a new entry,
     * with 1000 or more entries a lower score is not saved,
     * with fewer entries a lower score is saved as a new entry.
     *
     * @return the index of the entry, or -1 if the global table was not updated
     */
    static int saveGlobalHighscore(final String sondId, final int highScore) {
        int result = -1;

        YokeeLog.debug(LOG_TAG, ">> updateHighscoreGlobal score:"
                + highScore);

        try {

            YokeeLog.debug(LOG_TAG,
                    "updateHighscoreGlobal, start query highscoreGlobal");
            // Copied into a new list because executeQuery can return the very list held in
            // ramCache, and the removals below must not alter that cache.
            List<ParseObject> list = new ArrayList<ParseObject>(executeQuery(
                    sondId, HIGHSCORE_GLOBAL_MAX_COUNT,
                    TABLE_NAME.GuitarHighscoreGlobal));
            YokeeLog.debug(LOG_TAG,
                    "updateHighscoreGlobal, end query highscoreGlobal");

            // remove entries with the same score
            YokeeLog.debug(
                    LOG_TAG,
                    "updateHighscoreGlobal, before remove duplicates : "
                            + list.size());
            LeaderboardUtils.removeEntriesWithSameScorePO(list, highScore);
            YokeeLog.debug(
                    LOG_TAG,
                    "updateHighscoreGlobal, after remove duplicates : "
                            + list.size());

            // remove entries with anonymous user
            YokeeLog.debug(
                    LOG_TAG,
                    "updateHighscoreGlobal, before remove anonymous : "
                            + list.size());
            removeAnonymousParseObjects(list);
            YokeeLog.debug(
                    LOG_TAG,
                    "updateHighscoreGlobal, after remove anonymous : "
                            + list.size());

            // Trace with remaining scores [900, 700, 500], in the descending order the query asks
            // for: 700 updates the entry at index 1 and returns 1; 800 adds a new entry and
            // returns 1, the first index it beats; 400 beats no entry and goes to the branch
            // below.
            boolean updated = false;
            for (int i = 0; i < list.size(); i++) {
                ParseObject item = list.get(i);
                // Once a row is updated or added, later rows are skipped, so the loop saves at
                // most once.
                if (updated) {
                    continue;
                }

                int score = item.getInt("score");
                if (highScore == score) {
                    YokeeLog.debug(LOG_TAG,
                            "updateHighscoreGlobal, found item score == highScore, updating");
                    populateHighscore(item, sondId, highScore);
                    // saveEventually queues the save in the Parse SDK, so this method returns
                    // without waiting for the network.
                    item.saveEventually();
                    updated = true;
                    result = i;
                } else if (highScore > score) {
                    YokeeLog.debug(LOG_TAG,
                            "updateHighscoreGlobal, local score > highScore, creating new entry");
                    ParseObject highscore = new ParseObject(
                            TABLE_NAME.GuitarHighscoreGlobal.toString());
                    populateHighscore(highscore, sondId,
                            highScore);
                    highscore.saveEventually();
                    updated = true;
                    result = i;
                }
            }
            if (!updated) {
                // With [900, 700, 500] and a score of 400 the list holds 3 entries, fewer than
                // 1000, so a new entry is added and 3 is returned; with a full list the score is
                // dropped and -1 stays.
                if (list != null && list.size() >= HIGHSCORE_GLOBAL_MAX_COUNT) {
                    YokeeLog.debug(LOG_TAG,
                            "updateHighscoreGlobal, table NOT updated, score less then TOP 1000");
                } else {
                    YokeeLog.debug(LOG_TAG,
                            "updateHighscoreGlobal, table NOT updated");
                    ParseObject highscore = new ParseObject(
                            TABLE_NAME.GuitarHighscoreGlobal.toString());
                    populateHighscore(highscore, sondId,
                            highScore);
                    highscore.saveEventually();
                    // The new entry follows all remaining entries, so its index is the list size.
                    result = list.size();
                }
            } else {
                YokeeLog.debug(LOG_TAG, "updateHighscoreGlobal, table updated");
            }
            YokeeLog.debug(LOG_TAG, "<< updateHighscoreGlobal");
        } catch (Exception e) {
            YokeeLog.error(LOG_TAG,
                    "updateHighscoreGlobal, ERROR : " + e.getMessage());
            Throwable cause = e.getCause();
            if (cause != null) {
                YokeeLog.error(LOG_TAG, "updateHighscoreGlobal, ERROR cause: "
                        + cause.getMessage());
            }
            // A failure in the query or filtering reports -1, the same as a score that was not
            // saved.
            result = -1;
        }
        
        return result;
    }

    static String buildQueryId(final String songId, final int count,
            final TABLE_NAME table) {
        StringBuilder builder = new StringBuilder();
        // The id is a plain concatenation: song "abc", count 100 and GuitarHighscore give
        // "abc100GuitarHighscore"; a null song id appends "null".
        builder.append(songId);
        builder.append(count);
        builder.append(table);
        String result = builder.toString();
        YokeeLog.debug(LOG_TAG, "queryId:" + result);
        return result;
    }

    private static void removeAnonymousParseObjects(List<ParseObject> list) {
        YokeeLog.debug(LOG_TAG, ">>removeAnonymousUsers in size:"
                + list.size());
        for (Iterator<ParseObject> iterator = list.iterator(); iterator
                .hasNext();) {
            ParseObject object = iterator.next();
            ParseUser user = object.getParseUser("user");
            // A row with no user is treated as anonymous and removed.
            boolean namedUser = isNamedUser(user);

            if (!namedUser) {
                iterator.remove();
            }

        }
        YokeeLog.debug(LOG_TAG, "<< removeAnonymousUsers out size:"
                + list.size());
    }

    public static void cleanRecentResults() {
        ramCache = null;
        restResponseCache = null;
        // Resetting the parser's last score keeps a later response from losing its first item for
        // matching a score from an earlier response.
        HighscoreParser.resetLastScore();
        responseCharBuffer = null;
        responseBuffer = null;
        pendingHighscoreUpdate = null;
    }

    public static List<ParseObject> executeQuery(final String songId,
            final int count, final TABLE_NAME table) throws ParseException,
            InterruptedException {
        // Blocking work follows (the Parse find and a lock wait of up to ten seconds), so a call
        // on the main thread is refused with a RuntimeException.
        boolean onMainThread = Thread.currentThread() == Looper
                .getMainLooper().getThread();
        if (onMainThread)
            throw new RuntimeException("Not in main thread");
        YokeeLog.debug(LOG_TAG, ">> executeQuery");
        ParseQuery<ParseObject> query = ParseQuery.getQuery(table.toString());
        // A null or empty song id leaves the query unfiltered, so it ranks scores across all
        // songs.
        if (Strings.isNullOrEmpty(songId) == false) {
            query.whereEqualTo("songId", songId);
        }

        // Highest scores first, capped at count rows; including the user fetches the user object
        // with each row so its names can be checked without another request.
        query.addDescendingOrder("score").setLimit(count).include("user");
        // The SDK's query cache is used first and accepted for two minutes before the network is
        // queried.
        query.setCachePolicy(ParseQuery.CachePolicy.CACHE_ELSE_NETWORK);
        query.setMaxCacheAge(TimeUnit.MINUTES.toMillis(2));
        YokeeLog.debug(LOG_TAG,
                "executeQuery hasCache:" + query.hasCachedResult());

        List<ParseObject> result = null;
        String queryId = buildQueryId(songId, count, table);
        // A RAM hit also discards any raw REST response still held.
        if (ramCache != null && queryId.equals(ramCache.getKey())) {
            restResponseCache = null;
            YokeeLog.debug(LOG_TAG, "executeQuery has RAM cache");
            result = ramCache.getValue();
            YokeeLog.debug(LOG_TAG, "<< executeQuery");
        } else {
            ramCache = null;
            // Next source is a raw REST response with the same query id; when it parses, the rows
            // become the RAM entry and the raw text is released.
            result = getRestResults(queryId);
            YokeeLog.debug(LOG_TAG,
                    "<< checkRestResponce, results:" + (result != null));
            if (result != null) {
                restResponseCache = null;
                Map.Entry<String, List<ParseObject>> entry = new AbstractMap.SimpleEntry<String, List<ParseObject>>(
                        queryId, result);
                entry.setValue(result);
                ramCache = entry;
            } else {
                // The Parse query runs only when neither cache matched; a ParseException from it
                // reaches the caller with ramCache left null.
                result = query.find();
                Map.Entry<String, List<ParseObject>> entry = new AbstractMap.SimpleEntry<String, List<ParseObject>>(
                        queryId, result);
                ramCache = entry;
                YokeeLog.debug(LOG_TAG, "<< executeQuery");
            }
        }
        return result;
    }

    public static void executeQueryAsync(final String songId, final int count,
            final TABLE_NAME table) {
        YokeeLog.debug(LOG_TAG, ">> executeQueryAsync");
        ExecutorService es = Executors.newFixedThreadPool(1);
        es.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The rows are not returned to anyone; the call only fills ramCache for a
                    // later executeQuery.
                    executeQuery(songId, count, table);
                } catch (Exception e) {
                }
            }
        });
        // shutdown lets the queued task finish and then ends the pool's thread.
        es.shutdown();
        YokeeLog.debug(LOG_TAG, "<< executeQueryAsync");
    }

    public static void executeRestAsync(final String songId, final int count,
            final TABLE_NAME table) {
        YokeeLog.debug(LOG_TAG, ">> executeRestAsync");
        ExecutorService es = Executors.newFixedThreadPool(1);
        es.execute(new RestQueryTask(table, songId, count));
        es.shutdown();
        YokeeLog.debug(LOG_TAG, "<< executeRestAsync");
    }

    public static List<HighscoreItem> getLeaders(final String songId,
            final int count, final TABLE_NAME table) throws ParseException,
            InterruptedException {

        YokeeLog.debug(LOG_TAG, ">> getLeaders");
        List<ParseObject> parseObjects = executeQuery(songId, count,
                table);
        YokeeLog.debug(LOG_TAG, "getLeaders >>done success");
        YokeeLog.debug(LOG_TAG, "getLeaders in size:" + parseObjects.size());
        List<HighscoreItem> items = new ArrayList<HighscoreItem>();

        for (ParseObject parseObject : parseObjects) {
            HighscoreItem item = new HighscoreItem(parseObject);
            items.add(item);
        }
        // count caps the rows before anonymous ones are removed, so fewer than count items can
        // come back.
        removeAnonymousHighscoreItems(items);
        YokeeLog.debug(LOG_TAG, "getLeaders out size:" + items.size());
        return items;
    }

    public static void getLeadersAsync(final String songId, final int count,
            final TABLE_NAME table,
            final ResultCallback<List<HighscoreItem>> callback) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new GetLeadersTask(callback, songId, count, table));
        executor.shutdown();
    }

    public static void prepareMemoryForResponse() {
        YokeeLog.debug(LOG_TAG, ">> prepareMemoryForResponse");
        // A second call without cleanRecentResults in between throws, so the buffers are allocated
        // once per cycle.
        if (responseCharBuffer != null) {
            throw new IllegalStateException("already prepared, clean first");
        }

        responseCharBuffer = new char[bufferCapacity];
        responseBuffer = new StringBuilder(bufferCapacity);
        YokeeLog.debug(LOG_TAG, "<< prepareMemoryForResponse");
    }

    public static Future<ParseObject> updateHighscore(final String songId) {
        Future<ParseObject> f = null;
        ExecutorService es = Executors.newFixedThreadPool(1);
        // A repeated call for the same song id returns the future already made, so the update runs
        // once; another song id replaces the pending entry, and cleanRecentResults clears it.
        if (pendingHighscoreUpdate != null
                && songId.equals(pendingHighscoreUpdate.getKey())) {
            f = pendingHighscoreUpdate.getValue();
        } else {
            f = es.submit(new UpdateHighscoreTask(songId));
            es.shutdown();
            pendingHighscoreUpdate = new AbstractMap.SimpleEntry<String, Future<ParseObject>>(
                    songId, f);
        }
        return f;
    }
    
    /**
     * updateHighscoreGlobal(), save score to GuitarHighscoreGlobal
     * 
     * @param songId id of the song the score belongs to
     * 
     * @return future of the index of the entry, or null for an anonymous user
     * 
     */
    public static Future<Integer> updateHighscoreGlobal(final String songId) {
        Future<Integer> result = null;
        if (YokeeUser.isLoggedAnonymous()) {
            return result;
        }
        // Each call gets its own one-thread pool, so several global updates can run at the same
        // time.
        ExecutorService es = Executors.newFixedThreadPool(1);
        YokeeLog.debug(LOG_TAG, ">> updateHighscore " + songId);
        result = es.submit(new UpdateHighscoreGlobalTask(songId));
        es.shutdown();
        return result;
    }
}
