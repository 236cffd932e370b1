/*
 * Broadcasts the coins-updated intent through the application instance after a balance operation,
 * whether it succeeded or failed. It reports nothing else.
 */
package com.callavex.guitar.user;

import android.content.Intent;

import com.callavex.guitar.YokeeApplication;

final class CoinsUpdateBroadcastCallback implements BalanceTableWrapper.Callback {

	@Override
	public void done(boolean success, Exception e) {

		Intent broadcast = new Intent("updateCoinsIntentAction");
		YokeeApplication.getInstance().sendBroadcast(broadcast);
	}
}
