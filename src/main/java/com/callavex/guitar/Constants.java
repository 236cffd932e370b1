package com.callavex.guitar;

import android.os.Environment;

import java.io.File;

/**
 * App-wide constants: the Parse and content server addresses, file names and log limits.
 */
public class Constants {

    public static final String PARSE_APPLICATION_ID = "guitar-standin-app";
    public static final String PARSE_CLIENT_ID = "guitar-standin-client";
    public static final String PARSE_REST_KEY = "guitar-standin-rest";
    public static final String PARSE_SERVER_URL = "http://localhost:1337/parse/";

    /** The config is read from CONFIGFILE_URL + "android-" + versionName. */
    public static final String CONFIGFILE_URL = "http://localhost:1337/content/config/";
    public static final String CONFIGFILE_DEFAULT_SECTION = "default";

    /** Reports are posted to REPORT_SONG_URL + route. */
    public static final String REPORT_SONG_URL = "http://localhost:1337/report/";
    /** The share picture's upload, and where the uploaded picture is then seen. */
    public static final String SHARE_IMAGE_UPLOAD_URL = "http://localhost:1337/u/uploadimg.php";
    public static final String SHARE_IMAGE_URL = "http://localhost:1337/ps/";

    /** Not final: YokeeLog moves it into the files dir when it cannot write here. */
    public static String GUITAR_APPLICATION_FOLDER =
            Environment.getExternalStorageDirectory().getPath() + File.separator + "Guitar";

    public static final String GUITAR_TUTORIAL_FILENAME = "tutorial.mid";
    public static final String SIMON_DEFAULT_SOUNDFONT = "default.sf2";

    public static final String DIAGNOSTIC_LOG_FILE_NAME = "diagnostic.log";
    public static final long SIMON_LOG_SIZE = 512 * 1024;
    public static final int GUITAR_BACKUP_FILE_NUMBER = 2;
}
