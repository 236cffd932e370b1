/*
 * Singleton Callable with a private constructor that runs the leaderboard fragment's static
 * background load and always returns null.
 */
package com.callavex.guitar.player.aftersong;

import java.util.concurrent.Callable;

public final class AfterSongLeaderboardCallable implements Callable {
    public static final AfterSongLeaderboardCallable instance = new AfterSongLeaderboardCallable();

    private AfterSongLeaderboardCallable() {
    }

    @Override
    public final Object call() {
        AfterSongLeaderboardFragment.loadInBackground();
        return null;
    }
}
