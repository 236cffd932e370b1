/*
 * Decides by reflection whether a report's properties object has every required field set, and
 * builds the required-field lists. The lookup map is keyed by the object's runtime class and falls
 * back to the base list of shared fields; the IAP, song-end and song-error lists extend that base
 * list with their own fields. Field names are given as strings, so renaming a field in the
 * properties classes must be matched here.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.bq.dto.BasePropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.IapCompletePropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.SongEndPropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.SongErrorPropertiesObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ReportUtils {

    private static final String TAG = ReportUtils.class.getSimpleName();
    /**
     * Maps a properties class to its required Field array; a class without an entry is checked
     * against the base list.
     */
    private static final Map<Class, Field[]> fClassMap = new RequiredFieldsMap();

    public static <T extends BasePropertiesObject> boolean areAllSongRequiredFieldsExist(T basePropertiesObject) {
        boolean res = false;
        try {
            // A null basePropertiesObject throws here, is caught below and gives false.
            Field[] reqFields = fClassMap.get(basePropertiesObject.getClass());
            if (reqFields == null) {
                YokeeLog.debug(TAG,
                        "failed to find required fields for :" + basePropertiesObject.getClass().getSimpleName());
                reqFields = getBaseRequiredFields();
            }
            List<Field> filteredFields = new ArrayList<Field>();
            for (Field field : reqFields) {
                // A field counts as set when its value is non-null; any primitive field reads back
                // boxed and so always counts as set.
                if (field.get(basePropertiesObject) != null) {
                    filteredFields.add(field);
                }
            }
            YokeeLog.debug(TAG, "Req fields = " + toStrings(Arrays.asList(reqFields)));
            YokeeLog.debug(TAG, "Filtered fields = " + toStrings(filteredFields));
            YokeeLog.debug(TAG,
                    "Req fields size = " + reqFields.length + "Filtered fields size = " + filteredFields.size());
            List<Field> missedFields = new ArrayList<Field>(Arrays.asList(reqFields));
            missedFields.removeAll(filteredFields);
            YokeeLog.error(TAG, "Missing fields = " + toStrings(missedFields));
            // True only when every required field is non-null; for example 25 required fields with
            // 24 of them set gives false.
            if (filteredFields.size() == reqFields.length) {
                res = true;
            }
        } catch (Exception e) {
            // Any reflection failure, including a null entry in the array, is logged and the
            // method returns false.
            YokeeLog.error(TAG, e.getMessage());
        }
        return res;
    }

    /**
     * Lists the 25 fields shared by every report type. getDeclaredField finds only fields declared
     * on BasePropertiesObject itself, and a missing name here throws a RuntimeException instead of
     * returning a partial list.
     */
    static Field[] getBaseRequiredFields() {
        Field[] requiredFields;
        try {
            requiredFields = new Field[] { BasePropertiesObject.class.getDeclaredField("createdAt"),
                    BasePropertiesObject.class.getDeclaredField("songId"),
                    BasePropertiesObject.class.getDeclaredField("diffucultyLevel"),
                    BasePropertiesObject.class.getDeclaredField("songPlayedCount"),
                    BasePropertiesObject.class.getDeclaredField("copyright"),
                    BasePropertiesObject.class.getDeclaredField("title"),
                    BasePropertiesObject.class.getDeclaredField("artist"),
                    BasePropertiesObject.class.getDeclaredField("price"),
                    BasePropertiesObject.class.getDeclaredField("duration"),
                    BasePropertiesObject.class.getDeclaredField("songVIP"),
                    BasePropertiesObject.class.getDeclaredField("sessionId"),
                    BasePropertiesObject.class.getDeclaredField("appLaunchCount"),
                    BasePropertiesObject.class.getDeclaredField("appVersion"),
                    BasePropertiesObject.class.getDeclaredField("deviceType"),
                    BasePropertiesObject.class.getDeclaredField("device"),
                    BasePropertiesObject.class.getDeclaredField("osVersion"),
                    BasePropertiesObject.class.getDeclaredField("installationId"),
                    BasePropertiesObject.class.getDeclaredField("installDate"),
                    BasePropertiesObject.class.getDeclaredField("region"),
                    BasePropertiesObject.class.getDeclaredField("locale"),
                    BasePropertiesObject.class.getDeclaredField("crashes"),
                    BasePropertiesObject.class.getDeclaredField("playedSongs"),
                    BasePropertiesObject.class.getDeclaredField("purchasedSongs"),
                    BasePropertiesObject.class.getDeclaredField("coinsSpent"),
                    BasePropertiesObject.class.getDeclaredField("coinsBalance"), };
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        }
        return requiredFields;
    }

    static Field[] getIapCompleteRequiredFields() {
        Field[] baseRequiredFields = getBaseRequiredFields();
        // Two slots follow the 25 base fields: index 25 holds results and index 26 holds
        // iapItemID. A failed lookup is only logged and leaves its slot null, and since iapItemID
        // is looked up first, its failure leaves both slots null; areAllSongRequiredFieldsExist
        // then returns false for any object checked against this array.
        Field[] requiredFields = new Field[baseRequiredFields.length + 2];
        System.arraycopy(baseRequiredFields, 0, requiredFields, 0, baseRequiredFields.length);
        try {
            requiredFields[requiredFields.length - 1] = IapCompletePropertiesObject.class.getDeclaredField("iapItemID");
            requiredFields[requiredFields.length - 2] = IapCompletePropertiesObject.class.getDeclaredField("results");
        } catch (NoSuchFieldException e) {
            YokeeLog.debug(TAG, " failed to get - iapItemID, results - field :" + e.getMessage());
            e.printStackTrace();
        }
        return requiredFields;
    }

    static Field[] getSongEndRequiredFields() {
        Field[] baseRequiredFields = getBaseRequiredFields();
        // One slot follows the base fields, index 25 for playTime; a failed lookup is logged and
        // leaves it null.
        Field[] requiredFields = new Field[baseRequiredFields.length + 1];
        System.arraycopy(baseRequiredFields, 0, requiredFields, 0, baseRequiredFields.length);
        try {
            requiredFields[requiredFields.length - 1] = SongEndPropertiesObject.class.getDeclaredField("playTime");
        } catch (NoSuchFieldException e) {
            YokeeLog.debug(TAG, " failed to get - playTime - field :" + e.getMessage());
            e.printStackTrace();
        }
        return requiredFields;
    }

    static Field[] getSongErrorRequiredFields() {

        Field[] baseRequiredFields = getBaseRequiredFields();
        // Same pattern as the song-end list, with errorCode in the last slot, index 25.
        Field[] requiredFields = new Field[baseRequiredFields.length + 1];
        System.arraycopy(baseRequiredFields, 0, requiredFields, 0, baseRequiredFields.length);
        try {
            requiredFields[requiredFields.length - 1] = SongErrorPropertiesObject.class.getDeclaredField("errorCode");
        } catch (NoSuchFieldException e) {
            YokeeLog.debug(TAG, " failed to get - errorCode - field :" + e.getMessage());
            e.printStackTrace();
        }
        return requiredFields;
    }

    public static String toStrings(List<Field> list) {
        String[] strings = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Field.toString gives modifiers, type and the qualified name, so the part after the
            // last dot is the bare name; for example a field ending in
            // BasePropertiesObject.createdAt becomes createdAt.
            String[] splits = list.get(i).toString().split("\\.");
            strings[i] = splits[splits.length - 1];
        }
        return Arrays.toString(strings);
    }
}
