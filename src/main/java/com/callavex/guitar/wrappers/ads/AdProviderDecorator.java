/*
 * Base for wrapping an AdProvider: every method forwards to the wrapped provider, so subclasses
 * override only the calls they change, and decorators can be chained. onDestroy drops the
 * reference after forwarding, so any later call on this decorator throws NullPointerException.
 */
package com.callavex.guitar.wrappers.ads;

import android.app.Activity;

public class AdProviderDecorator implements AdProvider {

    private AdProvider provider;

    public AdProviderDecorator(final AdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void init(final Activity activity) {
        this.provider.init(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        this.provider.onResume(activity);
    }

    @Override
    public void onPause(final Activity activity) {
        this.provider.onPause(activity);
    }

    @Override
    public void onDestroy(final Activity activity) {
        this.provider.onDestroy(activity);
        // Releasing the reference lets the wrapped provider be collected even while this decorator
        // is still referenced.
        this.provider = null;
    }

    @Override
    public boolean isAvailable() {
        return this.provider.isAvailable();
    }

    @Override
    public boolean show(final Activity activity) {
        return this.provider.show(activity);
    }

    @Override
    public void setListener(OnAdCompletedListener listener) {
        this.provider.setListener(listener);
    }

}
