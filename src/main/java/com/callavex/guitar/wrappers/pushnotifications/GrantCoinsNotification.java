/*
 * Payload of a coins-granting push, read from the JSON key coins. The constructor rejects zero or
 * negative amounts, so 0 throws with the message "0 <= 0".
 */
package com.callavex.guitar.wrappers.pushnotifications;

import com.google.gson.annotations.SerializedName;

public class GrantCoinsNotification {

	public static final String COINS = "coins";

	@SerializedName("coins")
	private final int coinsAmount;

	public GrantCoinsNotification(int coinsAmount) {
		if (coinsAmount <= 0) {
			throw new IllegalArgumentException(coinsAmount + " <= 0");
		}
		this.coinsAmount = coinsAmount;
	}

	public int getCoinsAmount() {
		return coinsAmount;
	}
	
	@Override
	public String toString() {
		return "CoinsAmount = " + coinsAmount;
	}
}
