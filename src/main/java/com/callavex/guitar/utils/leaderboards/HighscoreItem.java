/*
 * Display model for one leaderboard row, built either from a fetched Parse row or from the current
 * user's local song entry, so the user's own score can be shown next to others.
 */
package com.callavex.guitar.utils.leaderboards;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.LanguageUtils;
import com.parse.ParseObject;
import com.parse.ParseUser;

public class HighscoreItem {
    /**
     * These keys match the column names used by the leaderboard queries in this package.
     */
    public final static String KEY_SONG_ID = "songId";
    public final static String KEY_USER = "user";

    String countryCode;
    String locale;
    int score;
    String songId;
    ParseUser user;

    HighscoreItem(ParseObject parseObject) {
        this.countryCode = parseObject.getString("countryCode");
        this.locale = parseObject.getString("locale");
        this.score = parseObject.getInt("score");
        this.songId = parseObject.getString(KEY_SONG_ID);
        this.user = parseObject.getParseUser(KEY_USER);
    }

    private HighscoreItem() {
    }

    /**
     * Takes score and song id from the local entry and country, language and user from the current
     * device and session, with no network call.
     */
    public static HighscoreItem createForCurrentUser(MySongEntry songEntry) {
        HighscoreItem item = new HighscoreItem();
        item.countryCode = DeviceUtils.getCountryCode();
        item.locale = LanguageUtils.getCurrentLanguage();
        item.score = songEntry.getHighscore();
        item.songId = songEntry.getUID();
        item.user = YokeeUser.getCurrentUser();
        return item;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getLocale() {
        return locale;
    }

    public int getScore() {
        return score;
    }

    public String getSongId() {
        return songId;
    }

    public ParseUser getUser() {
        return user;
    }
}
