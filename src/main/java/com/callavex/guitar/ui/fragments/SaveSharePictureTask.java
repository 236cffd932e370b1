/*
 * Background task that renders a share image from a formatted text, writes it as a JPEG into the
 * application folder, and uploads that file with an HTTP POST. doInBackground does all the work
 * off the main thread. It returns the file on success and null on any failure or failed
 * compression. onPostExecute only logs the null case.
 */
package com.callavex.guitar.ui.fragments;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.callavex.guitar.Constants;
import com.callavex.guitar.R;
import com.callavex.guitar.ui.uiutils.BitmapUtils;
import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.YokeeLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class SaveSharePictureTask extends AsyncTask<Void, Void, File> {

    private final TestPopup popup;

    SaveSharePictureTask(TestPopup popup) {
        this.popup = popup;
    }

    @Override
    protected File doInBackground(Void... params) {
        // The string resource is filled with two fixed arguments, and its newline-separated lines
        // become the rows passed to shareBitmap.
        String text = popup.getString(R.string.share_image_text, "1138", "Stay With Me");

        Bitmap bitmap = BitmapUtils.shareBitmap(TextUtils.split(text, "\n"), true);

        FileOutputStream f = null;
        File file = null;
        ByteArrayOutputStream bos = null;

        try {
            file = new File(Constants.GUITAR_APPLICATION_FOLDER, "sharePic.jpg");
            file.createNewFile();
            bos = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. If compression fails, the method skips the
            // write and upload and returns null.
            if(bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                byte[] bitmapData = bos.toByteArray();
                f = new FileOutputStream(file);
                f.write(bitmapData);
                // The upload finishes before returning, so a failed POST throws into the catch and
                // the method returns null even though the file was already written.
                String out = HttpUtils.httpPOSTImage(Constants.SHARE_IMAGE_UPLOAD_URL, file).body().string();
                YokeeLog.info("SAVE_SHARE", out);
                return file;
            }
        } catch (Exception ex) {
            YokeeLog.error("SAVE_SHARE", ex.getMessage());
        } finally {
            try {
                bos.close();
                f.flush();
                f.close();
            } catch (Exception ex) {
                YokeeLog.error("SAVE_SHARE", ex.getMessage());
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(File result) {
        if (result == null) {
            YokeeLog.error("SAVE_SHARE", "result null");
        }

    }
}
