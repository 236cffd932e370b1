/*
 * Ends the save-then-fetch chain by reporting to the original result callback with a null result
 * and the fetch's exception, which is null when the fetch succeeded.
 */
package com.callavex.guitar.user;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

class UserFetchCallback implements GetCallback<ParseObject> {
    final SaveThenFetchCallback outer;

    UserFetchCallback(SaveThenFetchCallback outer) {
        this.outer = outer;
    }

    @Override
    public void done(ParseObject object, ParseException e) {
        ParseUser user = (ParseUser) object;
        this.outer.callback.done(null, e);
    }
}
