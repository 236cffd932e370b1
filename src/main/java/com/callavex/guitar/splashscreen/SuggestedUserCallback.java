/*
 * Stores the result of the suggested-user lookup as extras on the activity's suggestedUserIntent,
 * which startNextActivity copies onto the intent for the next screen. A null user leaves the
 * extras untouched, an error is only logged, and both branches can run in one call.
 */
package com.callavex.guitar.splashscreen;

import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseUser;

class SuggestedUserCallback implements ResultCallback {
    final SplashActivity activity;

    SuggestedUserCallback(SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void done(Object object, Throwable e) {
        ParseUser user = (ParseUser) object;
        YokeeLog.info(SplashActivity.TAG, "Suggested user checked");
        if (user != null) {

            YokeeLog.info(SplashActivity.TAG, "Suggested user = " + user.getUsername());
            // Name and avatar come from the user's fullName and avatarURL fields; the keys are the
            // constants SplashActivity exposes for the next screen.
            activity.suggestedUserIntent.putExtra(SplashActivity.SUGGESTED_USER_NAME, user.getString("fullName"));
            activity.suggestedUserIntent.putExtra(SplashActivity.SUGGESTED_USER_TYPE, YokeeUser.USER_TYPE.getUserType(user));
            activity.suggestedUserIntent.putExtra(SplashActivity.SUGGESTED_USER_IMAGE_URL, user.getString("avatarURL"));
            activity.suggestedUserIntent.putExtra(SplashActivity.SUGGESTED_USER_EMAIL, user.getEmail());
        }

        if (e != null) {
            YokeeLog.info(SplashActivity.TAG, "Suggested user error = " + e.getMessage());
        }
    }

}
