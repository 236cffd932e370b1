package com.callavex.guitar.utils.tasks;

import android.os.AsyncTask;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.utils.FileUtils;

import java.io.File;

/**
 * An asynchronous task that copies the tutorial file to the application's folder if it is missing.
 */

public class PrepareDefaultSoundfontTask extends AsyncTask<String, Void, Boolean> {

    private OnCompleteListener listener;

    public PrepareDefaultSoundfontTask(OnCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        String tutPath = Constants.GUITAR_APPLICATION_FOLDER + File.separator + Constants.GUITAR_TUTORIAL_FILENAME;
        File soundfontTutorialFile = new File(tutPath);
        if (!soundfontTutorialFile.exists()) {
            File folder = new File(Constants.GUITAR_APPLICATION_FOLDER);
            if (!folder.exists()) {
                folder.mkdir();
            }
            FileUtils.copyFile(YokeeApplication.getInstance(), Constants.GUITAR_TUTORIAL_FILENAME, soundfontTutorialFile.getPath());
        }

        return soundfontTutorialFile.exists();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Reports whether the tutorial file is present after the copy.
        listener.onCompleted(result);
    }
}
