/*
 * Result callback that only logs the outcome. Since res is cast to Boolean, a non-Boolean result
 * throws ClassCastException, while null prints as null.
 */
package com.callavex.guitar.mainscreen;

import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;

class MySongsResultCallback implements ResultCallback {
    MySongsResultCallback(MainActivity mainActivity) {
    }

    @Override
    public void done(Object res, Throwable exc) {
        YokeeLog.debug("MySongs", "res = " + (Boolean) res +
                ", exc = " + exc);
    }

}
