/*
 * Static helpers over the Parse current user: resolving or creating the user, classifying its
 * login type, logging in with a password or Facebook, signing up, saving and stamping device
 * details. getCurrentUser falls back to an automatic user when no user with an object id exists,
 * and most methods read the user through it. Before a password login, the current user's id is
 * stored so that mergeBalance can later add that user's coins to the new user's balance.
 * prepareUser starts this merge with a callback that carries a PrepareUserHandler.
 */
package com.callavex.guitar.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.AccessToken;
import com.callavex.guitar.YokeeException;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.facebook.FacebookHelper;
import com.callavex.guitar.wrappers.pushnotifications.NotificationsHelper;
import com.parse.FindCallback;
import com.parse.LogInCallback;
import com.parse.ParseAnonymousUtils;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.parse.SignUpCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class YokeeUser {

    static final String TAG = YokeeUser.class.getSimpleName();

    public static final String THUMBNAIL_FILE_NAME = "thumbnail.png"; //$NON-NLS-1$
    public static final String KEY_FULL_NAME = "fullName"; //$NON-NLS-1$
    public static final String KEY_FIRST_NAME = "firstName"; //$NON-NLS-1$
    public static final String KEY_LAST_NAME = "lastName"; //$NON-NLS-1$
    public static final String KEY_BIRTHDAY = "birthday"; //$NON-NLS-1$
    public static final String KEY_GENDER = "gender"; //$NON-NLS-1$
    public static final String KEY_GOOGLE_PLUS_ID = "googlePlusId"; //$NON-NLS-1$
    public static final String KEY_EMAIL_VERIFIED = "emailVerified"; //$NON-NLS-1$
    public static final String KEY_RUN_COUNT = "runCount"; //$NON-NLS-1$
    public static final String KEY_PIANO_SUBSCRIPTION_ACTIVE = "pianoSubscriptionActive"; //$NON-NLS-1$
    public static final String KEY_THUMBNAIL = "thumbnail"; //$NON-NLS-1$
    public static final String KEY_THUMBNAIL_URL = "avatarURL"; //$NON-NLS-1$

    /**
     * Shared static slot; PrepareUserHandler.onPrepared sets it back to null.
     */
    @SuppressWarnings("WeakerAccess")
    static UserReadyCallback readyCallback = null;

    /**
     * Base result callback whose default done records a login or failed-login analytics event.
     * Subclasses that override done without calling it skip that tracking, as the no-op fallback
     * in logInWithFacebook does.
     */
    public static abstract class Callback {

        /**
         * Override this function with the code you want to run after this operation, or the error
         * that might have happened.
         *
         * @param succ
         *            true will indicate success, false will indicate an error.
         * @param e
         *            exception.
         */
        public void done(boolean succ, YokeeException e) {
            if (succ) {
                AnalyticsWrapper.getAnalytics().trackEvent(
                        "Facebook OG",
                        "did login", "", 0);
            } else {
                AnalyticsWrapper.getAnalytics().trackEvent(
                        "Facebook OG",
                        "did not login", "", 0);
                // The error event is sent only when a message exists, so a false result with a
                // null exception logs just the failed-login event.
                if (e != null && e.getMessage() != null) {
                    AnalyticsWrapper
                            .getAnalytics()
                            .trackEvent("Facebook OG",
                                    "error", e.getMessage(), 0);
                }
            }
        }
    }

    public static final class USER_TYPE {
        public static final String PARSE = "PARSE"; //$NON-NLS-1$
        public static final String ANONYMOUS = "ANONYMOUS"; //$NON-NLS-1$
        public static final String FACEBOOK = "FACEBOOK"; //$NON-NLS-1$
        public static final String GOOGLE_PLUS = "GOOGLE_PLUS"; //$NON-NLS-1$

        /**
         * Checks run in a fixed priority: a googlePlusId beats a Facebook link, which beats
         * anonymous. So an anonymous user with a non-empty googlePlusId is reported as
         * GOOGLE_PLUS. A null user gives null.
         */
        static public String getUserType(ParseUser parseUser) {
            if (hasGooglePlusId(parseUser)) {
                return GOOGLE_PLUS;
            }

            // A Facebook user is recognised either by the Parse link or by a non-empty facebookId
            // field, so a stored id counts even without the link.
            if (parseUser != null
                    && (ParseFacebookUtils.isLinked(parseUser) || !Strings
                            .isNullOrEmpty((String) parseUser.get("facebookId")))) {
                return USER_TYPE.FACEBOOK;
            }

            if (YokeeUser.isItAnonymous(parseUser)) {
                return USER_TYPE.ANONYMOUS;
            }

            if (parseUser != null) {
                return USER_TYPE.PARSE;
            }

            return null;
        }
    }

    /**
     * The field is cast to String, and an empty id counts as absent.
     */
    private static boolean hasGooglePlusId(ParseUser parseUser) {
        return parseUser != null
                && parseUser.get(KEY_GOOGLE_PLUS_ID) != null
                && !((String) parseUser.get(KEY_GOOGLE_PLUS_ID)).isEmpty();
    }

    /**
     * When there is no current user, or it lacks an object id, automatic users are enabled so
     * Parse supplies an anonymous user, and that user is saved in the background. The return value
     * is re-read afterwards, not the earlier reference.
     */
    public static ParseUser getCurrentUser() {
        ParseUser parseUser = ParseUser.getCurrentUser();
        if (null == parseUser || null == parseUser.getObjectId()) {
            ParseUser.enableAutomaticUser();
            ParseUser.getCurrentUser().saveInBackground();
        }
        return ParseUser.getCurrentUser();
    }

    /**
     * Both the Parse link and a live Facebook access token are required, so a linked user whose
     * token is gone counts as not connected.
     */
    public static boolean isConnectedToFacebook() {
        ParseUser parseUser = getCurrentUser();
        return parseUser != null && ParseFacebookUtils.isLinked(parseUser)
                && (AccessToken.getCurrentAccessToken() != null);
    }

    public static boolean isConnectedToGooglePlus() {
        ParseUser parseUser = getCurrentUser();
        return hasGooglePlusId(parseUser);
    }

    public static boolean isItAnonymous(final ParseUser puser) {
        return puser != null && ParseAnonymousUtils.isLinked(puser);
    }

    public static boolean isLoggedAnonymous() {
        final ParseUser currentUser = getCurrentUser();
        return isItAnonymous(currentUser);
    }

    /**
     * The current user's id is stored for a later mergeBalance before the login replaces that
     * user.
     */
    public static void logInInBackground(String username, String password, LogInCallback callback) {

        if (YokeeUser.getCurrentUser() != null) {
            YokeeSettings.getInstance().setUserIdForMergeBalance(
                    YokeeUser.getCurrentUser().getObjectId());
        }

        ParseUser.logInInBackground(username, password, new MergeLogInCallback(callback));
    }

    /**
     * An already-connected user succeeds at once. An anonymous or Facebook-linked current user
     * logs in through Facebook; any other user gets Facebook linked to its account.
     */
    public static void logInWithFacebook(final Activity activity, final Callback callback) {

        if (isConnectedToFacebook()) {
            if (callback != null) {
                callback.done(true, null);
            }
            return;
        }

        final List<String> permissions = Arrays.asList(FacebookHelper.PERMISSIONS);

        // A null callback becomes a no-op, so the Parse callbacks can report without null checks,
        // and no analytics are sent.
        final Callback resultCallback = callback != null ? callback : new Callback() {
            @Override
            public void done(boolean succ, YokeeException e) {
            }
        };
        final ParseUser yokeeUser = ParseUser.getCurrentUser();
        if (ParseAnonymousUtils.isLinked(yokeeUser) || ParseFacebookUtils.isLinked(yokeeUser)) {
            ParseFacebookUtils.logInWithReadPermissionsInBackground(
                    activity,
                    permissions,
                    new FacebookLoginCallback(yokeeUser, resultCallback));
        } else {
            ParseFacebookUtils.linkWithReadPermissionsInBackground(
                    yokeeUser,
                    activity,
                    permissions,
                    new UserSaveResultCallback(resultCallback));
        }
    }

    interface UserReadyCallback {}

    /**
     * Callback used by mergeBalance
     *
     *
     */
    public interface MergeBalanceCallback {

        void done(boolean success, Exception e);
    }

    /**
     * Attempts to merge balance record of previous anonymous user to balance
     * record of new user (if new user if not anonymous)
     */
    public static void mergeBalance(final MergeBalanceCallback callback) {

	// Runs only when a merge user id is stored, a current user exists and that user is not
	// anonymous; otherwise it reports success at once.
	String userId = YokeeSettings.getInstance().getUserIdForMergeBalance();
	ParseUser currentUser = YokeeUser.getCurrentUser();

	// let's do merge balance only if needed...
	if ((userId != null && !userId.isEmpty()) && currentUser != null && !YokeeUser.isLoggedAnonymous()) {

	    BalanceTableWrapper previousBalance = BalanceTableWrapper.getInstance(userId);
	    BalanceTableWrapper localBalance = BalanceTableWrapper.getInstance();
	    // The previous balance is fetched first, MergeFetchCallback then fetches the local
	    // balance, and MergeCoinsCallback adds the previous coins to it. If the previous balance
	    // is not found, the stored id is cleared and success is reported with nothing added.
	    BalanceTableWrapper.Callback addCoins = new MergeCoinsCallback(localBalance, previousBalance, callback);
	    previousBalance.fetchData(new MergeFetchCallback(localBalance, addCoins, callback));
	} else {
	    callback.done(true, null);
	}
    }

    public static void prepareUser(
            final Context context,
            final ResultCallback<Boolean> callback) {

        YokeeLog.info(TAG, ">> prepareUser");

        final PrepareUserHandler handler = new PrepareUserHandler(context, callback);

        // Entry and exit are logged around starting the merge only. The result may arrive later
        // through the callbacks, so the exit log does not mean preparation is done.
        mergeBalance(new MergeResultCallback(handler, callback));

        YokeeLog.info(TAG, "<< prepareUser");
    }

    public static void resetPasswordInBackground(
            final String email,
            final RequestPasswordResetCallback callback) {

        ParseUser.requestPasswordResetInBackground(email, callback);
    }

    public static void save() {
        if (getCurrentUser() != null) {
            // If the background save fails, EventualSaveCallback queues the user for
            // saveEventually.
            getCurrentUser().saveInBackground(new EventualSaveCallback());
        }
    }

    /**
     * Finds accounts stamped with this device's deviceUUID by writeDeviceInfo, newest first.
     */
    public static void searchUserForDevice(FindCallback<ParseUser> callback) {
        ParseQuery<ParseUser> query = new ParseQuery<ParseUser>(ParseUser.class);
        String deviceID = DeviceUtils.getDeviceId();
        query.whereEqualTo("deviceUUID", deviceID);
        query.addDescendingOrder("createdAt");
        query.setLimit(10); // last 10 users
        query.findInBackground(callback);
    }

    public static void signUpInBackground(String username,
                                          String password,
                                          String fullName,
                                          Bitmap profilePicture,
                                          SignUpCallback callback) {
        ParseUser user = new ParseUser();
        user.setUsername(username);
        user.setPassword(password);
        // The username doubles as the email address.
        user.setEmail(username);
        if (fullName != null) {
            user.put(KEY_FULL_NAME, fullName);
        }

        if (profilePicture != null) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value has no effect.
            profilePicture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            final byte[] byteArray = stream.toByteArray();
            final ParseFile imageFile = new ParseFile(THUMBNAIL_FILE_NAME, byteArray, null);
            user.put(KEY_THUMBNAIL, imageFile);
        }

        user.signUpInBackground(callback);
    }

    /**
     * Only a user with unsaved changes is saved, with SaveThenFetchCallback handling the result. A
     * clean user reports (null, null) at once, and any exception is logged and passed on as the
     * error.
     */
    public static void updateUser(final ResultCallback<Void> callback) {
        try {
            if (getCurrentUser().isDirty()) {
                getCurrentUser().saveInBackground(new SaveThenFetchCallback(callback));
            } else {
                callback.done(null, null);
            }
        } catch (final Exception e) {
            YokeeLog.error(TAG, e.getMessage());
            callback.done(null, e);
        }
    }

    public static void updateUserFromDevice() {
        ParseUser localUser = getCurrentUser();
        if (localUser != null) {
            writeDeviceInfo(localUser);
            localUser.put(KEY_PIANO_SUBSCRIPTION_ACTIVE,
                    SubscriptionsHelperBase.hasSubscription());
            // avatarURL is set only when the thumbnail has a non-empty URL, so an existing
            // avatarURL is never cleared here.
            ParseFile pf = localUser.getParseFile(KEY_THUMBNAIL);
            if (pf != null) {
                String avatarURL = pf.getUrl();
                if (avatarURL != null && !avatarURL.isEmpty()) {
                    localUser.put(KEY_THUMBNAIL_URL, avatarURL);
                }
            }
            NotificationsHelper.updateNotifications(localUser);
            // Every field set above goes out in one background save.
            localUser.saveInBackground(new UserSaveReadyCallback());
        }
    }

    /**
     * Each device field is written only when DeviceUtils returns a value, so a missing value
     * leaves the earlier one in place. lastSession is always set to now, and nothing is saved
     * here.
     */
    public static void writeDeviceInfo(ParseUser user) {
        if (user != null) {
            String timezoneId = DeviceUtils.getTimeZone();
            if (timezoneId != null) {
                user.put("timezone", timezoneId);
            }

            String deviceId = DeviceUtils.getDeviceId();
            if (deviceId != null) {
                user.put("deviceUUID", deviceId);
            }

            String locale = DeviceUtils.getLanguage();
            if (locale != null) {
                user.put("locale", locale);
            }

            String countryCode = DeviceUtils.getCountryCode();
            if (countryCode != null) {
                user.put("countryCode", countryCode);
            }

            user.put("lastSession", new Date());
        }
    }
}
