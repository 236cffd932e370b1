/*
 * Turns report payloads into pretty-printed JSON with Gson, writing unset fields as explicit
 * nulls. The runtime class is passed to Gson so subclass fields are included. A serialization
 * failure is logged and returned as a one-key error object instead of being thrown.
 */
package com.callavex.guitar.wrappers.analytics.bq.dto;

import com.callavex.guitar.utils.YokeeLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class PropertiesSerializer {

	private final static String TAG = PropertiesSerializer.class.getSimpleName();
	private static Gson gson = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

	public static <T extends BasePropertiesObject> String toJsonString(T propertiesObject) {
		return toJsonStringSongEnd(propertiesObject, propertiesObject.getClass());
	}

    private static <T extends BasePropertiesObject> String toJsonStringSongEnd(T propertiesObject, Class<? extends BasePropertiesObject> propertiesObjectClass) {
		try {
			return gson.toJson(propertiesObject, propertiesObjectClass);
		} catch (Exception exception) {
            YokeeLog.error(TAG, exception.getMessage());
            return String.format("{\"error\":\"%s\"}", exception.getMessage());
		}
	}
}
