/*
 * Reads device facts through the application instance and Android system services: a country code
 * from a fallback chain of SIM, network, last known location and configured locale, the keyboard
 * locale, language and time zone, root indicators, a device identifier, the advertising id and the
 * runtime library name. The advertising id is cached in a static field; fetchAdvertisingId answers
 * from that cache when it is set and otherwise starts AdvertisingIdFetcher on a new thread, while
 * tryGetAdvertisingId returns an empty string until the field holds a value.
 */
package com.callavex.guitar.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.callavex.guitar.YokeeApplication;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Gather various device information
 * 
 *
 */
public class DeviceUtils {

    protected static final String TAG = DeviceUtils.class.getSimpleName();
    static Object lock = new Object();
    /**
     * Cached advertising id; null means not known yet, and both fetchAdvertisingId and
     * tryGetAdvertisingId branch on that.
     */
    static String advertisingId;

    /**
     * Get the current location country code
     * 
     * @return country code
     */
    public static String getCountryCode() {
        String countryCode = null;
        TelephonyManager telephonyManager = (TelephonyManager) YokeeApplication.getInstance()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Each source can yield null or empty, which moves on to the next; the final toUpperCase
        // makes the sources agree, so "us" from the SIM becomes "US".
        countryCode = telephonyManager.getSimCountryIso();

        if (countryCode == null || countryCode.isEmpty()) {
            // SIM card not installed, fallback to network code
            countryCode = telephonyManager.getNetworkCountryIso();
        }

        if (countryCode == null || countryCode.isEmpty()) {
            // Network code not available, fallback to last known location
            String context = Context.LOCATION_SERVICE;
            LocationManager locationManager = (LocationManager) YokeeApplication.getInstance()
                    .getSystemService(context);
            // Without location permission getLastKnownLocation throws SecurityException, which is
            // only printed, and the code falls through to the locale.
            try {
                Location lastKnownLocation = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (lastKnownLocation != null) {
                    Geocoder gcd = new Geocoder(YokeeApplication.getInstance());
                    // Geocoder does a blocking lookup that throws IOException when the service is
                    // unavailable; only one address is requested.
                    List<Address> addresses = gcd.getFromLocation(lastKnownLocation.getLatitude(),
                            lastKnownLocation.getLongitude(), 1);

                    if (addresses != null && !addresses.isEmpty()) {
                        countryCode = addresses.get(0).getCountryCode();
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A locale with no country gives an empty string here, so the method can return "" rather
        // than null.
        if (countryCode == null || countryCode.isEmpty()) {
            // Fallback to platform default
            countryCode = YokeeApplication.getInstance().getResources().getConfiguration().locale
                    .getCountry();
        }
        return countryCode.toUpperCase(Locale.US);
    }

    /**
     * @return the current input method locale (keyboard), or null if none is active.
     */
    public static String getCurrentInputMethodLocale() {
        String locale = null;
        InputMethodManager inputManager = (InputMethodManager) YokeeApplication.getInstance()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            InputMethodSubtype subtype = inputManager.getCurrentInputMethodSubtype();
            if (subtype != null) {
                locale = subtype.getLocale();
                // An empty subtype locale is reported as null, so callers have only one case to
                // check.
                if (locale == null || locale.isEmpty()) {
                    locale = null;
                }
            }
        }
        return locale;
    }

    /**
     * Get current language code
     * 
     * @return language code
     */
    public static String getLanguage() {
        return YokeeApplication.getInstance().getResources().getConfiguration().locale
                .getLanguage();
    }

    /**
     * Get current time zone
     * 
     * @return time zone
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * Counts as executable as soon as the process starts; exit status and output are ignored and
     * the process is stopped right away.
     */
    private static boolean canExecute(String command) {
        boolean canExecute = false;
        try {
            Process process = Runtime.getRuntime().exec(command);
            canExecute = true;
            // Destroying before waitFor means the wait only collects the killed process instead of
            // blocking on a command that might keep running.
            process.destroy();
            process.waitFor();
        } catch (Throwable e) {
            // ignore
        }
        return canExecute;
    }

    /**
     * Try to detect device root (jailbreak) status
     * 
     * @return true if device is rooted
     */
    public static boolean isRooted() {
        // get from build info
        String buildTags = Build.TAGS;
        // "test-keys" in the build tags means the system image was signed with non-release keys,
        // which counts as rooted.
        if (buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }
        // check if /system/app/Superuser.apk is present
        try {
            File file = new File("/system/app/Superuser.apk");
            if (file.exists()) {
                return true;
            }
        } catch (Throwable e1) {
            // ignore
        }
        // try executing commands
        return canExecute("/system/xbin/which su") || canExecute("/system/bin/which su")
                || canExecute("which su");
    }

    /**
     * Try to get application unique device id
     * 
     * @return device id
     */
    public static String getDeviceId() {
        final Context context = YokeeApplication.getInstance();

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String deviceId = null;

        try {
            // getDeviceId needs phone-state permission; a SecurityException or a null result both
            // fall back to ANDROID_ID.
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            // Ignore this error, fall back to ANDROID_ID
        }

        if (deviceId == null) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // An empty string, not null, is returned when no identifier is found.
        if (deviceId == null) {
            deviceId = "";
        } else {
            YokeeLog.debug(TAG, "deviceId " + deviceId);
        }

        return deviceId;
    }

    public static void fetchAdvertisingId(ResultCallback<String> callback) {
        // Every result, cached or fetched, is passed through the AdvertisingIdCallback wrapper
        // around the caller's callback.
        ResultCallback<String> wrapper = new AdvertisingIdCallback(callback);
        YokeeLog.debug(TAG, ">> getAdvertisingId");

        // With no cached id the fetch runs on a new thread and the result arrives later through
        // wrapper; with a cached id done is called before this method returns, with null as the
        // second argument.
        if (advertisingId == null) {
            (new Thread(new AdvertisingIdFetcher(wrapper))).start();
        } else {
            YokeeLog.debug(TAG, ">> getAdvertisingId id exist");
            wrapper.done(advertisingId, null);
        }

        YokeeLog.debug(TAG, "<< getAdvertisingId");
    }

    public static String tryGetAdvertisingId() {
        // Never returns null; an empty string signals that no id is cached yet.
        return advertisingId == null ? "" : advertisingId;
    }

    public static String getCurrentRuntimeValue() {
        try {
            // SystemProperties is a hidden platform class reached by reflection; failing to load
            // it lands in the outer catch.
            @SuppressLint("PrivateApi")
            Class<?> systemProperties = Class
                    .forName("android.os.SystemProperties");

            try {
                Method get = systemProperties.getMethod("get",
                        String.class, String.class);

                if (get == null) {
                    return "no data?!";
                }

                try {
                    final String SYSTEM_PROPERTY_RUNTIME_VM_LIBRARY = "persist.sys.dalvik.vm.lib";
                    // get is static, so the receiver passed to invoke is ignored; "Dalvik" is the
                    // default when the property is unset.
                    String v = (String) get.invoke(systemProperties,
                            SYSTEM_PROPERTY_RUNTIME_VM_LIBRARY,
                            "Dalvik");
                    if ("libdvm.so".equals(v)) {
                        return "Dalvik";
                    }

                    if ("libart.so".equals(v)) {
                        return "ART";
                    }

                    if ("libartd.so".equals(v)) {
                        return "ART debug build";
                    }

                    // Library names not matched above are returned as they are.
                    return v;

                } catch (IllegalAccessException e) {
                    // Failures are reported as descriptive strings rather than thrown, so the
                    // method never throws.
                    return "IllegalAccessException";
                } catch (IllegalArgumentException e) {
                    return "IllegalArgumentException";
                } catch (InvocationTargetException e) {
                    return "InvocationTargetException";
                }

            } catch (NoSuchMethodException e) {
                return "SystemProperties.get(String key, String def) method is not found";
            }
        } catch (Throwable e) {
            return "SystemProperties class is not found";
        }
    }

}
