/*
 * Holds the context and result callback of prepareUser. When prepared, it clears
 * YokeeUser.readyCallback and starts the balance load, whose outcome InitBalanceCallback reports
 * to that callback.
 */
package com.callavex.guitar.user;

import android.content.Context;

import com.callavex.guitar.utils.ResultCallback;

final class PrepareUserHandler implements YokeeUser.UserReadyCallback, ReadyCallback {

	final Context context;
	final ResultCallback<Boolean> callback;

	PrepareUserHandler(Context context, ResultCallback<Boolean> callback) {
		this.context = context;
		this.callback = callback;
	}

	public void onPrepared() {

		YokeeUser.readyCallback = null;

		BalanceHelper.initBalanceTable(context, new InitBalanceCallback(this));
	}
}
