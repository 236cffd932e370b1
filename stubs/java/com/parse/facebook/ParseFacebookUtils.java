/*
 * Stand-in for the Parse Facebook utils that the app imports as com.parse.facebook.ParseFacebookUtils.
 * The served parsefacebookutils-v4-android 1.10.4 restores a session through an AccessToken
 * constructor of Facebook SDK 4 that SDK 7.1.0 no longer has, so it cannot run with the app's SDK.
 * Facebook's sign-in itself is not rebuilt: the host supplies the Facebook access token
 * (AccessToken.setCurrentAccessToken, as Facebook's login screen does), and this class logs in or
 * links the Parse user with "facebook" authData made from that token, as the real utils do. With no
 * token the sign-in counts as cancelled. Only the members the app calls are here.
 */
package com.parse.facebook;

import android.app.Activity;
import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import bolts.Continuation;
import bolts.Task;

public final class ParseFacebookUtils {

    private static final String AUTH_TYPE = "facebook";

    /** Starts the Facebook SDK (its app id comes from the manifest), as the real utils do. */
    public static void initialize(Context context) {
        FacebookSdk.sdkInitialize(context.getApplicationContext());
    }

    public static boolean isLinked(ParseUser user) {
        return user != null && user.isLinked(AUTH_TYPE);
    }

    /** A cancelled sign-in gives the callback a null user and no error. */
    public static Task<ParseUser> logInWithReadPermissionsInBackground(Activity activity,
            Collection<String> permissions, final LogInCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Task<ParseUser> task = token == null ? Task.<ParseUser>forResult(null)
                : ParseUser.logInWithInBackground(AUTH_TYPE, authData(token));
        task.continueWith(new Continuation<ParseUser, Void>() {
            @Override
            public Void then(Task<ParseUser> task) {
                callback.done(task.getResult(), parseException(task.getError()));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        return task;
    }

    public static Task<Void> linkWithReadPermissionsInBackground(ParseUser user, Activity activity,
            Collection<String> permissions, final SaveCallback callback) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        Task<Void> task = token == null
                ? Task.<Void>forError(new ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in cancelled"))
                : user.linkWithInBackground(AUTH_TYPE, authData(token));
        task.continueWith(new Continuation<Void, Void>() {
            @Override
            public Void then(Task<Void> task) {
                callback.done(parseException(task.getError()));
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
        return task;
    }

    private static Map<String, String> authData(AccessToken token) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Map<String, String> authData = new HashMap<>();
        authData.put("id", token.getUserId());
        authData.put("access_token", token.getToken());
        authData.put("expiration_date", format.format(token.getExpires()));
        return authData;
    }

    private static ParseException parseException(Exception error) {
        if (error == null || error instanceof ParseException) {
            return (ParseException) error;
        }
        return new ParseException(error);
    }
}
