/*
 * Parse save callback that runs the given Runnable when a save finishes, whether or not the save
 * failed; a null Runnable makes it a no-op.
 */
package com.callavex.guitar.ui.fragments;

import com.parse.ParseException;
import com.parse.SaveCallback;

class SaveCompletionCallback implements SaveCallback {

    private final Runnable callback;

    SaveCompletionCallback(AccountUpdateFragment accountUpdateFragment, Runnable runnable) {
        this.callback = runnable;
    }

    @Override
    public void done(ParseException e) {
        if (callback != null) {
            callback.run();
        }
    }
}
