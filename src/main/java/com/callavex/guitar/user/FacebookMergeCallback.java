/*
 * After the balance merge that follows a Facebook login, copies data onto the current Parse user.
 * This covers fields from the previous user that the new one lacks, the requested Facebook
 * permissions, and profile fields from the Graph response. The user is then saved in the
 * background with a callback that queues a later save on failure, and the installation is pointed
 * at the user. A failed merge only logs the error.
 */
package com.callavex.guitar.user;

import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.facebook.FacebookHelper;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

class FacebookMergeCallback implements YokeeUser.MergeBalanceCallback {
    final FacebookGraphCallback outer;
    final JSONObject object;

    FacebookMergeCallback(FacebookGraphCallback outer, JSONObject object) {
        this.outer = outer;
        this.object = object;
    }

    @Override
    public void done(boolean success, Exception e) {
        if (success) {
            // Carry over data from the user that was active before the Facebook login
            ParseUser tmpUser = this.outer.outer.user;
            ParseUser user = YokeeUser.getCurrentUser();
            if (user != null) {
                // Email and googlePlusId are copied only when the new user has none, while
                // runCount overwrites whatever the new user holds.
                if (tmpUser.getEmail() != null && user.getEmail() == null) {
                    user.setEmail(tmpUser.getEmail());
                }
                if (tmpUser.has("runCount")) {
                    user.put("runCount", tmpUser.getNumber("runCount"));
                }
                if (tmpUser.get("googlePlusId") != null && user.get("googlePlusId") == null) {
                    user.put("googlePlusId", tmpUser.get("googlePlusId"));
                }
            }
            JSONObject response = this.object;
            user = YokeeUser.getCurrentUser();
            if (user != null) {
                String[] permissionArray = FacebookHelper.PERMISSIONS;
                ParseObject currentUser = YokeeUser.getCurrentUser();
                if (currentUser != null) {
                    // addAllUnique keeps the permission list free of duplicates across repeated
                    // logins.
                    currentUser.addAllUnique("fbPermissions", Arrays.asList(permissionArray));
                }
                String facebookID = response.optString("id", null);
                String gender = response.optString("gender", null);
                String firstName = response.optString("first_name", null);
                String lastName = response.optString("last_name", null);
                String fullName = response.optString("name", null);
                String dateOfBirth = response.optString("birthday", null);
                // facebookId is written every time, so a response without an id stores null; the
                // other profile fields are skipped when missing.
                user.put("facebookId", facebookID);
                if (gender != null) {
                    user.put("gender", gender);
                }
                if (firstName != null) {
                    user.put("firstName", firstName);
                }
                if (lastName != null) {
                    user.put("lastName", lastName);
                }
                if (fullName != null) {
                    user.put("fullName", fullName);
                }
                if (dateOfBirth != null) {
                    user.put("birthday", dateOfBirth);
                }
                // The avatar URL is replaced when either the thumbnail file or the stored URL is
                // absent; for id 42 the URL has 42 as the path segment before /picture.
                if (user.getParseFile("thumbnail") == null || user.getString("avatarURL") == null) {
                    user.put("avatarURL", String.format(Locale.US, "https://graph.facebook.com/%s/picture?type=large", new Object[]{facebookID}));
                }
                // The response email is used only when the user has none, which matches the
                // carry-over rule for the previous user's email.
                if (Strings.isNullOrEmpty(user.getEmail())) {
                    String email = response.optString("email", null);
                    if (email != null) {
                        user.put("email", email);
                    }
                }
                user.saveInBackground(new UserSaveEventuallyCallback(user));
            }
            // Runs even when there is no current user, since it sits outside the null check.
            InstallationTableWrapper.updateUser();
        } else {
            YokeeLog.error(YokeeUser.TAG, e);
        }
    }
}
