/*
 * Keeps the chosen UI language in YokeeSettings and applies it to activities. changeLang stores
 * the language and marks every activity class in the application's stack as needing an update.
 * checkConfigurationChanges schedules an activity's recreation when its class is marked, and
 * resetLangCode clears the mark. setLanguage pushes the stored locale into an activity's
 * resources; the other methods list languages and name them for display.
 */
package com.callavex.guitar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LanguageUtils {

	public static final String TAG = LanguageUtils.class.getSimpleName();
	private static final String[] UI_LANGUAGE_CODES = { "en", "ar", "da", "de", "es", "fr", "he", "in", "it", "ja", "ko", "nb", "nl", "nn",
			"no", "pt", "ru", "sv", "th", "tr", "uk", "zh", "vi" };

	/**
	 * The key is the activity class. True means the class must be recreated to pick up a new
	 * language, false means it has been handled, and no entry means it is not tracked.
	 */
	static Map<Class<? extends Activity>, Boolean> activitiesNeedingConfigChange = new WeakHashMap<Class<? extends Activity>, Boolean>();

	public static void addConfigurationShouldBeChanged(Class<? extends Activity> activity) {
		if (null != activitiesNeedingConfigChange) {
			activitiesNeedingConfigChange.put(activity, true);
		}
	}

	public static void addSongbookEntry(Map<String, String> params, JSONObject jo, String lang) {
		JSONArray songBooks = jo.optJSONArray("songbookEntries");
		if (null != songBooks) {
			params.put(lang, songBooks.toString());
		}
	}

	public static void changeLang(String lang) {
		try {
			// A fresh map drops the marks from any earlier change before the current stack is
			// marked again.
			activitiesNeedingConfigChange = new WeakHashMap<Class<? extends Activity>, Boolean>();

			YokeeApplication instance = YokeeApplication.getInstance();

			for (Class<? extends Activity> activity : instance.getActivitiesStack()) {
				activitiesNeedingConfigChange.put(activity, true);
			}

			YokeeSettings.getInstance().setCurrentUiLanguage(lang);

		} catch (Throwable e) {
			YokeeLog.debug(TAG, e.getMessage());
		}
	}

	public static void checkConfigurationChanges(final Activity activity) {
		try {
			Class<? extends Activity> key = activity.getClass();
			// True only when the class has an entry and that entry is true.
			boolean isAppLangChanged = !(null == activitiesNeedingConfigChange || null == activitiesNeedingConfigChange.get(key) || !activitiesNeedingConfigChange
					.get(key));

			if (isAppLangChanged) {

				// Recreation is posted to the main looper with a 10 ms delay instead of running
				// inline.
				new Handler(Looper.getMainLooper()).postDelayed(new ActivityRecreator(activity), 10);
			}
		} catch (Throwable t) {
			YokeeLog.error(TAG, t.getMessage());
		}

	}

	public static String getCurrentLanguage() {
		return YokeeApplication.getInstance().getResources().getConfiguration().locale.getLanguage();
	}

	public static String getCurrentUiLanguageDisplay() {

		// Falls back to the language of the current resource configuration when no language is
		// stored.
		return Strings.isNullOrEmpty(YokeeSettings.getInstance().getCurrentUiLanguage()) ? getDisplayLanguage(getCurrentLanguage())
				: getDisplayLanguage(YokeeSettings.getInstance().getCurrentUiLanguage());
	}

	public static String getDisplayLanguage(String lang) {
		try {
			Locale locale = new Locale(lang);
			// Names the language in that language itself; for example, "de" gives "Deutsch" before
			// capitalization. Any failure returns null.
			return DataUtils.capitalize(locale.getDisplayLanguage(locale));
		} catch (Throwable e) {
			YokeeLog.error(TAG, e.getMessage());
		}

		return null;
	}

	public static List<String> getSupportedDeviceLanguages() {
		Locale[] locale = Locale.getAvailableLocales();
		List<String> languages = new ArrayList<String>();
		int len = locale.length;
		for (int i = 0; i < len; i++) {
			languages.add(locale[i].getLanguage());
		}

		return languages;
	}

	/**
	 * Keeps, in list order, the codes the device supports, except the current language. When "he"
	 * is not added, Java's legacy "iw" code is tried instead. Example: the device offers "iw" and
	 * the current language is "en". Then "en" is skipped and "iw" stands in for Hebrew.
	 */
	public static String[] getUiLanguageCodes() {
		List<String> supp = getSupportedDeviceLanguages();
		List<String> newLangCodes = new ArrayList<String>();

		for (int i = 0; i < UI_LANGUAGE_CODES.length; i++) {
			if (supp.contains(UI_LANGUAGE_CODES[i]) && !isCurrentLanguage(UI_LANGUAGE_CODES[i])) {
				newLangCodes.add(UI_LANGUAGE_CODES[i]);
			} else if (UI_LANGUAGE_CODES[i].equals("he") && supp.contains("iw") && !isCurrentLanguage("iw")) {
				newLangCodes.add("iw");
			}

		}

		return newLangCodes.toArray(new String[newLangCodes.size()]);
	}

	public static void init() {
		// Reapplying the stored language at startup marks the activities already in the stack.
		if (!Strings.isNullOrEmpty(YokeeSettings.getInstance().getCurrentUiLanguage())) {
			changeLang(YokeeSettings.getInstance().getCurrentUiLanguage());
		}
	}

	public static void setLanguage(Activity ctx) {

		Context context = ctx.getBaseContext();

		String currentUiLanguage = YokeeSettings.getInstance().getCurrentUiLanguage();

		// An empty stored value leaves the device language untouched. Otherwise, both the default
		// locale and the base context's resources change.
		if (!Strings.isNullOrEmpty(currentUiLanguage)) {
			Locale locale = new Locale(currentUiLanguage);
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
	}

	private static boolean isCurrentLanguage(String lang) {

		try {
			String currentLanguage = getCurrentLanguage();
			return currentLanguage.equals(lang);
		} catch (Throwable e) {
			YokeeLog.error(TAG, e.getMessage());
		}

		return false;

	}

	// Marks a tracked activity as no longer needing a configuration change.
	static void resetLangCode(Class<? extends Activity> activity) {
		if (null != activitiesNeedingConfigChange && null != activitiesNeedingConfigChange.get(activity)) {
			activitiesNeedingConfigChange.put(activity, false);
		}
	}

}
