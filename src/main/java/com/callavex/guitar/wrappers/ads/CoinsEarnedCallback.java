package com.callavex.guitar.wrappers.ads;

import com.callavex.guitar.YokeeException;

/**
 * Callback called with the earned coins or an error.
 */
public interface CoinsEarnedCallback {

    void coinsEarned(final int coins, final YokeeException error);

}
