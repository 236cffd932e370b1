/*
 * Static helpers with no shared state: null-or-empty checks, string capitalizing, copying between
 * long arrays and lists, logging an Intent's contents, passing bitmaps through Intent extras as
 * PNG bytes, hashing the app's signing certificate, audio and package queries through the
 * application instance, turning a JSONArray into strings, and downloading an image. Several
 * helpers catch their own exceptions, log them through YokeeLog and return null or the input
 * unchanged instead of throwing. putBitmap and getBitmap work as a pair and need the same extra
 * name.
 */
package com.callavex.guitar.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Base64;

import com.callavex.guitar.YokeeApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

/**
 * Data utility function class
 */
public class DataUtils {

    private static final String logTag = DataUtils.class.getSimpleName();

    /**
     * Check if a collection is null or empty
     * 
     * @param string
     * @return true if collection is null or empty
     */
    public static boolean isNullOrEmpty(Collection<?> string) {

        return string == null || string.isEmpty();
    }

    /**
     * Make first character in string uppercase
     * 
     * @param str
     * @return
     */
    public static String capitalize(String str) {
        String result = str;
        try {
            // A null or empty str throws here and is caught, so those inputs come back unchanged
            // (null or ""); "abc" becomes "Abc".
            result = Character.toUpperCase(str.charAt(0)) + str.substring(1);
        } catch (Exception ex) {
            YokeeLog.error(logTag, ex.getMessage(), ex);
        }

        return result;
    }

    /**
     * Convert a long array to a list.
     * 
     * @param input
     * @param output
     */
    public static void arrayToList(long[] input, List<Long> output) {

        // Appends rather than replaces, so entries already in output stay in front; input must not
        // be null.
        for (int i = 0; i < input.length; ++i) {
            output.add(input[i]);
        }
    }

    /**
     * Convert a list to an array.
     * 
     * @param input
     * @param output
     */
    public static void listToArray(List<Long> input, long[] output) {

        // output needs at least input.size() slots or an ArrayIndexOutOfBoundsException is thrown;
        // extra slots keep their old values, and a null element fails on unboxing.
        for (int i = 0; i < input.size(); ++i) {
            output[i] = input.get(i);
        }
    }

    /**
     * Dumps intent extras
     * 
     * @param intent
     */
    public static void dumpIntent(Intent intent) {

        YokeeLog.debug(logTag, ">> dumpIntent");

        if (null != intent) {
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                Set<String> keys = bundle.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    // String.valueOf turns a null extra value into the text "null" instead of
                    // throwing.
                    YokeeLog.debug(logTag, ("[" + key + "=").concat(
                            String.valueOf(bundle.get(key)).concat("]")));
                }
            } else {
                YokeeLog.debug(logTag, "Intent extras = null");
            }

            YokeeLog.debug(logTag, "Intent action = ".concat(String.valueOf(intent.getAction())));
            YokeeLog.debug(logTag, "Intent data = ".concat(String.valueOf(intent.getData())));

        } else {
            YokeeLog.debug(logTag, "Intent null");
        }
        YokeeLog.debug(logTag, "<< dumpIntent");
    }

    /**
     * Converts byte array to image
     * 
     * @param intent
     * @param name
     * @return Bitmap
     */
    public static Bitmap getBitmap(Intent intent, String name) {

        Bitmap pic = null;
        try {
            // A missing extra gives a null array whose length access throws; the catch leaves pic
            // null, so callers get null for both absent and undecodable data.
            byte[] bis = intent.getByteArrayExtra(name);
            pic = BitmapFactory.decodeByteArray(bis, 0, bis.length);
        } catch (Exception e) {
            YokeeLog.error(logTag, e.getMessage(), e);
        }

        return pic;
    }

    /**
     * Converts image to byte array
     * 
     * @param intent
     * @param name
     * @param imageToPass
     */
    public static void putBitmap(Intent intent, String name, Bitmap imageToPass) {

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect and getBitmap gets back
            // the same pixels; a null bitmap ends in the catch and no extra is written.
            imageToPass.compress(Bitmap.CompressFormat.PNG, 100, bos);
            intent.putExtra(name, bos.toByteArray());
        } catch (Throwable e) {

            YokeeLog.error(logTag, e.getMessage(), e);
        }

    }

    /**
     * Retrieves the key hash of the application signature
     * 
     * @return Base64 encoded SHA hash of the first signature, or null
     */
    public static String getKeyhash() {

        try {

            // Reads the signatures of a package fixed by name rather than of the calling context;
            // if that package is not installed the lookup throws and null is returned.
            Signature[] sigs = YokeeApplication
                    .getInstance()
                    .getPackageManager()
                    .getPackageInfo("com.callavex.guitar",
                            PackageManager.GET_SIGNATURES).signatures;

            if (sigs.length > 0) {

                Signature signature = sigs[0];
                // "SHA" selects SHA-1, a 20-byte digest; Base64.DEFAULT ends the encoded text with
                // a line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                return Base64.encodeToString(md.digest(), Base64.DEFAULT);
            }

        } catch (NameNotFoundException e) {

            YokeeLog.error(logTag, e.getMessage(), e);

        } catch (NoSuchAlgorithmException e) {

            YokeeLog.error(logTag, e.getMessage(), e);
        }

        // Reached when the package has no signatures or a lookup step threw.
        return null;
    }

    /**
     * Check whether headphones are plugged in or not.
     * 
     * @return True is headphones are currently connected.
     */
    public static boolean isHeadPhonesConnected() {

        AudioManager manager;
        manager = (AudioManager) YokeeApplication.getInstance().getSystemService(
                Context.AUDIO_SERVICE);

        // Only wired headsets are reported; Bluetooth audio does not count here.
        return manager.isWiredHeadsetOn();
    }

    public static boolean isPackageInstalled(String packagename) {

        try {
            YokeeApplication
                    .getInstance()
                    .getPackageManager()
                    .getApplicationInfo(packagename,
                            0);
            // Reaching this line means the lookup did not throw; only NameNotFoundException is
            // read as not installed.
            return true;
        } catch (NameNotFoundException e) {

            return false;
        }
    }

    public static List<String> jsonArrayToList(JSONArray jsonArray) {

        List<String> result = new ArrayList<String>();

        if (jsonArray == null)
            return result;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {

                // optString converts each entry to text, so a number 5 is added as "5" and
                // non-string entries are kept rather than skipped.
                String obj = jsonArray.optString(i);
                if (obj != null) {
                    result.add(obj);
                }

            } catch (Throwable e) {
                YokeeLog.error(logTag, e.getMessage(), e);
            }
        }

        return result;
    }

    public static Bitmap getBitmapFromURL(String src) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(src);
            // Network I/O on Android's main thread throws NetworkOnMainThreadException, which the
            // catch turns into a null result, so call this from a background thread.
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                // decodeStream returns null for content it cannot decode, so null can come back
                // without any logged error.
                Bitmap myBitmap = BitmapFactory.decodeStream(input);
                return myBitmap;
            } finally {
                input.close();
            }
        } catch (Throwable e) {
            YokeeLog.error(logTag, e.getMessage(), e);
            return null;
        } finally {
            // Runs on every path after the inner finally has closed the stream, so the connection
            // is released whether decoding succeeded or threw.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

}
