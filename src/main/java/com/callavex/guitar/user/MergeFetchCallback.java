package com.callavex.guitar.user;

import com.callavex.guitar.YokeeSettings;

/**
 * Fetches the previous user's balance. On success it refetches the local balance and hands off to
 * nextCallback, which performs the add.
 */
final class MergeFetchCallback implements BalanceTableWrapper.Callback {

	final BalanceTableWrapper balance;
	final BalanceTableWrapper.Callback nextCallback;
	final YokeeUser.MergeBalanceCallback mergeCallback;

	MergeFetchCallback(BalanceTableWrapper balance,
			BalanceTableWrapper.Callback nextCallback,
			YokeeUser.MergeBalanceCallback mergeCallback) {
		this.balance = balance;
		this.nextCallback = nextCallback;
		this.mergeCallback = mergeCallback;
	}

	@Override
	public void done(boolean success, Exception e) {
		if (success) {
			// The local balance is refreshed before coins are added, so the sum uses the latest
			// stored value.
			balance.fetchData(nextCallback);
		} else {
			// in case other than balance not found error - break merge balance
			if (e == null || !(e instanceof BalanceTableWrapper.BalanceNotFoundException)) {
				// A failure with a null exception also ends the merge as failed.
				mergeCallback.done(false, e);
			} else {
				// in case of BalanceNotFoundException there is nothing to merge so continue
				YokeeSettings.getInstance().setUserIdForMergeBalance("");
				mergeCallback.done(true, null);
			}
		}
	}
}
