/*
 * Turns a JSON query response holding a "results" array into unsaved ParseObject rows for the
 * global high-score table, each with a ParseUser built from its nested "user" object.
 * parseJsonResponse walks the array and hands each item to parseHighscore, which drops an item
 * whose score repeats the previous one and calls parseUser for the user. All timestamps are read
 * with one shared UTC formatter. The previous score lives in static state that only resetLastScore
 * clears, so the repeat check carries over from one response to the next.
 */
package com.callavex.guitar.utils.leaderboards;

import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class HighscoreParser {

    /**
     * The pattern has no zone field. parseObject stops at the end of the pattern, so a trailing
     * "Z" is ignored and the time is read in UTC.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.ENGLISH);

    static {
        // Fixing the zone makes a time such as 12:00:00.000 map to noon UTC whatever the device
        // zone is.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private static final String simpleClassName = HighscoreParser.class.getSimpleName();
    
    /**
     * Score of the last item kept; -1 means no item has been seen since the last reset.
     */
    private static int lastScore = -1;

    static List<ParseObject> parseJsonResponse(final String json)
            throws Exception {
        YokeeLog.debug(simpleClassName, ">> parseJsonResponse");
        JSONObject root = new JSONObject(json);
        JSONArray resultArray = root.optJSONArray("results");
        // Sized to the array length; skipped items simply leave the list shorter.
        ArrayList<ParseObject> data = new ArrayList<ParseObject>(resultArray.length());
        JSONObject item;

        for (int i = 0; i < resultArray.length(); i++) {
            item = resultArray.getJSONObject(i);
            ParseObject object = parseHighscore(item);
            if (object == null){
                continue;
            }
            data.add(object);
        }
        YokeeLog.debug(simpleClassName, "<< parseJsonResponse");
        return data;
    }

    /* skips an item whose score equals the score of the previous item */
    synchronized private static ParseObject parseHighscore(
            final JSONObject object) throws Exception {
        // Being synchronized serializes both the lastScore check and every use of the shared
        // SimpleDateFormat, which parseUser also reaches only from inside this method.
        if (object.optString("objectId") == null) {
            throw new Exception("JSON is not a parseObject, objectId missing");
        }
        
        int score = object.optInt("score", 0);
        
        // Example: scores 500, 500, 400 in that order give rows for 500 and 400. A score of -1
        // does not cause a skip, because -1 also marks the unset state.
        if (lastScore != -1 && lastScore == score){
            return null;
        }
        lastScore = score;

        ParseObject highscore = new ParseObject(
                HighscoreTableWrapper.TABLE_NAME.GuitarHighscoreGlobal.toString());
        try {
            highscore.put("countryCode",
                    object.optString("countryCode", ""));
            // A missing timestamp falls back to the default string; a present but malformed one
            // throws java.text.ParseException, which is wrapped below.
            highscore.put(
                    "createdAt",
                    dateFormat.parseObject(object.optString("createdAt",
                            "2015-01-20T01:20:13.144Z")));
            highscore.put("locale", object.optString("locale", ""));
            highscore.put("score", score);
            highscore.put("songId", object.optString("songId", ""));
            highscore.put(
                    "updatedAt",
                    dateFormat.parseObject(object.optString("updatedAt",
                            "2015-01-20T01:20:13.145Z")));
            highscore.setObjectId(object.optString("objectId"));
            // optJSONObject gives null for a missing or non-object user value, so the field is
            // then left unset.
            JSONObject user = object.optJSONObject("user");
            if (user != null) {
                highscore.put("user", parseUser(user));
            }

        } catch (ParseException e) {
            throw new Exception("Parse date format exception",
                    e);
        }
        return highscore;
    }
    
    static void resetLastScore(){
        lastScore = -1;
    }

    private static ParseUser parseUser(final JSONObject object)
            throws Exception {
        if (object.optString("objectId") == null) {
            throw new Exception("JSON is not a parseObject, objectId missing");
        }

        ParseUser user = new ParseUser();
        try {
            user.put("createdAt",
                    dateFormat.parseObject(object.optString("createdAt",
                            "2015-01-20T01:20:13.144Z")));
            user.put("updatedAt",
                    dateFormat.parseObject(object.optString("updatedAt",
                            "2015-01-20T01:20:13.145Z")));
            user.put("pianoSubscriptionActive",
                    object.optBoolean("pianoSubscriptionActive", false));
            
            // optString returns an empty string when the key is absent, so the thumbnail url is
            // tried when avatarURL is missing or empty; if neither yields a URL, avatarURL stays
            // unset on the user.
            String avatarURL = object.optString("avatarURL");

            if (Strings.isNullOrEmpty(avatarURL)) {

                JSONObject thumbnail = object.optJSONObject("thumbnail");

                if (thumbnail != null) {
                    avatarURL = thumbnail.optString("url", "");
                    if (!Strings.isNullOrEmpty(avatarURL)) {
                        user.put("avatarURL", avatarURL);
                    }
                }
            } else {
                user.put("avatarURL", object.optString("avatarURL"));
            }
            user.put("firstName", object.optString("firstName", ""));
            user.put("lastName", object.optString("lastName", ""));
            user.put("fullName", object.optString("fullName", ""));
            user.setObjectId(object.optString("objectId"));
        } catch (ParseException e) {
            throw new Exception("Parse date format exception",
                    e);
        }
        return user;
    }
}
