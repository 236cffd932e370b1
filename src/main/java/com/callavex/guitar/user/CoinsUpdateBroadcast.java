/*
 * Sends the app-wide coins update broadcast, which runs on the main thread after a balance save
 * succeeds.
 */
package com.callavex.guitar.user;

import android.content.Intent;

import com.callavex.guitar.YokeeApplication;

class CoinsUpdateBroadcast implements Runnable {
    CoinsUpdateBroadcast(BalanceSaveTask task) {
    }

    @Override
    public void run() {
        YokeeApplication.getInstance().sendBroadcast(new Intent("updateCoinsIntentAction"));
    }
}
