/*
 * Last step of mergeBalance: once the current user's balance has been fetched, the previous user's
 * coins are added to it and saved. A failed fetch reports false with its error.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeSettings;

final class MergeCoinsCallback implements BalanceTableWrapper.Callback {

	final BalanceTableWrapper localBalance;
	final BalanceTableWrapper remoteBalance;
	final YokeeUser.MergeBalanceCallback callback;

	MergeCoinsCallback(BalanceTableWrapper localBalance,
			BalanceTableWrapper remoteBalance,
			YokeeUser.MergeBalanceCallback callback) {
		this.localBalance = localBalance;
		this.remoteBalance = remoteBalance;
		this.callback = callback;
	}

	@Override
	public void done(boolean success, Exception e) {

		if (success) {

			// Example: a previous balance of 30 and a local balance of 5 leave 35 locally.
			// Clearing the stored id below makes the next mergeBalance call skip the merge.
			localBalance.addCoins(remoteBalance.getCoinsBalance());
			localBalance.save();

			// mark as being done
			YokeeSettings.getInstance().setUserIdForMergeBalance("");

			callback.done(true, null);
			return;
		}

		callback.done(false, e);
		return;
	}
}
