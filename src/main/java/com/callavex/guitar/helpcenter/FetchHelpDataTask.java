/*
 * Loads help-center data off the calling thread. run takes the raw JSON cached in YokeeSettings,
 * and fetches it over HTTP from the configured URL only when nothing is cached. It parses the JSON
 * with HelpCenter.parseData and reports to the callback.
 */
package com.callavex.guitar.helpcenter;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.ResultCallback;
import com.callavex.guitar.utils.YokeeLog;

import java.util.HashMap;
import java.util.List;

/** Fetch Help Center data in a background thread
 *
 */
final class FetchHelpDataTask implements Runnable {

    final HelpCenter.FetchHelpDataCallback callback;

    FetchHelpDataTask(HelpCenter.FetchHelpDataCallback completion) {
        callback = completion;
    }

    @Override
    public void run() {
        try {
            HashMap<String, List<HelpItem>> helpList;

            String rawData = YokeeSettings.getInstance().getHelpCenterRawData();
            if (rawData == null) {
                rawData = HelpCenter.fetchRawData(YokeeSettings.getInstance().getHelpCenterUrl());
            }
            helpList = HelpCenter.parseData(rawData);

            ResultCallback.UiThread.execute(callback, helpList, null);
        } catch (final Throwable e) {
            YokeeLog.error(HelpCenter.TAG, e.getMessage());
            ResultCallback.UiThread.execute(callback, null, e);
        }
    }
}
