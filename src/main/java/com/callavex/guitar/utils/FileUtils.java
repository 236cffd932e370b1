/*
 * Writes files to storage: copyFile streams an app asset to a path in 1 KB chunks and reports
 * success as a boolean, and saveFile writes an in-memory byte buffer into the guitar application
 * folder and returns the file or null. Neither keeps state between calls.
 */
package com.callavex.guitar.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.callavex.guitar.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files utility class
 */
public class FileUtils {

    private static final String logTag = FileUtils.class.getSimpleName();

    public static boolean copyFile(Context context, String assetSrc, String dest) {
        AssetManager assetManager = context.getAssets();

        File copy = new File(dest);
        // dest must have a parent directory, since a bare file name makes getParentFile return
        // null; mkdir creates only that one level, so missing higher folders make FileOutputStream
        // throw and the result false.
        copy.getParentFile().mkdir();

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            inputStream = assetManager.open(assetSrc);
            outputStream = new FileOutputStream(copy);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            // Closed here and again in finally; the second close finds an already closed stream,
            // and any exception from it is swallowed.
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
        return true;
    }

    /**
     * Save byte array into file
     * 
     * @param baos - byte array
     * @param fileName - name of the file to save
     * @return returns saved file
     */
    public static File saveFile(ByteArrayOutputStream baos, String fileName) {

        File imageFile = null;
        FileOutputStream out = null;
        try {
            // The folder must already exist: createNewFile does not create directories and throws,
            // which the catch turns into a null result.
            imageFile = new File(Constants.GUITAR_APPLICATION_FOLDER, fileName);
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }

            // FileOutputStream truncates existing content, so an older file with the same name is
            // replaced.
            out = new FileOutputStream(imageFile);
            out.write(baos.toByteArray());

        } catch (Exception e) {
            YokeeLog.error(logTag, e.getMessage());
            imageFile = null;
        } finally {

            try {
                // out is still null when the file could not be opened, so flush throws here and
                // that exception is caught and logged too.
                out.flush();
                out.close();
            } catch (Exception ex) {
                YokeeLog.error(logTag, ex.getMessage());
            }
        }

        return imageFile;
    }
}
