/*
 * Receives the Facebook profile JSON and starts a balance merge, handing the profile to
 * FacebookMergeCallback so it can copy fields once the merge ends.
 */
package com.callavex.guitar.user;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback outer;

    FacebookGraphCallback(FacebookLoginCallback outer) {
        this.outer = outer;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        YokeeUser.mergeBalance(new FacebookMergeCallback(this, object));
    }
}
