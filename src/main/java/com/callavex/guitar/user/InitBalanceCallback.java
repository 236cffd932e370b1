/*
 * Receives the initBalanceTable result for PrepareUserHandler, refreshes subscription expiration
 * dates from the stored order, and reports to the handler's callback. A successful fetch reports
 * true, wrapping any accompanying exception in YokeeException. A failed fetch, or an exception
 * while updating the dates, reports false with the error wrapped.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.YokeeException;
import com.callavex.guitar.utils.YokeeLog;

class InitBalanceCallback implements BalanceTableWrapper.Callback {

	final PrepareUserHandler owner;

	InitBalanceCallback(PrepareUserHandler owner) {
		this.owner = owner;
	}

	@Override
	public void done(boolean success, Exception e) {

		YokeeLog.info(YokeeUser.TAG,
		              "initBalanceTable, success " + success + " " + e);
		// This value is never changed, so every failure path reports false.
		boolean isWithPremiumSubscription = false;

		if (success) {
			try {
				SubscriptionsHelper.updateExpirationDates();

				if (e != null) {
					owner.callback.done(success, new YokeeException(e));
				} else {
					owner.callback.done(success, null);
				}

			} catch (Exception ex) {
				YokeeLog.error(YokeeUser.TAG, ex.getMessage());
				SubscriptionsHelper.updateExpirationDates();
				owner.callback.done(isWithPremiumSubscription, new YokeeException(ex));
			}
		} else {
			YokeeLog.warning(YokeeUser.TAG, "userSavedCallback failed, "
			                 + (e != null ? e.getMessage() : "null error message"));
			owner.callback.done(isWithPremiumSubscription, new YokeeException(e));
		}
	}
}
