/*
 * After a successful save, it reruns the owner's task query in the background with no result
 * callback. A failed save is ignored.
 */
package com.callavex.guitar.user;

import com.parse.ParseException;
import com.parse.SaveCallback;

class EventualFindCallback implements SaveCallback {

    final BalanceFetchDone owner;

    EventualFindCallback(BalanceFetchDone owner) {
        this.owner = owner;
    }

    @Override
    public void done(final ParseException parseException) {
        if (parseException == null) {
            owner.task.query.findInBackground(null);
        }
    }
}
