/*
 * Adapts a Parse save result to an unlink callback, forwarding the ParseException unchanged, null
 * on success.
 */
package com.callavex.guitar.wrappers.googleplus;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class UnlinkSaveCallback implements SaveCallback {
    final GooglePlusHelper.UnlinkCallback callback;

    UnlinkSaveCallback(GooglePlusHelper.UnlinkCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(ParseException parseException) {
        callback.done(parseException);
    }
}
