// Part of the Audience Network stand-in (see Ad): tells a listener that its ad request got no ad.
package com.facebook.ads;

final class NoFill implements Runnable {

    private final Ad ad;
    private final AdListener listener;

    NoFill(Ad ad, AdListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onError(ad, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
        }
    }
}
