package com.callavex.guitar.user;

/**
 * Continues a user preparation that waited for the user's first save.
 */
interface ReadyCallback {
    void onPrepared();
}
