/*
 * When a background save of the current user fails, the user is queued again with saveEventually.
 * Success needs no action.
 */
package com.callavex.guitar.user;

import com.parse.ParseException;
import com.parse.SaveCallback;

final class EventualSaveCallback implements SaveCallback {
    @Override
    public void done(final ParseException parseException) {

	if (null != parseException) {
	    // save eventually upon failure
	    YokeeUser.getCurrentUser().saveEventually();
	}
    }
}
