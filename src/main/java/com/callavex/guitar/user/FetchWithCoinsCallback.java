/*
 * Runs after the cache fetch for an anonymous user. On cache success, the server fetch goes
 * through CoinsBroadcastCallback; on failure, it reports straight to the caller.
 */
package com.callavex.guitar.user;

import android.content.Context;

final class FetchWithCoinsCallback implements BalanceTableWrapper.Callback {

	final BalanceTableWrapper wrapper;
	final Context context;
	final BalanceTableWrapper.Callback callback;

	FetchWithCoinsCallback(BalanceTableWrapper wrapper,
			Context context,
			BalanceTableWrapper.Callback callback) {
		this.wrapper = wrapper;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void done(boolean success, Exception e) {

		if (success) {
			wrapper.fetchData(new CoinsBroadcastCallback(this), true);
		} else {
			wrapper.fetchData(callback, true);
		}
	}
}
