/*
 * Names how a song was obtained, with the number codes stored on the server.
 */
package com.callavex.guitar.user.songs;

import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.wrappers.CatalogSongEntry;

public enum PaymentType {

	VIP(0), COINS(1), FREE(2);

	private final int value;

    PaymentType(int value) {
        this.value = value;
    }

    /**
     * A VIP song or any active subscription wins over price, so a priced song for a subscriber is
     * VIP; otherwise price 0 means FREE.
     */
    public static PaymentType figureOut(CatalogSongEntry song) {
        if (song.isVipSong() || SubscriptionsHelperBase.hasSubscription()) {
            return VIP;
        } else if (song.getPrice() == 0) {
            return FREE;
        } else {
            return COINS;
        }
	}

	/**
	 * Returns null for an unknown code, for example 3.
	 */
	public static PaymentType fromValue(int val) {
		for (PaymentType pt : PaymentType.values()) {
			if (pt.getValue() == val) {
				return pt;
			}
		}
		return null;
	}

	public int getValue() {
		return value;
	}
}
