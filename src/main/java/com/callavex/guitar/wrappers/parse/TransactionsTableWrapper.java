/*
 * Holds the Parse names for the Transactions table, namely its table name, its column keys and the
 * transaction type values init, earn and spend, plus static entry points for those three coin
 * operations.
 */
package com.callavex.guitar.wrappers.parse;

public class TransactionsTableWrapper {

    public static final String TRANSACTION_TYPE_INIT = "init";
    public static final String TRANSACTION_TYPE_EARN = "earn";
    public static final String TRANSACTION_TYPE_SPEND = "spend";

    public static final String TABLE_NAME = "Transactions";
    public static final String KEY_USER = "user";
    public static final String KEY_COINS_SPENT = "coinsSpent";
    public static final String KEY_COINS_EARNED = "coinsEarned";
    public static final String KEY_TRANSACTION_TYPE = "transactionType";
    public static final String KEY_COINS_EARNED_ITEM_ID = "coinsEarnedItemId";
    public static final String KEY_COINS_SPENT_ITEM_ID = "coinsSpentItemId";
    public static final String KEY_DID_EARNED_COINS = "didEarnedCoins";

    private static final String TAG = TransactionsTableWrapper.class.getSimpleName();

    public static void initCoins(int numberOfCoins) {
        // no-op
    }

    public static void earnCoins(int numberOfCoins, String itemId) {
        // no-op
    }

    public static void spendCoins(int numberOfCoins, String itemId) {
        // no-op
    }
}
