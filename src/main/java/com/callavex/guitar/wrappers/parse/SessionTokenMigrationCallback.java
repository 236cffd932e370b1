/*
 * Consumes the session token returned by a cloud function and tries to switch the current Parse
 * user to it. A non-empty token is used in a become call, which is waited on for up to five
 * seconds. On success it records in YokeeSettings that the new token is in use and calls
 * callback.ok(). Any other outcome records that the previous token stays in use and calls
 * callback.failed with the last known error, which may be null.
 */
package com.callavex.guitar.wrappers.parse;

import bolts.Task;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.concurrent.TimeUnit;

final class SessionTokenMigrationCallback implements FunctionCallback<String> {

    final ParseSessionMigrationCallback callback;

    SessionTokenMigrationCallback(ParseSessionMigrationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void done(String sessionToken, ParseException e) {

        // This starts as the cloud error and is replaced by the become task's error or by a thrown
        // exception, so the latest known cause is what reaches failed().
        Exception fatalEx = e;

        if (e == null && !Strings.isNullOrEmpty(sessionToken)) {

            YokeeLog.info(ParseStarter.TAG, "ParseStarter - using session token from cloud");

            try {

                Task<ParseUser> becomeTask = ParseUser.becomeInBackground(sessionToken);
                // waitForCompletion blocks the calling thread for up to five seconds. A timeout, a
                // fault or a cancellation all fall through to the shared failure steps below.
                if (becomeTask.waitForCompletion(5, TimeUnit.SECONDS) && !becomeTask.isFaulted() && !becomeTask.isCancelled()) {

                    YokeeLog.info(ParseStarter.TAG, "ParseStarter - setting user after becoming with new sessionToken");
                    YokeeSettings.getInstance().setParseUsingNewSessionToken();

                    // new session token is good, continue as usual
                    callback.ok();
                    // Returning here skips the failure steps at the end of the method.
                    return;

                } else {
                    YokeeLog.error(ParseStarter.TAG, "ParseStarter - error while trying to become with new session token");
                    // On a timeout or cancellation, fatalEx keeps the cloud error. That error is
                    // null here, because this branch requires e == null.
                    if (becomeTask.isFaulted()) {
                        fatalEx = becomeTask.getError();
                    }
                }

            } catch (Exception ex) {
                YokeeLog.error(ParseStarter.TAG, "ParseStarter - error while trying to become with new session token", ex);
                fatalEx = ex;
            }

        } else {
            YokeeLog.error(ParseStarter.TAG, "ParseStarter - error calling cloud method getUserSessionTokenAnonymousUser", e);
        }

        YokeeSettings.getInstance().setParseUsingNewSessionToken(false);         // keep using the previous session token
        callback.failed(fatalEx);                                              // pass the failure exception upstream, if any
    }
}
