/*
 * Final stage of the anonymous balance load: a successful fetch broadcasts a coins-updated intent,
 * and every result is forwarded to the owner's callback.
 */
package com.callavex.guitar.user;

import android.content.Intent;

class CoinsBroadcastCallback implements BalanceTableWrapper.Callback {

	final FetchWithCoinsCallback owner;

	CoinsBroadcastCallback(FetchWithCoinsCallback owner) {

		this.owner = owner;
	}

	@Override
	public void done(boolean success, Exception e) {

		if (success) {

			Intent broadcast = new Intent("updateCoinsIntentAction");
			owner.context.sendBroadcast(broadcast);
		}

		owner.callback.done(success, e);
	}
}
