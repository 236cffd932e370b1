/*
 * Runs a blocking song refresh and reports success, or the error thrown, to the callback on the UI
 * thread.
 */
package com.callavex.guitar.user.songs;

import com.callavex.guitar.utils.ResultCallback;
import com.parse.ParseException;

final class FetchMySongsRunnable implements Runnable {

    final ResultCallback callback;

    FetchMySongsRunnable(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            MySongs.refresh();
            ResultCallback.UiThread.execute(callback, true, null);
        } catch (ParseException e) {
            ResultCallback.UiThread.execute(callback, false, e);
        } catch (Throwable t) {
            ResultCallback.UiThread.execute(callback, false, t);
        }
    }
}
