/*
 * Keeps one lazily created manager that builds sound font paths under the application folder,
 * keeps a queue of remote sound font names, and downloads single fonts into that folder. Each
 * getInstance call refills the queue from settings, but only while no sync thread is alive, so a
 * running sync keeps the list it started with. synchronizeSoundFonts hands this manager to a
 * SoundfontSyncTask on a new thread.
 */
package com.callavex.guitar.audio;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class SoundfontManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static SoundfontManager instance = null;
    /**
     * Holds unique names in the order settings list them; it is cleared and refilled only when the
     * sync thread is absent or finished.
     */
    ArrayList<String> soundFontQueue = new ArrayList<>();
    private Thread syncThread;

    private SoundfontManager() {

    }

    // Downloads the named sound font from the configured remote location into the local sound font folder.
    void downloadSoundFont(String name) {
        HttpURLConnection connection = null;
        // The remote URL is plain concatenation, so the configured base must already end with a
        // path separator.
        String remotePath = YokeeSettings.getInstance().getSoundFontFilePath() + name;
        String localPath = makeSoundFontPath(name);
        FileOutputStream output = null;
        InputStream input = null;
        boolean completed = false;
        try {
            URL url = new URL(remotePath);
            // The canonical local path must lie below the application folder before any file is
            // created; for example "../x.sf2" resolves to the folder's parent and is rejected.
            if (!isInSoundFontFolder(localPath)) {
                throw new IOException("Sound font name resolves outside the sound font folder: " + name);
            }
            // Opening the stream creates or truncates the local file before the network is
            // touched.
            output = new FileOutputStream(localPath);
            connection = (HttpURLConnection) url.openConnection();
            input = connection.getInputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            completed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A partial file is deleted only if the output was opened; a rejected or unopenable
            // path leaves any existing file alone.
            if (!completed && output != null) {
                new File(localPath).delete();
            }
        }
    }

    public static SoundfontManager getInstance() {
        if (instance == null) {
            instance = new SoundfontManager();
        }

        instance.updateQueueWithRemoteSounds(YokeeSettings.getInstance().getRemoteSoundFonts());

        return instance;
    }

    private void updateQueueWithRemoteSounds(String[] remoteSoundFonts) {
        // A null or empty list keeps the previous queue unchanged.
        if ((remoteSoundFonts != null) && (remoteSoundFonts.length > 0) && ((syncThread == null) || !syncThread.isAlive())) {
            soundFontQueue.clear();
            for (String remoteSound : remoteSoundFonts) {
                // Duplicates are dropped, so {"a","b","a"} becomes [a, b].
                if (!soundFontQueue.contains(remoteSound))
                    soundFontQueue.add(remoteSound);
            }
        }
    }

    public String getDefaultSoundFontPath() {
        return makeSoundFontPath(Constants.SIMON_DEFAULT_SOUNDFONT);
    }

    public String getSoundFontPath(String name) {
        return makeSoundFontPath(name);
    }

    public boolean isSoundFontAvailable(String name) {
        File f = new File(makeSoundFontPath(name));
        return f.exists();
    }

    public String makeSoundFontPath(String name) {
        return Constants.GUITAR_APPLICATION_FOLDER + File.separator + name;
    }

    /**
     * Only the parents of the resolved target are compared, so the folder itself does not count as
     * inside; symbolic links are resolved by canonicalization first.
     */
    private static boolean isInSoundFontFolder(String path) throws IOException {
        File base = new File(Constants.GUITAR_APPLICATION_FOLDER).getCanonicalFile();
        File target = new File(path).getCanonicalFile();
        for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
            if (parent.equals(base)) {
                return true;
            }
        }
        return false;
    }

    public void synchronizeSoundFonts() {
        // A new sync thread starts only when none exists or the last one has finished.
        if ((syncThread == null) || !syncThread.isAlive()) {
            syncThread = new Thread(new SoundfontSyncTask(this));
            syncThread.start();
        }
    }

}
