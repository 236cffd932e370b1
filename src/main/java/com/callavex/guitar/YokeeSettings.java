/*
 * Reads and writes settings through one private SharedPreferences file. Each value is stored as
 * its toString text and parsed back on read, so a missing key gives the caller's default. Numbers
 * also fall back when their text cannot be parsed, and JSON arrays are turned into objects with
 * Gson. The catalog, My Songs and purchase items are also kept parsed in memory. Only setCatalog,
 * setMySongs, setPurchaseItems and setSetting for "purchaseItems" refresh those caches, so
 * changing these keys any other way leaves a stale copy. A few keys hold Android string sets
 * instead of text and are handled only by the string-set helpers.
 */
package com.callavex.guitar;

import android.content.Context;
import android.content.SharedPreferences;

import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.PlayRewardItem;
import com.callavex.guitar.wrappers.PlayRewardItemType;
import com.callavex.guitar.wrappers.PlaylistEntry;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;
import com.callavex.guitar.wrappers.purchase.RewardItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The app's persistent settings. The downloaded config merges into it through setSetting, and the
 * app's own state (run counts, flags, My Songs, the catalog) is kept beside it. Every value is
 * stored as text in one SharedPreferences file; JSON arrays and objects keep their JSON text.
 *
 * Config keys read here (any section of the config file):
 *   catalogUrl, midiFilesPath, audioFilesPath, videoFilesPath, soundFontFilesPath, remoteSoundFonts[],
 *   helpCenterUrl, helpCenterRawData, supportEmail, supportEmailMessage, friendsInviteMessage,
 *   suggestedSearchTerms[], rewardSongsUids[], rewardItems[] (RewardItem), playRewards[] (PlayRewardItem),
 *   purchaseItems[] (PurchaseItemWrapper), songbookEntries[] ({uid, title}; per language section),
 *   maxSignupLaterCount, maxOfflineDaysBeforePopup, serviceMessageId, serviceMessageActive,
 *   serviceMessageNudge, serviceMessageTerminatesApp, serviceMessageTitle, serviceMessageText,
 *   newVersionAlert, newVersionDetails, newVersionAllowSkip, newVersionMessage, rateUsType,
 *   minRunCountForRateUs, minSongsForRateUs, minIntervalBetweenRateUsMinutes, showAdsSessionThreshold,
 *   showBannerAds, interstitialsVendor, interstitialsIntervalSeconds, preRollsEnabled, minSongsBeforePreroll,
 *   minSecondsBetweenPrerolls, rankMinPlayCount, rankMinHitRate, rankMinTiming, stopNotesOnBeginnerMode,
 *   stopNotesOnMediumMode, stopNotesOnHardMode, skipVip, skipPaying, logLevel, logToFile.
 * The catalog's "playlists" array is stored under "playlists".
 */
public class YokeeSettings {

    /**
     * Private mode: only this app can read the file.
     */
    private static final String PREFS_NAME = "yokee_settings";

    private static YokeeSettings instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    /**
     * Parsed caches of stored JSON, filled lazily by their getters. Null means not read yet; for
     * the catalog and purchase items it can also mean nothing was stored.
     */
    private CatalogSongEntry[] catalogSongs;
    private Set<MySongEntry> mySongs;
    private List<PurchaseItemWrapper> purchaseItems;
    /**
     * Not persisted, so it starts false in every new process.
     */
    private boolean serviceMessageShowedInSession;

