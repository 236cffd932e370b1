/*
 * Sets up the Parse SDK at app start and reports the outcome through a
 * ParseSessionMigrationCallback. Installs already on new session tokens, first launches, and
 * existing installs once DateUtils.isCurrentDateAfter accepts the migration date go straight to
 * the hosted server and are marked as using new tokens. Any other install starts on the builder's
 * default server and upgrades the cached user to a revocable session; if the token still lacks the
 * revocable prefix, a cloud function is asked for one and SessionTokenMigrationCallback reports
 * that result. Each failure path shown here clears the new-token flag before calling failed.
 */
package com.callavex.guitar.wrappers.parse;

import android.content.Context;

import bolts.Task;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.DateUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.leaderboards.Highscore;
import com.callavex.guitar.utils.leaderboards.HighscoreGlobal;
import com.parse.Parse;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ParseStarter {

    static String TAG = "ParseStarter";

    public static void initParse(Context context, ParseSessionMigrationCallback callback) {

        // Subclasses are registered before Parse.initialize, as the Parse SDK requires.
        ParseObject.registerSubclass(HighscoreGlobal.class);
        ParseObject.registerSubclass(Highscore.class);

        final Parse.Configuration.Builder builder = new Parse.Configuration.Builder(context).
                clientKey(Constants.PARSE_CLIENT_ID).
                applicationId(Constants.PARSE_APPLICATION_ID);


        YokeeSettings yokeeSettings = YokeeSettings.getInstance();


        // Stays true when the install already uses new tokens or is starting for the first time,
        // so those skip the date check.
        boolean isServerMigrationOk = true;
        if (!yokeeSettings.isParseUsingNewSessionToken() && !yokeeSettings.isFirstTimeStart()) { // existing installs wait for the migration date
            boolean isNewSessionTokenFalse = false;
            // Calendar months are zero-based, and only year, month and day are set, so the time of
            // day stays at the current time.
            Calendar calendar = Calendar.getInstance();
            calendar.set(2017, 0, 27); // migration date: Jan 27 2017
            if (DateUtils.isCurrentDateAfter(calendar.getTime())){
                isNewSessionTokenFalse = true;
            }
            // An existing install not yet on new tokens goes to the hosted server only after that
            // date, and takes the migration branch before it.
            isServerMigrationOk = isNewSessionTokenFalse;
        }

        if(isServerMigrationOk){
            YokeeLog.info(TAG,"ParseStarter - using hosted server");
            Parse.initialize(builder.server(Constants.PARSE_SERVER_URL).build());
            // Setting the flag here makes later starts skip the date check altogether.
            YokeeSettings.getInstance().setParseUsingNewSessionToken();
            callback.ok();
        }else{
            // No server URL is set on this path, so Parse uses the builder's default server.
            Parse.initialize(builder.build());
            YokeeLog.info(TAG, "ParseStarter - Starting SessionToken migration");
            Task<Void> task = ParseUser.enableRevocableSessionInBackground();
            try { //wait for the migration to complete
                // Blocks the calling thread for at most five seconds while the session upgrade
                // runs.
                task.waitForCompletion(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                YokeeLog.error(TAG, "ParseStarter - error SessionToken migration", e);
                YokeeSettings.getInstance().setParseUsingNewSessionToken(false);
                // failed receives null here, not the InterruptedException.
                callback.failed(null);
                return;
            }
            Exception exp = task.getError();
            if (exp == null) {
                // The cached user's token shows whether the upgrade took effect.
                ParseUser parseUser = YokeeUser.getCurrentUser();
                if (parseUser != null) {
                    // revocable session tokens start with "r:"
                    if (parseUser.getSessionToken().startsWith("r:")) {
                        YokeeLog.info(TAG, "ParseStarter - Done SessionToken migration");
                        YokeeSettings.getInstance().setParseUsingNewSessionToken();
                        callback.ok();
                    } else {
                        YokeeLog.error(TAG, "ParseStarter - Session Token not revocable, will try again");
                        YokeeLog.info(TAG, "ParseStarter - Trying to manually get SessionToken");
                        // The cloud function is keyed by the user's object id;
                        // SessionTokenMigrationCallback decides between ok and failed, so this
                        // branch sets no flag itself.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("userId", parseUser.getObjectId());
                        ParseCloud.callFunctionInBackground("getUserSessionTokenAnonymousUser", params, new SessionTokenMigrationCallback(callback));
                    }
                } else {
                    YokeeLog.error(TAG, "ParseStarter - failed to get cached user after session token upgrade");
                    // With no cached user there is nothing to carry the new token, so the attempt
                    // counts as failed.
                    YokeeSettings.getInstance().setParseUsingNewSessionToken(false);
                    callback.failed(null);
                }
            } else {
                YokeeLog.error(TAG, "ParseStarter - error SessionToken migration", exp);
                YokeeSettings.getInstance().setParseUsingNewSessionToken(false);
                callback.failed(exp);
            }
        }
    }

}
