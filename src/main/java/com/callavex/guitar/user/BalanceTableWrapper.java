package com.callavex.guitar.user;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Date;

/**
 * The user's row of the Parse class "Balance": coins, coins spent, one-time awards and the
 * current subscription. getInstance() follows the current user; getInstance(userId) reads another
 * user's row (a balance merge).
 */
public class BalanceTableWrapper {

    static String logTag = BalanceTableWrapper.class.getSimpleName();

    /** Keeps a Balance query and a Balance save from overlapping. */
    static final Object lock = new Object();

    static final String TABLE_NAME = "Balance";
    static final String KEY_USER = "user";
    static final String KEY_COINS = "coins";
    static final String KEY_TOTAL_COINS_SPENT = "totalCoinsSpent";
    static final String KEY_AWARDED_EMAIL_VERIFICATION = "awardedForEmailVerification";
    static final String KEY_CONNECTED_FACEBOOK = "connectedToFacebook";
    static final String KEY_SUBSCRIPTION = "currentSubscription";
    static final String KEY_SUBSCRIPTION_ORDER = "currentSubscriptionOrder";
    static final String KEY_SUBSCRIPTION_START = "currentSubscriptionStartDate";
    static final String KEY_SUBSCRIPTION_EXPIRATION = "currentSubscriptionExpirationDate";
    static final String KEY_NEXT_RENEWAL = "nextRenewalDate";

    private static BalanceTableWrapper instance;

    ParseObject balanceRow;
    String userId;

    public interface Callback {
        void done(boolean success, Exception e);
    }

    public class BalanceNotFoundException extends Exception {
        public BalanceNotFoundException(String message) {
            super(message);
        }
    }

    private BalanceTableWrapper(String userId) {
        this.userId = userId;
    }

    /**
     * The current user's balance; a new one when the current user changed.
     */
    public static synchronized BalanceTableWrapper getInstance() {
        ParseUser user = ParseUser.getCurrentUser();
        String currentId = user == null ? null : user.getObjectId();
        if (instance == null || (currentId != null && !currentId.equals(instance.userId))) {
            instance = new BalanceTableWrapper(currentId);
        }
        return instance;
    }

    public static BalanceTableWrapper getInstance(String userId) {
        return new BalanceTableWrapper(userId);
    }

    public void fetchData(Callback callback) {
        fetchData(callback, false);
    }

    /**
     * Reads the row from the server in the background; the callback runs on the main thread. With
     * fallbackToCache, a failed request answers from the last cached result.
     */
    public void fetchData(Callback callback, boolean fallbackToCache) {
        fetch(callback, fallbackToCache ? ParseQuery.CachePolicy.NETWORK_ELSE_CACHE : ParseQuery.CachePolicy.NETWORK_ONLY);
    }

    public void fetchDataFromCache(Callback callback) {
        fetch(callback, ParseQuery.CachePolicy.CACHE_ONLY);
    }

    private void fetch(Callback callback, ParseQuery.CachePolicy policy) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(TABLE_NAME);
        query.whereEqualTo(KEY_USER, ParseObject.createWithoutData(ParseUser.class, userId));
        query.setCachePolicy(policy);
        new Thread(new BalanceFetchTask(this, query, callback)).start();
    }

    /**
     * Saves the row in the background (later, when offline).
     */
    public void save() {
        row();
        new Thread(new BalanceSaveTask(this)).start();
    }

    /**
     * The fetched row, or a new one for the current user when none was fetched (offline).
     */
    private ParseObject row() {
        if (balanceRow == null) {
            balanceRow = new ParseObject(TABLE_NAME);
            balanceRow.put(KEY_USER, YokeeUser.getCurrentUser());
        }
        return balanceRow;
    }

    public long getCoinsBalance() {
        return balanceRow == null ? 0 : balanceRow.getLong(KEY_COINS);
    }

    public long getTotalCoinsSpent() {
        return balanceRow == null ? 0 : balanceRow.getLong(KEY_TOTAL_COINS_SPENT);
    }

    public void addCoins(long coins) {
        row().put(KEY_COINS, getCoinsBalance() + coins);
    }

    public void spendCoins(int coins) {
        row().put(KEY_COINS, getCoinsBalance() - coins);
        balanceRow.put(KEY_TOTAL_COINS_SPENT, getTotalCoinsSpent() + coins);
    }

    public boolean didAwardedForEmailVerification() {
        return balanceRow != null && balanceRow.getBoolean(KEY_AWARDED_EMAIL_VERIFICATION);
    }

    public void awardedForEmailVerification() {
        row().put(KEY_AWARDED_EMAIL_VERIFICATION, true);
    }

    public boolean didConnectToFacebook() {
        return balanceRow != null && balanceRow.getBoolean(KEY_CONNECTED_FACEBOOK);
    }

    public void connectedToFacebook() {
        row().put(KEY_CONNECTED_FACEBOOK, true);
    }

    public String getCurrentSubscriptionOrder() {
        return balanceRow == null ? null : balanceRow.getString(KEY_SUBSCRIPTION_ORDER);
    }

    public Date getCurrentSubscriptionExpirationDate() {
        return balanceRow == null ? null : balanceRow.getDate(KEY_SUBSCRIPTION_EXPIRATION);
    }

    public void setCurrentSubscription(String subscription) {
        row().put(KEY_SUBSCRIPTION, subscription);
    }

    public void setCurrentSubscriptionOrder(String orderId) {
        row().put(KEY_SUBSCRIPTION_ORDER, orderId);
    }

    public void setCurrentSubscriptionStartDate(Date date) {
        row().put(KEY_SUBSCRIPTION_START, date);
    }

    public void setCurrentSubscriptionExpirationDate(Date date) {
        row().put(KEY_SUBSCRIPTION_EXPIRATION, date);
    }

    public void setNextRenewalDate(Date date) {
        row().put(KEY_NEXT_RENEWAL, date);
    }
}
