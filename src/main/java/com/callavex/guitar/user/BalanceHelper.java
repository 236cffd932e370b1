/*
 * Static entry points for the user's coin balance: loading the shared BalanceTableWrapper
 * instance, awarding coins and spending coins. Each coin change updates that instance, saves it,
 * then logs a matching transaction through TransactionsTableWrapper, so the stored balance and the
 * transaction record change together.
 */
package com.callavex.guitar.user;

import android.content.Context;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.wrappers.parse.TransactionsTableWrapper;

public class BalanceHelper {
    private static final String TAG = BalanceHelper.class.getSimpleName();

    public static final String UNLOCK_RECORDING_TRNASACTION = "UnlockRecording";
    public static final String EMAIL_VERIFIED_ITEM_TYPE = "emailVerified";
    public static final String SING_AND_RECORD_ITEM_TYPE = "singAndRecord";
    public static final int NEED_MORE_COINS_REQUEST_CODE = 8;

    /**
     * An anonymous current user has the cached balance read first, and FetchWithCoinsCallback then
     * fetches from the server. Any other user goes straight to a server fetch that reports to the
     * caller's callback.
     */
    public static void initBalanceTable(final Context context, final BalanceTableWrapper.Callback callback) {
        BalanceTableWrapper instance = BalanceTableWrapper.getInstance();

        if (YokeeUser.getCurrentUser() != null && YokeeUser.isLoggedAnonymous()) {
            instance.fetchDataFromCache(new FetchWithCoinsCallback(instance, context, callback));
        } else {
            instance.fetchData(callback, true);
        }
    }

    public static void awardWithInitialCoins() {
        int awardCoins = YokeeSettings.getInstance().getInitialBalance();
        // The configured initial balance is credited only when it is positive. Zero or a negative
        // setting adds nothing and records no transaction.
        if (awardCoins > 0) {
            addCoins(awardCoins, "init");
        }
    }

    public static int getNewVersionReward() {
        return 10;
    }

    public static int getVerifyEmailReward() {
        return 10;
    }

    /**
     * Unlike spendCoins, there is no sign check, so the amount is applied and logged as given.
     */
    public static void addCoins(int coins, String reason) {
        BalanceTableWrapper.getInstance().addCoins(coins);
        BalanceTableWrapper.getInstance().save();
        TransactionsTableWrapper.earnCoins(coins, reason);
    }

    /**
     * Zero or negative amounts are ignored: the balance is not touched and no transaction is
     * logged.
     */
    public static void spendCoins(int coins, String reason) {
        if (coins > 0) {
            BalanceTableWrapper.getInstance().spendCoins(coins);
            BalanceTableWrapper.getInstance().save();
            TransactionsTableWrapper.spendCoins(coins, reason);
        }
    }
}
