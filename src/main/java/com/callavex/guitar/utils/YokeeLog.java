/*
 * Static logging facade that writes to a rotating log4j diagnostic file, logcat and Crashlytics.
 * The static initializer creates the log folder and file, falling back to an app-internal folder,
 * then configures log4j from stored settings. Level methods drop null messages, default null tags,
 * and write to the file only when settings enable it. getSystemLogs dumps recent logcat output to
 * a file beside the diagnostic log.
 */
package com.callavex.guitar.utils;

import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class YokeeLog {

  private static final LogConfigurator logConfigurator = new LogConfigurator();
  private static final String systemLogFilePath;
  private static Logger logger = Logger.getLogger(YokeeLog.class);

  static {
    // Runs once when the class is first used, so YokeeSettings and YokeeApplication must already
    // be available.
    File folder = new File(Constants.GUITAR_APPLICATION_FOLDER);
    if(!folder.exists() && !folder.isDirectory()){
      folder.mkdirs();
    }

    //attempt to create the diagnostic log file
    File file = new File(Constants.GUITAR_APPLICATION_FOLDER + File.separator + Constants.DIAGNOSTIC_LOG_FILE_NAME);
    // An existing file skips the fallback. If creating the file throws, as when the folder could
    // not be made, the fallback below runs.
    if(!file.exists()) {
      try {
        file.createNewFile();
      } catch (Throwable th) {
        // fall back to a folder inside the app's internal files directory
          Constants.GUITAR_APPLICATION_FOLDER = YokeeApplication.getInstance().getFilesDir() + File.separator + "Simon";
          // GUITAR_APPLICATION_FOLDER is a shared static, so the reassignment also redirects every
          // later use of it elsewhere in the app.
          folder = new File(Constants.GUITAR_APPLICATION_FOLDER);
          if (!folder.exists() && !folder.isDirectory()) {
            folder.mkdirs();
          }

          //attempt to create the diagnostic log file in the fallback folder
          file = new File(Constants.GUITAR_APPLICATION_FOLDER + File.separator + Constants.DIAGNOSTIC_LOG_FILE_NAME);
          if (!file.exists()) {
            try {
              file.createNewFile();
            } catch (Throwable th2) {
              th2.printStackTrace();
            }
          }
      }
    }

    // Set after any fallback above, so system logs go to the same folder as the diagnostic log.
    systemLogFilePath = Constants.GUITAR_APPLICATION_FOLDER + File.separator + "SystemLogs.log";

    // Configure the file logger
    logConfigurator.setFileName(Constants.GUITAR_APPLICATION_FOLDER + File.separator + Constants.DIAGNOSTIC_LOG_FILE_NAME);

    // Settings values 0, 1, 3, 7 and 15 select OFF, ERROR, INFO, WARN and ALL for the org.apache
    // logger; any other value sets no level.
    switch (YokeeSettings.getInstance().getLogLevel()) {
      case 0:
        logConfigurator.setLevel("org.apache", Level.OFF);
        break;
      case 1:
        logConfigurator.setLevel("org.apache", Level.ERROR);
        break;
      case 3:
        logConfigurator.setLevel("org.apache", Level.INFO);
        break;
      case 7:
        logConfigurator.setLevel("org.apache", Level.WARN);
        break;
      case 15:
        logConfigurator.setLevel("org.apache", Level.ALL);
        break;
    }

    // Files roll over at SIMON_LOG_SIZE, keeping GUITAR_BACKUP_FILE_NUMBER backups; output skips
    // logcat and is flushed on every write.
    logConfigurator.setMaxFileSize(Constants.SIMON_LOG_SIZE);

    logConfigurator.setMaxBackupSize(Constants.GUITAR_BACKUP_FILE_NUMBER);
    logConfigurator.setUseLogCatAppender(false);
    logConfigurator.setImmediateFlush(true);
    logConfigurator.configure();
  }

  /**
   * Discards its arguments, so debug calls produce no output anywhere.
   */
  public static synchronized void debug(String tag, String message) {
  }


  /**
   * Logs each entry as label [key] = [value] through verbose, so output reaches only the file, and
   * only when file logging is on; a null bundle logs one marker line.
   */
  public static void dumpBundle(String label, Bundle extras) {
    String tag = "YokeeLogger";
    if (extras == null) {
      YokeeLog.verbose(tag, label + " null bundle");
      return;
    }

    for (String key : extras.keySet()) {
      Object obj = extras.get(key);
      YokeeLog.verbose(tag, label + " [" + key + "] = [" + obj + "]");
    }
  }

  public static synchronized String getLogFilePath() {
    return logConfigurator.getFileName();
  }

  /**
   * Null messages are dropped. The message always goes to logcat and to Crashlytics as a log line,
   * and to the file only when enabled.
   */
  public static synchronized void error(String tag, String message) {
    if (message == null) {
      return;
    }

    if (tag == null) {
      tag = "YokeeLogger";
    }

    if (YokeeSettings.getInstance().logToFileEnabled()) {
      logger.error(tag + ": " + message);
    }

    Log.e(tag, message);
    Crashlytics.log(message);
  }

  public static String getSystemLogs() {

    FileOutputStream fileWriter = null;

    StringBuilder builder = new StringBuilder();
    try {
      // -d dumps and exits and -t 5000 keeps the last 5000 lines, so the read loop below ends.
      final Process process = Runtime.getRuntime().exec("logcat -v threadtime -d -t 5000 YokeeApplication:V 5000 *:V");
      InputStreamReader reader = new InputStreamReader(process.getInputStream(), "UTF-8");
      char[] buffer = new char[4096];
      int count;
      try {
        while ((count = reader.read(buffer)) > 0) {
          builder.append(buffer, 0, count);
        }
      } finally {
        reader.close();
        process.destroy();
      }
      String logs = builder.toString();
      int length = logs.length();
      // Keeps the newest 5 * 1024 * 1024 = 5,242,880 characters; the limit counts chars, not
      // bytes.
      if (length > (5 * 1024 * 1024)) {
        logs = logs.substring(length - (5 * 1024 * 1024), length);
      }

      File file = new File(systemLogFilePath);
      fileWriter = new FileOutputStream(file);
      fileWriter.write(logs.getBytes(Charset.forName("UTF-8")));
      fileWriter.flush();
      fileWriter.close();

    } catch (IOException e) {
      e.printStackTrace();
      if (fileWriter != null) {
        try {
          fileWriter.close();
        } catch (Throwable e1) {
          e1.printStackTrace();
        }
      }
    }
    // The path is returned even after an IOException, so the file may be stale or absent.
    return systemLogFilePath;
  }

  public static synchronized void info(String tag, String message) {
    if (message == null) {
      return;
    }

    if (tag == null) {
      tag = "YokeeLogger";
    }

    if (YokeeSettings.getInstance().logToFileEnabled()) {
      logger.info(tag + ": " + message);
    }

    Log.i(tag, message);
  }

  /**
   * Writes at info level to the file only; verbose never reaches logcat.
   */
  public static synchronized void verbose(String tag, String message) {
    if (message == null) {
      return;
    }

    if (tag == null) {
      tag = "YokeeLogger";
    }

    if (YokeeSettings.getInstance().logToFileEnabled()) {
      logger.info(tag + ": " + message);
    }
  }

  public static synchronized void warning(String tag, String message) {
    if (message == null) {
      return;
    }

    if (tag == null) {
      tag = "YokeeLogger";
    }

    if (YokeeSettings.getInstance().logToFileEnabled()) {
      logger.warn(tag + ": " + message);
    }

    Log.w(tag, message);
  }

  public static synchronized void error(String tag, Throwable thrown) {
    error(tag, thrown.getMessage(), thrown);
  }

  public static synchronized void error(String tag, String message, Throwable thrown) {
    // Returns only when both are null. A throwable goes to Crashlytics as an exception with its
    // stack trace; otherwise the message is sent as a log line.
    if ((message == null) && (thrown == null)) {
      return;
    }
    if (message == null) {
      message = "error";
    }

    if (tag == null) {
      tag = "YokeeLogger";
    }

    if (YokeeSettings.getInstance().logToFileEnabled()) {
      if (thrown != null) {
        logger.error(tag + ": " + message, thrown);
      } else {
        logger.error(tag + ": " + message);
      }
    }

    if (thrown != null) {
      Log.e(tag, message, thrown);
      Crashlytics.logException(thrown);
    } else {
      Log.e(tag, message);
      Crashlytics.log(message);
    }

  }

}