    private YokeeSettings(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized YokeeSettings getInstance() {
        if (instance == null) {
            // Uses the application instance, so the first call must come after the application's
            // onCreate has set it.
            instance = new YokeeSettings(YokeeApplication.getInstance());
        }
        return instance;
    }

    // ---- storage ----

    /**
     * Stores a config value under its key. JSONObject.NULL or null removes the key.
     */
    public synchronized void setSetting(String key, Object value) {
        // A JSON null from the config removes the key, so getters fall back to their defaults
        // instead of reading the text "null".
        if (value == null || value == JSONObject.NULL) {
            prefs.edit().remove(key).apply();
        } else {
            // Every value becomes its toString text. Boolean true is stored as "true", a long as
            // its digits, and a JSONArray or JSONObject as its JSON. The typed getters parse that
            // text back.
            prefs.edit().putString(key, value.toString()).apply();
        }
        // Only the purchase items cache is dropped here. The catalog and My Songs caches are
        // refreshed only through their own setters.
        if ("purchaseItems".equals(key)) {
            purchaseItems = null;
        }
    }

    private String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    private long getLong(String key, long def) {
        String value = getString(key, null);
        try {
            // Parsed through double so decimal text such as "30.0" is accepted. The cast drops the
            // fraction, so "2.9" gives 2. Missing or unparsable text gives def.
            return value == null ? def : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private int getInt(String key, int def) {
        // Narrowed from long, so a stored value beyond int range keeps only its low 32 bits.
        return (int) getLong(key, def);
    }

    private boolean getBoolean(String key, boolean def) {
        String value = getString(key, null);
        // Boolean.parseBoolean is true only for "true" in any letter case. Other stored text, such
        // as "1" or "yes", reads as false, not as def.
        return value == null ? def : Boolean.parseBoolean(value);
    }

    private <T> T getJson(String key, java.lang.reflect.Type type) {
        String value = getString(key, null);
        if (value == null) {
            return null;
        }
        try {
            // Gson throws on malformed JSON or a shape that does not fit type, and that case reads
            // as missing.
            return gson.fromJson(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<String> getStringList(String key) {
        // A missing or unreadable list comes back empty, never null, as a fresh list the caller
        // may change.
        String[] values = getJson(key, String[].class);
        return values == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(values));
    }

    private Set<String> getStringSet(String key) {
        // The set SharedPreferences returns must not be modified, so a copy is returned. These
        // keys are written with putStringSet, never with setSetting.
        return new HashSet<String>(prefs.getStringSet(key, new HashSet<String>()));
    }

    private void addToStringSet(String key, String value) {
        Set<String> set = getStringSet(key);
        set.add(value);
        // The whole set is written back each time. Adding a value already present leaves the set
        // as it was.
        prefs.edit().putStringSet(key, set).apply();
    }

    // ---- config file and catalog ----

    public boolean getWasConfigDownloaded() {
        return getBoolean("configFileWasDownloaded", false);
    }

    public void setConfigFileWasDownloaded() {
        setSetting("configFileWasDownloaded", true);
    }

    public String getCatalogURL() {
        return getString("catalogUrl", null);
    }

    public synchronized void setCatalog(JSONArray catalog) {
        setSetting("catalog", catalog);
        // The parsed copy is dropped after storing, so the next getCatalogSongs parses the new
        // JSON.
        catalogSongs = null;
    }

    /**
     * The stored catalog, or null when none was ever stored.
     */
    public synchronized CatalogSongEntry[] getCatalogSongs() {
        if (catalogSongs == null) {
            // Parsed once and then reused. If the stored catalog cannot be parsed, the cache stays
            // null and parsing is tried again on every call.
            catalogSongs = getJson("catalog", CatalogSongEntry[].class);
        }
        return catalogSongs;
    }

    public CatalogSongEntry getSongByUID(String uid) {
        CatalogSongEntry[] songs = getCatalogSongs();
        // Linear search in catalog order; the first entry whose UID matches is returned. A null
        // uid or a missing catalog gives null.
        if (songs != null && uid != null) {
            for (CatalogSongEntry song : songs) {
                if (uid.equals(song.getUID())) {
                    return song;
                }
            }
        }
        return null;
    }

    public List<CatalogSongEntry> getSongsByUID(List<String> uids) {
        List<CatalogSongEntry> songs = new ArrayList<CatalogSongEntry>();
        // UIDs with no catalog entry are skipped, so the result can be shorter than uids; it keeps
        // their order.
        for (String uid : uids) {
            CatalogSongEntry song = getSongByUID(uid);
            if (song != null) {
                songs.add(song);
            }
        }
        return songs;
    }

    public PlaylistEntry[] getSongbookEntries() {
        return getJson("playlists", PlaylistEntry[].class);
    }

    /**
     * Keeps, per language, the JSON text of that section's songbookEntries.
     */
    public void saveSongbookLanguagesNames(HashMap<String, String> names) {
        // Stored as one JSONObject mapping language code to JSON text, which
        // getSongbookEntriesNames reads back as a map of strings.
        setSetting("songbookLanguagesNames", new JSONObject(names));
    }

    /**
     * The songbook pages, uid to title in config order, for the UI language (else the device
     * language, else "en"). Null when the config named none.
     */
    public Map<String, String> getSongbookEntriesNames() {
        // The anonymous TypeToken subclass carries the generic Map<String, String> type to Gson.
        Map<String, String> byLanguage = getJson("songbookLanguagesNames", new TypeToken<Map<String, String>>() {
        }.getType());
        if (byLanguage == null) {
            return null;
        }
        String language = getCurrentUiLanguage();
        // The stored UI language defaults to empty text, which this check treats as no language.
        if (language == null || language.isEmpty()) {
            language = Locale.getDefault().getLanguage();
        }
        // A language with no section falls back to "en". Example: UI language "fr" with only "en"
        // and "de" sections uses "en"; with no "en" section either, the method returns null.
        String entries = byLanguage.containsKey(language) ? byLanguage.get(language) : byLanguage.get("en");
        if (entries == null) {
            return null;
        }
        // LinkedHashMap keeps the array's order. A repeated uid keeps its first position but takes
        // the later title.
        Map<String, String> names = new LinkedHashMap<String, String>();
        try {
            JSONArray array = new JSONArray(entries);
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                // A missing title gives "" through optString. An entry without a uid makes
                // getString throw, and the whole result becomes null.
                names.put(entry.getString("uid"), entry.optString("title"));
            }
        } catch (Exception e) {
            return null;
        }
        return names;
    }

    public List<String> getSuggestedSearchTerms() {
        return getStringList("suggestedSearchTerms");
    }

    // ---- download paths ----

    public String getMidiFilePath() {
        // Empty text rather than null when the config gives no path; the three other path getters
        // do the same.
        return getString("midiFilesPath", "");
    }

    public String getAudioFilesPath() {
        return getString("audioFilesPath", "");
    }

    public String getVideoFilesPath() {
        return getString("videoFilesPath", "");
    }

    public String getSoundFontFilePath() {
        return getString("soundFontFilesPath", "");
    }

    public String[] getRemoteSoundFonts() {
        List<String> names = getStringList("remoteSoundFonts");
        // An empty array when the config lists none.
        return names.toArray(new String[names.size()]);
    }

    // ---- run state ----

    public int getApplicationRunCount() {
        return getInt("applicationRunCount", 0);
    }

    public void incrementApplicationRunCount() {
        // Stored as the number's text; the first call on a fresh install writes 1.
        setSetting("applicationRunCount", getApplicationRunCount() + 1);
    }

    public void updateLastApplicationRunTime() {
        // Wall-clock milliseconds, read back through getLastApplicationRunTimeTime.
        setSetting("lastApplicationRunTime", System.currentTimeMillis());
    }

    public long getLastApplicationRunTimeTime() {
        return getLong("lastApplicationRunTime", 0);
    }

    /**
     * True until the first song has been played.
     */
    public boolean isFirstTimeStart() {
        // True while the key is absent; setFirstTimePlayed writes false and nothing here sets it
        // back.
        return getBoolean("firstTimeStart", true);
    }

    public void setFirstTimePlayed() {
        setSetting("firstTimeStart", false);
    }

    public void incrementSignupLaterCount() {
        setSetting("signupLaterCount", getInt("signupLaterCount", 0) + 1);
    }

    public boolean isSignupLaterCountGreaterThanMax() {
        // maxSignupLaterCount defaults to 0. Without it in the config, the first
        // incrementSignupLaterCount already makes this true (1 > 0).
        return getInt("signupLaterCount", 0) > getInt("maxSignupLaterCount", 0);
    }

    public long getLastConnectionDateMillis() {
        return getLong("lastConnectionDate", 0);
    }

    public void setLastConnectionDate(long millis) {
        setSetting("lastConnectionDate", millis);
    }

    public long getMaxOfflineTimeBeforePopupMillis() {
        // The config gives days. Without it the default is 30 days, which is 2,592,000,000 ms.
        return TimeUnit.DAYS.toMillis(getLong("maxOfflineDaysBeforePopup", 30));
    }

    // ---- My Songs ----

    public synchronized Set<MySongEntry> getMySongs() {
        // Returns the cached set itself. Changes a caller makes to it show in later reads but are
        // not saved until setMySongs.
        if (mySongs == null) {
            MySongEntry[] stored = getJson("mySongs", MySongEntry[].class);
            mySongs = stored == null ? new HashSet<MySongEntry>() : new HashSet<MySongEntry>(Arrays.asList(stored));
        }
        return mySongs;
    }

    public synchronized void setMySongs(Set<MySongEntry> songs) {
        // Copied so later changes to the caller's set do not touch the cache. The cache and
        // storage both change before the method returns.
        mySongs = new HashSet<MySongEntry>(songs);
        setSetting("mySongs", gson.toJson(mySongs));
    }

    /**
     * Replaces the entry with the same song id, if any, keeping its higher score and a purchase with
     * coins, as the server's copy does (MySongs.populateParseObject).
     */
    public synchronized void addMySong(MySongEntry song) {
        // Works on a copy, so the cached set is only replaced through setMySongs.
        Set<MySongEntry> songs = new HashSet<MySongEntry>(getMySongs());
        MySongEntry old = getMySong(song.getUID());
        if (old != null) {
            // Example: if the stored entry has 900 and the new one has 700, the new entry is saved
            // with 900. A song with no stored entry keeps its own score.
            song.setHighScore(Math.max(song.getHighscore(), old.getHighscore()));
            // Once a stored copy was paid with coins, the new entry keeps COINS, whatever its own
            // payment type.
            if (PaymentType.COINS == old.getPaymentType()) {
                song.setPaymentType(PaymentType.COINS);
            }
        }
        // HashSet.add keeps an existing equal element and drops the new one. Removing first makes
        // the new object, with its merged score, the one that is stored.
        songs.remove(song);
        songs.add(song);
        setMySongs(songs);
    }

    public MySongEntry getMySong(String uid) {
        for (MySongEntry song : getMySongs()) {
            // Matches by UID alone. Entries with a null UID are skipped, and a null uid finds
            // nothing.
            if (song.getUID() != null && song.getUID().equals(uid)) {
                return song;
            }
        }
        return null;
    }

    // ---- user and Parse session ----

    public String getUserIdForMergeBalance() {
        return getString("userIdForMergeBalance", "");
    }

    public void setUserIdForMergeBalance(String userId) {
        setSetting("userIdForMergeBalance", userId);
    }

    public boolean isParseUsingNewSessionToken() {
        return getBoolean("parseUsingNewSessionToken", false);
    }

    public void setParseUsingNewSessionToken() {
        // Sets the flag to true; the boolean overload can also clear it.
        setParseUsingNewSessionToken(true);
    }

    public void setParseUsingNewSessionToken(boolean value) {
        setSetting("parseUsingNewSessionToken", value);
    }

    // ---- subscription and purchases ----

    public void setSubscriptionExist(boolean exist) {
        setSetting("subscriptionExist", exist);
    }

    public boolean isSubscriptionExist() {
        return getBoolean("subscriptionExist", false);
    }

    public String getCurrentSubscriptionItem() {
        return getString("currentSubscriptionItem", "");
    }

    public void setCurrentSubscriptionItem(String item) {
        setSetting("currentSubscriptionItem", item);
    }

    public String getCurrentSubscriptionType() {
        return getString("currentSubscriptionType", "");
    }

    public void setCurrentSubscriptionType(String type) {
        setSetting("currentSubscriptionType", type);
    }

    /**
     * The order id of the subscription stored on the user's Balance row, or null.
     */
    public String getSubscriptionOrderId() {
        // Asks BalanceTableWrapper on every call; nothing about it is kept in these preferences.
        return BalanceTableWrapper.getInstance().getCurrentSubscriptionOrder();
    }

    public void setVipExpirationDate(Date date) {
        // Stored as epoch milliseconds. Null removes the key, which isVipExpired then reads as 0.
        setSetting("vipExpirationDate", date == null ? null : date.getTime());
    }

    /**
     * True once a stored VIP expiration date has passed.
     */
    public boolean isVipExpired() {
        long expiration = getLong("vipExpirationDate", 0);
        // 0 means no date, so a user without a stored expiration is never expired. Otherwise the
        // result is true as soon as the current time passes the stored value.
        return expiration > 0 && expiration < System.currentTimeMillis();
    }

    public boolean shouldSkipVip() {
        return getBoolean("skipVip", false);
    }

    public boolean shouldSkipPaying() {
        return getBoolean("skipPaying", false);
    }

    public synchronized List<PurchaseItemWrapper> getPurchaseItems() {
        // Cached after the first successful read. Returns null, and tries again on the next call,
        // when nothing is stored or it fails to parse.
        if (purchaseItems == null) {
            PurchaseItemWrapper[] items = getJson("purchaseItems", PurchaseItemWrapper[].class);
            purchaseItems = items == null ? null : new ArrayList<PurchaseItemWrapper>(Arrays.asList(items));
        }
        return purchaseItems;
    }

    public synchronized void setPurchaseItems(List<PurchaseItemWrapper> items) {
        // setSetting clears the cache first, so the assignment after it leaves the caller's own
        // list cached, not a copy.
        setSetting("purchaseItems", gson.toJson(items));
        purchaseItems = items;
    }

    public void setAwardCoinsPopupActivated(boolean activated) {
        setSetting("awardCoinsPopupActivated", activated);
    }

    public void setSponsorpayWasUsed() {
        setSetting("sponsorpayWasUsed", true);
    }

    // ---- rewards ----

    private RewardItem getRewardItem(RewardItem.RewardItemType type) {
        // Parsed from storage on every call. Returns the first item of the requested type, in
        // array order.
        RewardItem[] items = getJson("rewardItems", RewardItem[].class);
        if (items != null) {
            for (RewardItem item : items) {
                if (item.getItemType() == type) {
                    return item;
                }
            }
        }
        return null;
    }

    public RewardItem getRewardItemFBConnect() {
        return getRewardItem(RewardItem.RewardItemType.FBCONNECT);
    }

    /**
     * The coins of the "initialBalance" reward item, or 0 without one.
     */
    public int getInitialBalance() {
        RewardItem item = getRewardItem(RewardItem.RewardItemType.INITIALBALANCE);
        // A missing coin count gives 0 instead of failing when the Integer is unboxed.
        return item == null || item.getCointsCount() == null ? 0 : item.getCointsCount();
    }

    /**
     * The play reward whose name holds the level word ("easy", "medium" or "hard") and the given
     * kind.
     */
    private PlayRewardItem getPlayReward(String level, PlayRewardItemType type) {
        PlayRewardItem[] items = getJson("playRewards", PlayRewardItem[].class);
        if (items != null) {
            for (PlayRewardItem item : items) {
                // Lower-cased with Locale.US so the match does not depend on the device locale. A
                // name such as "Medium Hit Rate" matches level "medium", items without a name are
                // skipped, and the first match in array order wins.
                if (item.getName() != null && item.getName().toLowerCase(Locale.US).contains(level)
                        && item.getRewardItemType() == type) {
                    return item;
                }
            }
        }
        return null;
    }

    public PlayRewardItem getEasyHitRateReward() {
        return getPlayReward("easy", PlayRewardItemType.HITRATE);
    }

    public PlayRewardItem getEasyTimingReward() {
        return getPlayReward("easy", PlayRewardItemType.TIMING);
    }

    public PlayRewardItem getEasyDurationReward() {
        return getPlayReward("easy", PlayRewardItemType.DURATION);
    }

    public PlayRewardItem getMediumHitRateReward() {
        return getPlayReward("medium", PlayRewardItemType.HITRATE);
    }

    public PlayRewardItem getMediumTimingReward() {
        return getPlayReward("medium", PlayRewardItemType.TIMING);
    }

    public PlayRewardItem getMediumDurationReward() {
        return getPlayReward("medium", PlayRewardItemType.DURATION);
    }

    public PlayRewardItem getHardHitRateReward() {
        return getPlayReward("hard", PlayRewardItemType.HITRATE);
    }

    public PlayRewardItem getHardTimingReward() {
        return getPlayReward("hard", PlayRewardItemType.TIMING);
    }

    public PlayRewardItem getHardDurationReward() {
        return getPlayReward("hard", PlayRewardItemType.DURATION);
    }

    public List<String> getRewardSongsUids() {
        return getStringList("rewardSongsUids");
    }

    /**
     * The rank shows after enough plays since the last rank alert, with a good enough hit rate
     * and timing.
     */
    public boolean canShowRank(int hitRatePercentage, int timingPercentage) {
        // With the defaults 1, 50 and 50: a user with 0 counted plays is refused, and one with 2
        // plays, a 60% hit rate and 40% timing is refused on timing. resetUserPlayCount sets the
        // play count back to 0.
        return getInt("userPlayCount", 0) >= getInt("rankMinPlayCount", 1)
                && hitRatePercentage >= getInt("rankMinHitRate", 50)
                && timingPercentage >= getInt("rankMinTiming", 50);
    }

    public void incrementUserPlayCount() {
        setSetting("userPlayCount", getInt("userPlayCount", 0) + 1);
    }

    public void resetUserPlayCount() {
        setSetting("userPlayCount", 0);
    }

    // ---- ads ----

    public int getShowAdsSessionThreshold() {
        // Defaults to 3 when the config leaves it out.
        return getInt("showAdsSessionThreshold", 3);
    }

    public boolean needShowBannerAds() {
        return getBoolean("showBannerAds", true);
    }

    public String getInterstitialsVendor() {
        return getString("interstitialsVendor", "facebook");
    }

    /** In seconds. */
    public long getInterstitialsInterval() {
        return getLong("interstitialsIntervalSeconds", 300);
    }

    public long getLastInterstitialTime() {
        return getLong("lastInterstitialTime", 0);
    }

    public void setLastInterstitialTime(long millis) {
        setSetting("lastInterstitialTime", millis);
    }

    public boolean isPreRollsEnabled() {
        return getBoolean("preRollsEnabled", false);
    }

    public int minSongsBeforePreroll() {
        return getInt("minSongsBeforePreroll", 2);
    }

    public long minTimeBetweenPrerollsInSeconds() {
        return getLong("minSecondsBetweenPrerolls", 300);
    }

    public long getLastPrerollTimeInSeconds() {
        return getLong("lastPrerollTime", 0);
    }

    public void setLastPreRollTimeInSeconds(long seconds) {
        setSetting("lastPrerollTime", seconds);
    }

    // ---- offers and referral ----

    public boolean isInstallOfferCompleted(String packageName) {
        // Each of these keys holds a string set of package names. A name is added once and never
        // removed here.
        return getStringSet("installOffersCompleted").contains(packageName);
    }

    public void setInstallOfferCompleted(String packageName) {
        addToStringSet("installOffersCompleted", packageName);
    }

    public boolean isOfferRewardReceived(String packageName) {
        return getStringSet("offerRewardsReceived").contains(packageName);
    }

    public void setOfferRewardReceived(String packageName) {
        addToStringSet("offerRewardsReceived", packageName);
    }

    public boolean isYokeeBroadcastSent() {
        return getBoolean("yokeeBroadcastSent", false);
    }

    public void setYokeeBroadcastSent() {
        setSetting("yokeeBroadcastSent", true);
    }

    public boolean songPlayedActionSent() {
        return getBoolean("songPlayedActionSent", false);
    }

    public void setSongPlayedActionSent() {
        setSetting("songPlayedActionSent", true);
    }

    // ---- service message ----

    public String getServiceMessageId() {
        return getString("serviceMessageId", "");
    }

    public boolean isServiceMessageActive() {
        return getBoolean("serviceMessageActive", false);
    }

    public boolean isServiceMessageNudge() {
        return getBoolean("serviceMessageNudge", false);
    }

    public boolean isServiceMessageTerminatesApp() {
        return getBoolean("serviceMessageTerminatesApp", false);
    }

    public CharSequence getServiceMessageTitle() {
        return getString("serviceMessageTitle", "");
    }

    public CharSequence getServiceMessageText() {
        return getString("serviceMessageText", "");
    }

    public boolean isServiceMessageShowed(String id) {
        // Remembers every service message id ever shown, across sessions, unlike the in-memory
        // flag below.
        return getStringSet("serviceMessagesShowed").contains(id);
    }

    public void serviceMessageShowed(String id) {
        addToStringSet("serviceMessagesShowed", id);
    }

    /** Kept in memory: a new process is a new session. */
    public boolean isServiceMessageShowedInSession() {
        return serviceMessageShowedInSession;
    }

    public void setServiceMessageShowedInSession(boolean showed) {
        serviceMessageShowedInSession = showed;
    }

    // ---- new version ----

    public boolean getNewVersionAlert() {
        return getBoolean("newVersionAlert", false);
    }

    public String getNewVersionDetails() {
        return getString("newVersionDetails", "");
    }

    public boolean getNewVersionAllowSkip() {
        // Defaults to true, so a new version alert can be skipped unless the config says
        // otherwise.
        return getBoolean("newVersionAllowSkip", true);
    }

    public String getNewVersionMessage() {
        return getString("newVersionMessage", "");
    }

    // ---- rate us ----

    public String getRateUsType() {
        return getString("rateUsType", "dialog");
    }

    public int getMinRunCountForRateUs() {
        return getInt("minRunCountForRateUs", 3);
    }

    public int getMinSongsForRateUs() {
        return getInt("minSongsForRateUs", 3);
    }

    /** In minutes. */
    public long getMinIntervalBetweenRateus() {
        // The default of 1440 minutes is one day.
        return getLong("minIntervalBetweenRateUsMinutes", 1440);
    }

    public long getRateUsShownTime() {
        return getLong("rateUsShownTime", 0);
    }

    public void setRateUsShownTime() {
        // Wall-clock milliseconds, while the interval above is in minutes, so anything comparing
        // the two must convert one of them.
        setSetting("rateUsShownTime", System.currentTimeMillis());
    }

    public boolean hasRatedUs() {
        return getBoolean("hasRatedUs", false);
    }

    public void setHasRatedUs() {
        setSetting("hasRatedUs", true);
    }

    public boolean hasVisitedReportAProblem() {
        return getBoolean("hasVisitedReportAProblem", false);
    }

    public void setHasVisitedReportAProblem() {
        setSetting("hasVisitedReportAProblem", true);
    }

    // ---- notifications and language ----

    public boolean isNotificationNewSongsEnabled() {
        return getBoolean("notificationNewSongs", true);
    }

    public void setNotificationNewSongs(boolean enabled) {
        setSetting("notificationNewSongs", enabled);
    }

    public String getCurrentUiLanguage() {
        // Empty by default; getSongbookEntriesNames then uses the device language.
        return getString("currentUiLanguage", "");
    }

    public void setCurrentUiLanguage(String language) {
        setSetting("currentUiLanguage", language);
    }

    // ---- help and support ----

    public String getHelpCenterUrl() {
        return getString("helpCenterUrl", "");
    }

    /** Help-center JSON given in the config itself, or null to download it. */
    public String getHelpCenterRawData() {
        return getString("helpCenterRawData", null);
    }

    public String getSupportEmail() {
        return getString("supportEmail", "");
    }

    public String getSupportEmailMessage() {
        return getString("supportEmailMessage", "");
    }

    public String getFriendsInviteMessage() {
        return getString("friendsInviteMessage", "");
    }

    // ---- game ----

    public boolean needToStopNotesOnBeginnerMode() {
        // Defaults: beginner mode stops notes, while medium and hard do not.
        return getBoolean("stopNotesOnBeginnerMode", true);
    }

    public boolean needToStopNotesOnMediumMode() {
        return getBoolean("stopNotesOnMediumMode", false);
    }

    public boolean needToStopNotesOnHardMode() {
        return getBoolean("stopNotesOnHardMode", false);
    }

    // ---- logging ----

    /** 0 off, 1 error, 3 info, 7 warn, 15 all (see YokeeLog). */
    public int getLogLevel() {
        // Defaults to 1 when the config sets no level.
        return getInt("logLevel", 1);
    }

    public boolean logToFileEnabled() {
        // Off unless the config turns it on.
        return getBoolean("logToFile", false);
    }
}
