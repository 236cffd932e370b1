/*
 * Display data for one offer: title, icon and offerId are fixed at construction, while action
 * stays null until setAction assigns the Runnable to run.
 */
package com.callavex.guitar.iap;

import android.graphics.drawable.Drawable;

public class IapOfferItem {

    final String title;
    final Drawable icon;
    final String offerId;
    Runnable action;

    IapOfferItem(final String title, final Drawable icon, final String offerId) {
        this.title = title;
        this.icon = icon;
        this.offerId = offerId;
    }

    public Runnable getAction() {
        return action;
    }

    public void setAction(Runnable action) {
        this.action = action;
    }
}
