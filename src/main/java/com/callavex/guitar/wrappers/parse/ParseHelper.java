/*
 * Static helpers between the app and the Parse backend, covering push messages, user lookup and
 * avatars, Google Plus login, intent copying and file saving. Google Plus login splits on the
 * current user: an anonymous or absent user goes through a cloud function that returns a session
 * token, so CloudLoginCallback can prepare a balance merge. A registered user has the merge id
 * cleared and the profile fetched through GooglePlusHelper instead. Errors while reading push
 * payloads, saving files and sending pushes are logged, not thrown.
 */
package com.callavex.guitar.wrappers.parse;

import android.app.Activity;
import android.content.Intent;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.googleplus.GooglePlusHelper;
import com.parse.LogInCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseHelper {
    final static String TAG = "ParseHelper";

    /**
     * Extra key under which a Parse push carries its JSON payload.
     */
    private static String pushDataKey = "com.parse.Data";


    /**
     * @param intent from onNewIntent
     * @return String of parse push message or null if not found
     */
    public static String extractPushMessage(Intent intent){
        String message = null;
        // Gives null for a null intent, an intent without the payload extra, or a payload that
        // fails to parse.
        if ((intent != null) && intent.hasExtra(pushDataKey)) {
            try {
                JSONObject dataObj = new JSONObject(intent.getExtras().getString(pushDataKey));
                // optString returns an empty string, not null, when the payload has no alert key.
                message = dataObj.optString("alert");
            }catch (JSONException jsonExp) {
                YokeeLog.error(TAG, jsonExp.getMessage(), jsonExp);
            }
            catch (Throwable e){
                YokeeLog.error(TAG, e.getMessage(), e);
            }
        }
        return message;
    }


	/**
	 * Find a suggested user based on device data.
	 * Callback: callback with the suggested user.
	 */
	public static void findSuggestedUser(ResultCallback<ParseUser> callback){
        // SuggestedUserCallback narrows the device search to the first non-anonymous user with an
        // email.
        YokeeUser.searchUserForDevice(new SuggestedUserCallback(callback));
	}

	public static String getUserThumbnailUrl() {
		return getUserThumbnailUrl(YokeeUser.getCurrentUser());
	}

	public static String getUserThumbnailUrl(ParseUser parseUser) {
		String userAvatarThumbnail = null;
		if (parseUser != null) {
			userAvatarThumbnail = parseUser.getString("avatarURL"); // see if the user avatar field has data.
			// avatarURL wins; the uploaded thumbnail file's URL is used only when avatarURL is
			// null or empty.
			if (userAvatarThumbnail == null || userAvatarThumbnail.isEmpty()) { // if not, get the user's uploaded thumbnail
				ParseFile thumbNailFile = parseUser.getParseFile("thumbnail");
				if (thumbNailFile != null) {
					userAvatarThumbnail = thumbNailFile.getUrl();
				}
			}
			// An empty URL from either source becomes null, so callers need only a null check.
			if (userAvatarThumbnail != null && !userAvatarThumbnail.isEmpty()) {
				return userAvatarThumbnail;
			}
		}
		return null;
	}

	public static boolean isPushChannelValid(String pushChannelName) {
		// Pattern.matches needs the whole name to match: an ASCII letter first, then letters,
		// digits, underscores or hyphens; "guitar-fans_2" passes, while "2fans" and "a b" fail.
		boolean isOk  = ((pushChannelName != null) &&
				Pattern.matches("^[a-zA-Z][\\w-]*", pushChannelName));
		return isOk;
	}

    public static void logInGooglePlus(String accessToken, Activity activity, final LogInCallback logInCallback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);

        if (YokeeUser.isLoggedAnonymous() || YokeeUser.getCurrentUser() == null) {
            // anonymous or no user - get a session token from the cloud so the balance can be merged
            ParseCloud.callFunctionInBackground("getParseUserSessionToken", params, new CloudLoginCallback(logInCallback));

        } else {
            // this is not an anonymous user - there is no need to perform merge balance
            YokeeSettings.getInstance().setUserIdForMergeBalance("");
            GooglePlusHelper.getGooglePlusUserInfo(accessToken, new GooglePlusInfoCallback(logInCallback));
        }
    }

    public static void passIntentDataToAnotherIntent(Intent fromIntent, Intent toIntent){
        // Nothing happens if either intent is null; data, extras and action are each copied only
        // when present, and putExtras merges, so other extras already on toIntent remain.
        if( (fromIntent != null) && (toIntent != null)) {
            // Set data
            if (fromIntent.getData() != null) {
                toIntent.setData(fromIntent.getData());
            }
            // Copy extras
            if (fromIntent.getExtras() != null) {
                toIntent.putExtras(fromIntent.getExtras());
            }
            // Copy action
            if (fromIntent.getAction() != null)
                toIntent.setAction(fromIntent.getAction());
        }
    }

	public static boolean saveParseFile(ParseFile parseFile, String saveLocation) {
		try {
			if ( (parseFile != null) ){
                // getData fetches the bytes synchronously; a null result, like a null parseFile,
                // ends in false.
                byte[] data = parseFile.getData();
                if(data != null) {
                    // The file goes under Constants.GUITAR_APPLICATION_FOLDER with the ParseFile's
                    // own name.
                    String fileLocation = Constants.GUITAR_APPLICATION_FOLDER + File.separator + parseFile.getName();
                    File file = new File(fileLocation);
                    // Any existing file of that name is removed first, so the new bytes replace
                    // it.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream outputStream = new FileOutputStream(file);
                    try {
                        outputStream.write(data);
                    } finally {
                        outputStream.close();
                    }
                    return true;
                }
			}
		} catch (ParseException | IOException exception) {
			YokeeLog.error(TAG, "Save parseFile error  : " + exception .getMessage(), exception);
		}
		return false;
	}

    public static void sendPushNotificationToAnotherUser(String message, ParseUser otherUser) {
        YokeeLog.debug(TAG, ">> sendPushNotificationToAnotherUser");
        // With a null user no push is built; only the two log lines are written.
        if (otherUser != null){
            try {
                ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
                // Matches every installation whose user pointer is this user, so each of that
                // user's devices gets the push.
                query.whereEqualTo("user", otherUser);

                // Send push notification to query
                ParsePush push = new ParsePush();
                push.setQuery(query); // Set our query
                push.setMessage(message);
                // Sent asynchronously, so the catch sees only errors raised while building the
                // query or push, not delivery failures.
                push.sendInBackground();

            } catch (Throwable e) {
                YokeeLog.error(TAG,"<> sendPushNotificationToAnotherUser error : " + e.getMessage() , e);
            }
        }
        YokeeLog.debug(TAG, "<< sendPushNotificationToAnotherUser");
    }
}
