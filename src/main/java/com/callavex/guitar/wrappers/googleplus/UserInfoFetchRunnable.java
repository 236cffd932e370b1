/*
 * Fetches a Google Plus user's extended profile over HTTP with the access token as a query
 * parameter and parses the JSON reply into a GooglePlusUserInfo. The outcome is posted to the main
 * looper through UserInfoSuccessRunnable or UserInfoFailureRunnable, which read the callback from
 * this task. The stored callback therefore runs on the main thread rather than on the worker
 * thread that runs this.
 */
package com.callavex.guitar.wrappers.googleplus;

import android.os.Handler;
import android.os.Looper;

import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;

import org.json.JSONObject;

final class UserInfoFetchRunnable implements Runnable {
    final String accessToken;
    final ResultCallback callback;

    UserInfoFetchRunnable(String accessToken, ResultCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    @Override
    public void run() {
        try{
            YokeeLog.debug("GooglePlusHelper", ">> getGooglePlusUserInfo async");
            String response = HttpUtils.httpGET(GooglePlusHelper.GOOGLE_GET_USER_EXTENDED_INFO_URL + "?access_token=" + accessToken);

            JSONObject jsonObject = new JSONObject(response);
            final GooglePlusUserInfo userInfo = new GooglePlusUserInfo(jsonObject);

            new Handler(Looper.getMainLooper()).post(new UserInfoSuccessRunnable(this, userInfo));

            YokeeLog.debug("GooglePlusHelper", "<< getGooglePlusUserInfo async , response = " + response);
        } catch (final Throwable error) {
            YokeeLog.error("GooglePlusHelper", error.getMessage());
            new Handler(Looper.getMainLooper()).post(new UserInfoFailureRunnable(this, error));
        }
    }
}
