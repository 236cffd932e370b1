/*
 * Turns a JSON push payload into an instance of the given class using a fresh Gson. A null input
 * or any parse error is logged and yields null, so every caller must handle a null result.
 */
package com.callavex.guitar.wrappers.pushnotifications;

import com.callavex.guitar.utils.YokeeLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class NotificationsParser {

    private static final String TAG = NotificationsParser.class.getSimpleName();

    public static <T> T parse(String data, Class<T> dataClass) {
        T result = null;
        if (null != data) {
            try {
                Gson gson = new GsonBuilder().create();
                result = gson.fromJson(data, dataClass);
            } catch (Throwable e) {
                YokeeLog.error(TAG, e.getMessage());
            }
        } else {
            YokeeLog.error(TAG, "json null");
        }
        return result;
    }
}
