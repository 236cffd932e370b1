/*
 * Wraps a token result, a message and an error, in a Runnable that logs around handing both to the
 * stored GetTokenCallback when it runs.
 */
package com.callavex.guitar.wrappers.googleplus;

import com.callavex.guitar.utils.YokeeLog;

final class CallbackRunnable implements Runnable {
    final GooglePlusHelper.GetTokenCallback callback;
    final String message;
    final Throwable error;

    CallbackRunnable(GooglePlusHelper.GetTokenCallback callback, String message, Throwable error) {
        this.callback = callback;
        this.message = message;
        this.error = error;
    }

    @Override
    public void run() {
        YokeeLog.debug("GooglePlusHelper", ">> runCallbackInUi , callback = " + callback);
        // A null callback is tolerated: the result is dropped and only the two log lines are
        // written.
        if (callback != null) {
            callback.done(message, error);
        }
        YokeeLog.debug("GooglePlusHelper", "<< runCallbackInUi");
    }
}
