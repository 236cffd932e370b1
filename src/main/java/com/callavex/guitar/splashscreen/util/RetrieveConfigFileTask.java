/*
 * Loads the remote configuration and the song catalog on its own thread, then optionally reports
 * at a CyclicBarrier. run fetches a version-specific config, falling back to a bundled asset only
 * if no config was ever downloaded. It merges matching sections into YokeeSettings, stores
 * songbook language names, then loads the catalog and playlists on an executor thread and waits
 * for that to finish. Only after all of that does it await the barrier, so a splash screen waiting
 * on it finds settings and catalog in place. Without a barrier it just refreshes and ends.
 */
package com.callavex.guitar.splashscreen.util;

import android.content.pm.PackageInfo;
import android.content.res.AssetManager;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RetrieveConfigFileTask extends Thread {

    private final static String TAG = RetrieveConfigFileTask.class.getSimpleName();
    /**
     * Null when the task is built without one; run then skips the final await.
     */
    private CyclicBarrier barrier = null;

    public RetrieveConfigFileTask() {
    }

    public RetrieveConfigFileTask(CyclicBarrier barrier) {
        this.barrier = barrier;
    }


    @Override
    public void run() {
        YokeeLog.debug(TAG, ">> loadConfigFile");

        JSONObject configFile = null;
        boolean result = false;

        String urlPath = Constants.CONFIGFILE_URL;

        try {
            PackageInfo pInfo = YokeeApplication.getInstance().getPackageManager().getPackageInfo(
                    YokeeApplication.getInstance().getPackageName(), 0);
            // The app's version name is appended to the config URL, so each release reads its own
            // config; for example, version 3.2 requests CONFIGFILE_URL plus android-3.2.
            String versionName = "android-" + pInfo.versionName;

            urlPath += versionName;
            Response response = HttpUtils.httpGET(urlPath, 5000);
            String content = response.body().string();
            // The body is parsed even when the response is not successful: a failed status is
            // tracked for analytics and the parsed JSON is still used. Any exception leaves
            // configFile null.
            configFile = new JSONObject(content);
            result = configFile != null;
            if (!response.isSuccessful()) {
                AnalyticsWrapper.getAnalytics().trackEvent("Configuaration file", "retrieve failed", response.message(), response.code());
            }
        } catch (Exception e) {
            AnalyticsWrapper.getAnalytics().trackEvent("Configuaration file", "retrieve failed", e.getMessage(), 0);
        }
        YokeeLog.debug(TAG, "<< loadConfigFile result : " + result);
        // A failed fetch keeps the settings merged earlier: the task stops here without parsing,
        // loading the catalog or awaiting. This path needs the downloaded flag, which is the case
        // in which SplashActivity starts this task without a barrier.
        if (configFile == null && YokeeSettings.getInstance().getWasConfigDownloaded()) {
            return;
        }
        if (configFile == null) {
            // On a first launch with no reachable server, the bundled configFile.txt asset is
            // used. If that also fails to load, configFile stays null and keys() below throws into
            // the Throwable catch, so catalog loading and the barrier still follow.
            configFile = loadLocalJson("configFile.txt");
        } else {
            AnalyticsWrapper.getAnalytics().trackEvent("Configuaration file", "retrieve success", "", 0);
            // The flag is set only on a real download, so after a bundled fallback the next launch
            // tries the server again.
            YokeeSettings.getInstance().setConfigFileWasDownloaded();
        }

        YokeeLog.info(TAG, ">> parseConfigFile");
        try {
            // Section keys are this device's API level as android_ followed by SDK_INT, its model
            // name, the default locale's language code and the country code, plus the default
            // section.
            String androidVerString = "android_" + android.os.Build.VERSION.SDK_INT;

            JSONObject defaultSectionContainer = null;
            JSONObject osSectionContainer = null;
            JSONObject deviceSectionContainer = null;
            JSONObject languageSectionContainer = null;
            JSONObject countrySectionContainer = null;

            Iterator<?> keys = configFile.keys();
            HashMap<String, String> songbookLanguagesNames = new HashMap<>();

            while (keys.hasNext()) {
                String currentElement = (String) keys.next();

                if (currentElement.equals(Constants.CONFIGFILE_DEFAULT_SECTION)) {
                    defaultSectionContainer = (JSONObject) configFile.opt(Constants.CONFIGFILE_DEFAULT_SECTION);
                    // The default section's songbook entry is stored under en, and each supported
                    // language key adds its own entry.
                    LanguageUtils.addSongbookEntry(songbookLanguagesNames, defaultSectionContainer, "en"); // add default songbook name
                }
                if (currentElement.equals(androidVerString)) {
                    osSectionContainer = (JSONObject) configFile.opt(androidVerString);
                }
                if (currentElement.equals(android.os.Build.MODEL)) {
                    deviceSectionContainer = (JSONObject) configFile.opt(android.os.Build.MODEL);
                }
                if (currentElement.equals(Locale.getDefault().getLanguage())) {
                    languageSectionContainer = (JSONObject) configFile.opt(Locale.getDefault().getLanguage());
                }
                if (currentElement.equals(DeviceUtils.getCountryCode())) {
                    countrySectionContainer = (JSONObject) configFile.opt(DeviceUtils.getCountryCode());
                }

                if (LanguageUtils.getSupportedDeviceLanguages().contains(currentElement)) {
                    LanguageUtils.addSongbookEntry(songbookLanguagesNames, configFile.optJSONObject(currentElement), currentElement);
                }
            }

            YokeeSettings.getInstance().saveSongbookLanguagesNames(songbookLanguagesNames);

            // Merge order decides precedence, because each later section calls setSetting for its
            // keys after the earlier ones: if key x is 1 in default and 2 in device, setSetting(x,
            // 1) runs first and setSetting(x, 2) runs last. Without a default section, no other
            // section is merged.
            if (defaultSectionContainer != null) {
                mergeSection(defaultSectionContainer);

                if (languageSectionContainer != null) {
                    mergeSection(languageSectionContainer);
                    YokeeLog.info(TAG, "languageSection was found, merging");
                }
                if (countrySectionContainer != null) {
                    mergeSection(countrySectionContainer);
                    YokeeLog.info(TAG, "countrySectionContainer was found, merging");
                }
                if (osSectionContainer != null) {
                    mergeSection(osSectionContainer);
                    YokeeLog.info(TAG, "osSection was found, merging");
                }
                if (deviceSectionContainer != null) {
                    mergeSection(deviceSectionContainer);
                    YokeeLog.info(TAG, "deviceSection was found, merging");
                }
            } else {
                YokeeLog.error(TAG, "no default section in received json");
            }

        } catch (Throwable e) {
            YokeeLog.error(TAG, e.getMessage());
        }
        YokeeLog.info(TAG, "<< parseConfigFile");


        // Only the catalog loader is submitted; shutdown plus awaitTermination with Long.MAX_VALUE
        // nanoseconds blocks this thread until that load completes, so the barrier below is
        // reached only after the catalog is set.
        ExecutorService executor = Executors.newFixedThreadPool(2);

        executor.execute(new CatalogLoaderRunnable(this));


        executor.shutdown();

        try {
            executor.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);
        } catch (InterruptedException e) {
            YokeeLog.error(TAG, e.getMessage());
        }

        if (barrier != null) {
            try {
                YokeeLog.info(TAG, "config loaded");
                // This is the config party counted by SplashActivity; a reset barrier ends in the
                // BrokenBarrierException catch.
                barrier.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (BrokenBarrierException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a JSON from the assets.
     *
     * @param filePath the file path
     * @return the JSON object loaded
     */
    private static JSONObject loadLocalJson(String filePath) {

        // Returns null on any failure, so callers must handle null; the stream is closed in
        // finally whether or not parsing succeeded.
        YokeeLog.debug(TAG, ">> loadLocalJson " + filePath);
        AssetManager assetManager = YokeeApplication.getInstance().getAssets();
        InputStream stream = null;

        try {
            stream = assetManager.open(filePath);
            String content;
            content = HttpUtils.convertStreamToString(stream, "UTF-8");
            final JSONObject result = new JSONObject(content);
            return result;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    YokeeLog.error(TAG, e.getMessage());
                }
            }
            YokeeLog.debug(TAG, "<< loadLocalJson " + filePath);
        }
    }

    /**
     * Attempts to read from the server a JSON array, in case of error/no network returns the local catalog.
     *
     * @param serverPath   the server path to read from
     * @param key          the key
     * @param localCatalog the local catalog to read from
     * @return the JSON array
     */
    private JSONArray loadJsonArray(String serverPath, String key, String localCatalog) {

        // Tries the network first with a 2000 timeout; a missing key makes optJSONArray return
        // null, which triggers the same local fallback as a failed request. Offline, the asset is
        // read directly.
        YokeeLog.debug(TAG, ">> loadData " + serverPath);
        JSONArray array = null;
        JSONObject catalogRoot;

        if (YokeeApplication.isNetworkConnected()) {
            try {
                Response response = HttpUtils.httpGET(serverPath, 2000);
                String content = response.body().string();
                catalogRoot = new JSONObject(content);
                array = catalogRoot.optJSONArray(key);
            } catch (JSONException|IllegalStateException|IOException e) {
                YokeeLog.error(TAG, e.getMessage());
            }
        }

        if (array == null) { // in case of error
            catalogRoot = loadLocalJson(localCatalog);
            array = catalogRoot.optJSONArray(key);
        }

        YokeeLog.debug(TAG, "<< loadData " + serverPath);

        return array;
    }

    /**
     * Loads the catalogSongs and playlists section from the JSON catalog.
     */
    final void loadCombinedCatalog() {

        YokeeLog.debug(TAG, ">> loadCombinedCatalog");
        // Offline with a catalog already stored, the stored catalog and playlists are kept.
        // Offline without one, loadJsonArray reads the bundled combined_catalog.json.
        if (!YokeeApplication.isNetworkConnected() && null != YokeeSettings.getInstance().getCatalogSongs()){
            return;
        }

        // set list of catalogSongs
        JSONArray array = loadJsonArray(YokeeSettings.getInstance().getCatalogURL(), "catalog", "combined_catalog.json");
        YokeeSettings.getInstance().setCatalog(array);

        // set list of playlists
        array = loadJsonArray(YokeeSettings.getInstance().getCatalogURL(), "playlists", "combined_catalog.json");
        YokeeSettings.getInstance().setSetting("playlists", array);

        YokeeLog.debug(TAG, "<< loadCombinedCatalog");
    }

    /**
     * Add settings defined under JSON section to app YokeeSettings.
     *
     * @param section the section to merge settings from
     */
    private void mergeSection(JSONObject section) {

        // Copies every key of the section into YokeeSettings; an exception stops the loop, so keys
        // after the failing one in iteration order are skipped.
        Iterator<?> keys = section.keys();

        try {
            while (keys.hasNext()) {
                String currentElement = (String) keys.next();
                Object val = section.get(currentElement);
                YokeeSettings.getInstance().setSetting(currentElement, val);
            }
        } catch (Throwable e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }
}
