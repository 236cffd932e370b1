package com.callavex.guitar.wrappers.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.callavex.guitar.utils.DataUtils;

/**
 * Helper class to handle functionality associated with Facebook account.
 */
public class FacebookHelper {

    protected static final String TAG = FacebookHelper.class.getSimpleName();

    /**
     * Fetch data (id, first_name, last_name, name, gender, email, birthday) from the current Facebook user
     * profile.
     *
     * @param callback
     *            the callback to receive current user profile data.
     */
    public static void fetchCurrentUser(final GraphRequest.GraphJSONObjectCallback callback) {

        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // Without a current access token nothing is requested and the callback is never called.
        if (accessToken != null) {
            final GraphRequest request = GraphRequest.newMeRequest(accessToken, callback);
            final Bundle parameters = new Bundle();
            // Only these fields come back. birthday and email also depend on the matching
            // PERMISSIONS being granted at login.
            parameters.putString("fields", "id,first_name,last_name,name,gender,email,birthday");
            request.setParameters(parameters);

            // Asynchronous. Results arrive only through the callback.
            GraphRequest.executeBatchAsync(request);
        }
    }

    /**
     * Checks if native Facebook app installed on device.
     *
     * @return a boolean indicating whether app installed.
     */
    public static boolean isNativeAppInstalled() {
        return DataUtils.isPackageInstalled("com.facebook.katana");
    }

    /**
     * Opens the share dialog for a link, with message shown as the quote. url is read with
     * Uri.parse.
     */
    public static void share(String message, String url, Activity activity) {
        final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
            .setContentUrl(Uri.parse(url))
            .setQuote(message)
            .build();

        ShareDialog.show(activity, shareLinkContent);
    }

    public static final String[] PERMISSIONS = new String[] { "public_profile", "user_birthday", "email" };

}
