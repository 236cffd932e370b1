/*
 * Drives Google account sign-in: it picks an account through the Play Services account picker,
 * fetches an OAuth token for it on a background thread, and delivers the result on the main thread
 * through a GetTokenCallback. The flow spans calls: fetchToken opens the picker, the hosting
 * activity must forward its results to onActivityResult, and that method stores the chosen email
 * in the shared userEmail and calls fetchToken again to start TokenFetchTask. The pending callback
 * is held only weakly, so the caller must keep it alive until done runs. The class also fetches
 * profile info for a token and unlinks the Parse user.
 */
package com.callavex.guitar.wrappers.googleplus;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.LoginScreen;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.parse.ParseUser;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GooglePlusHelper {

    /**
     * Account chosen in the picker; set by onActivityResult and read and cleared by
     * TokenFetchTask. Whether it is set decides if fetchToken fetches a token or opens the picker.
     */
    static String userEmail;
    /**
     * Kept weakly so it does not hold the caller alive; if it is collected, a picker result finds
     * no callback to notify.
     */
    private static WeakReference<GetTokenCallback> pendingCallback = new WeakReference<>(null);

    public static class PlusOne {
        /**
         * Intent string for launching the +1 share UI.
         */
        public static final String PLUS_ONE_ACTION = "com.google.android.gms.plus.action.PLUS_ONE";
    }

    /**
     * The Google+ profile service. The retired Google API is served by the stand-in server on this
     * machine.
     */
    public static String GOOGLE_GET_USER_EXTENDED_INFO_URL = "http://localhost:1337/plus/v1/people/me";

    /**
     * Posts to the main looper, so results from executor threads such as TokenFetchTask still
     * reach the callback on the UI thread.
     */
    static void notifyTokenCallback(final GetTokenCallback callback, final String token, final Throwable throwable) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CallbackRunnable(callback, token, throwable));
    }

    /**
     * Fetch Google+ access token using specified activity and callback.
     */
    public static void fetchToken(final Activity activity, final GetTokenCallback callback) {
        YokeeLog.debug(TAG, ">> fetchToken");

        // The start event is logged only when no live callback is pending, so the second call made
        // from onActivityResult after the picker does not count the sign-in twice.
        if (pendingCallback.get() == null) {
            AnalyticsWrapper.getAnalytics().trackEvent("Google+", "Google+ signin started", "", 0L);
        }

        // A null callback does nothing beyond logging and leaves any earlier pending callback in
        // place.
        if (callback != null) {
            pendingCallback = new WeakReference<>(callback);
            if (userEmail != null) {
                // Each fetch gets a fresh single-thread executor; calling shutdown right after
                // execute lets the queued task finish and then lets the thread end.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new TokenFetchTask(activity, callback));
                executor.shutdown();
            } else {
                YokeeLog.debug(TAG, "<> fetchToken , email = " + null);
                //Check for Play Services
                int isAvailable =
                        GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
                // Without usable Play Services only the error dialog is shown, with request code
                // 1, and no callback is notified here.
                if (isAvailable != ConnectionResult.SUCCESS) {
                    Dialog errorDialog =
                            GooglePlayServicesUtil.getErrorDialog(isAvailable, activity, 1);
                    if (errorDialog != null) {
                        errorDialog.show();
                    }
                } else {
                    YokeeLog.debug(TAG, ">> pickUserAccount , activity = " + activity);

                    String[] accountTypes = new String[]{"com.google"};
                    // Only Google accounts are offered; the choice comes back through
                    // onActivityResult with REQUEST_CODE_PICK_ACCOUNT.
                    Intent intent = AccountPicker.newChooseAccountIntent(null, null,
                            accountTypes, false, null, null, null, null);
                    activity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);

                    YokeeLog.debug(TAG, "<< pickUserAccount");
                }
                YokeeLog.debug(TAG, "<> fetchToken , email = " + null);
            }
        }

        YokeeLog.debug(TAG, "<< fetchToken");
    }

    /**
     * Get Google+ user info by access token
     * @param accessToken access token from Google server
     * @param callback
     */
    public static void getGooglePlusUserInfo(final String accessToken, final ResultCallback<GooglePlusUserInfo> callback) {
        // Runs UserInfoFetchRunnable on its own short-lived thread, using the same executor
        // pattern as the token fetch.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new UserInfoFetchRunnable(accessToken, callback));
        executor.shutdown();
    }

    public static String getUserEmail() {
        return userEmail;
    }

    /**
     * Handle activity result regarding to Google+ account picker.
     */
    public static void onActivityResult(final int requestCode, final int resultCode, Intent data, Activity activity) {
        YokeeLog.debug(TAG, ">> onActivityResult");

        // Every result for these request codes must be forwarded here. Any other code, or 1501 and
        // 1502 without RESULT_OK, falls to the last branch and notifies the pending callback with
        // nulls.
        if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
            YokeeLog.debug(TAG, "<> onActivityResult REQUEST_CODE_PICK_ACCOUNT");

            GetTokenCallback callback = pendingCallback.get();

            if (resultCode == Activity.RESULT_OK) {

                YokeeLog.debug(TAG, "<> onActivityResult REQUEST_CODE_PICK_ACCOUNT RESULT_OK");

                // The email is stored before fetchToken is called, so the re-entry takes the
                // background token path instead of reopening the picker.
                userEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                YokeeLog.debug(TAG, "<> onActivityResult REQUEST_CODE_PICK_ACCOUNT RESULT_OK email = " + userEmail);
                if (callback != null) {
                    fetchToken(activity, callback);
                } else {
                    YokeeLog.debug(TAG, "<> onActivityResult REQUEST_CODE_PICK_ACCOUNT RESULT_OK callback = null");
                }

                YokeeLog.debug(TAG, "<> onActivityResult REQUEST_CODE_PICK_ACCOUNT RESULT_OK");

            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancel and any other result both end the sign-in with a null token and a null
                // error, so the callback sees no cause; only cancel is tracked.
                AnalyticsWrapper.getAnalytics().trackEvent("Google+", "Google+ signin canceled", "", 0L);
                notifyTokenCallback(callback, null, null);
            } else {
                notifyTokenCallback(callback, null, null);
            }

            YokeeLog.debug(TAG, "<< onActivityResult REQUEST_CODE_PICK_ACCOUNT");
        } else if ((requestCode == 1501 ||
                requestCode == 1502) && resultCode == Activity.RESULT_OK) {

            YokeeLog.debug(TAG, ">> onActivityResult ERROR_RECOVER");
            YokeeLog.debug(TAG, ">> handleAuthorizeResult");
            // For 1501 and 1502 this branch runs only with RESULT_OK. With intent data the token
            // fetch is retried through fetchToken; without it an error dialog is shown and the
            // sign-in ends with nulls.
            if (data == null) {
                DialogHelper.showInnerErrorDialog(activity);
                notifyTokenCallback(pendingCallback.get(), null, null);
                YokeeLog.debug(TAG, "<< handleAuthorizeResult");
            } else {
                final int finalResultCode = resultCode;
                if (finalResultCode == Activity.RESULT_OK) {
                    fetchToken(activity, pendingCallback.get());
                    YokeeLog.debug(TAG, "<< handleAuthorizeResult");
                } else if (finalResultCode == Activity.RESULT_CANCELED) {
                    YokeeLog.debug(TAG, "<< handleAuthorizeResult");
                    notifyTokenCallback(pendingCallback.get(), null, null);
                } else {
                    DialogHelper.showInnerErrorDialog(activity);
                    notifyTokenCallback(pendingCallback.get(), null, null);
                    YokeeLog.debug(TAG, "<< handleAuthorizeResult");
                }
            }
            YokeeLog.debug(TAG, "<< onActivityResult ERROR_RECOVER");

        } else {
            notifyTokenCallback(pendingCallback.get(), null, null);
        }

        YokeeLog.debug(TAG, "<< onActivityResult");
    }

    public static void unlinkFromParse(final UnlinkCallback callback) {
        // Clears the link by saving an empty googlePlusId in the background. Any throwable raised
        // before the save starts is passed to the callback at once.
        if (YokeeUser.isConnectedToGooglePlus()) {
            ParseUser parseUser = null;
            try {
                parseUser = YokeeUser.getCurrentUser();
                parseUser.put("googlePlusId", "");
                parseUser.saveInBackground(new UnlinkSaveCallback(callback));
            } catch (Throwable e) {
                callback.done(e);
            }
        } else {
            // A user who is not connected is reported as a failure, not as a no-op success.
            callback.done(new Exception("User is not connected to G+"));
        }
    }

    /**
     * Handles a recoverable auth error on the UI thread.
     */
    static void handleException(final Exception e, final Activity activity) {
        YokeeLog.debug(TAG, ">> handleException");

        // runOnUiThread runs directly when already on the UI thread and posts otherwise;
        // TokenFetchTask calls this from its background thread.
        activity.runOnUiThread(new ExceptionRunnable(e, activity));

        YokeeLog.debug(TAG, "<< handleException");
    }

    /**
     * Login-screen callback: a non-empty token starts the Parse Google+ login behind a progress
     * indicator, while a null or empty token, as cancel and failures deliver, only hides it.
     */
    public static class GoogleLoginCallback implements GetTokenCallback {
        private WeakReference<LoginScreen> screenRef = new WeakReference<>(null);

        public GoogleLoginCallback(LoginScreen loginScreen) {
            screenRef = new WeakReference<>(loginScreen);
        }

        @Override
        public void done(final String token, final Throwable error) {
            // The screen is held weakly, so a screen closed before the token arrives is only
            // logged.
            LoginScreen loginScreen = screenRef.get();
            if (loginScreen != null) {
                if (token != null && !token.isEmpty()) {
                    loginScreen.showLoadingProgress();
                    ParseHelper.logInGooglePlus(token, loginScreen.getActivity(), new GooglePlusLoginCallback(this, token, loginScreen));
                } else {
                    loginScreen.hideLoadingProgress();
                }
            } else {
                YokeeLog.error(TAG, "loginScreen == null");
            }
        }
    }

    /**
     * Results reach this through notifyTokenCallback, which runs them via a runnable posted to the
     * main thread.
     */
    public interface GetTokenCallback {

        /**
         * Invoked on completion of the Google+ access token fetching operation.
         *
         * @param token     Google+ access token, or null if the operation failed.
         * @param throwable an exception explaining why the operation failed, or null if the operation succeeded.
         */
        void done(String token, Throwable throwable);
    }

    /**
     * Receives the outcome of unlinkFromParse, with a throwable when the user is not connected or
     * the unlink throws before saving.
     */
    public interface UnlinkCallback {
        void done(Throwable throwable);
    }

    public interface GetUserInfoCallback {
        /**
         * Invoked with the fetched Google+ user info.
         *
         * @param userInfo object contains fetched data from Google+ account, or null in case of failure.
         * @param throwable an exception explaining why the operation failed, or null if the operation succeeded.
         */
        void done(GooglePlusUserInfo userInfo, Throwable throwable);
    }

    /**
     * Must differ from 1501 and 1502, which onActivityResult handles in a separate branch.
     */
    private static final int REQUEST_CODE_PICK_ACCOUNT = 1500;

    private static final String TAG = "GooglePlusHelper";

}
