/*
 * Decides whether to prompt the user for a rating. The score-based show first checks a song's hit
 * rate and timing. The general show then checks stored settings: not yet rated, report-a-problem
 * not visited, enough time since the last prompt, enough app runs and enough saved songs. When all
 * pass, the prompt opens 200 ms later, either as a popup activity or as a dialog.
 */
package com.callavex.guitar.utils;

import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.activities.popups.RateUsDialog;
import com.callavex.guitar.ui.activities.popups.RateUsPopupActivity;

import java.util.concurrent.TimeUnit;

public class RateUsHelper {

  protected static final String TAG = "RateUsHelper";

  public static final int COMPLETED_SONG_MIN_RATE = 40;

  static void rateUs(FragmentActivity activity) {
    YokeeLog.debug(TAG, ">> rateUs");
    // Only the exact rate-us type "WeLoveYou" opens the popup activity; any other value shows the
    // dialog.
    if (YokeeSettings.getInstance().getRateUsType().equals("WeLoveYou")) {
      activity.startActivity(new Intent(activity, RateUsPopupActivity.class));
    } else {
      new RateUsDialog().show(activity.getSupportFragmentManager(), null);
    }
  }

  private static boolean hasEnoughRuns() {
    return YokeeSettings.getInstance().getMinRunCountForRateUs() <= YokeeSettings.getInstance().getApplicationRunCount();
  }

  private static boolean hasEnoughSongs() {
    return YokeeSettings.getInstance().getMySongs().size() >= YokeeSettings.getInstance().getMinSongsForRateUs();
  }

  private static boolean hasRatedUs2() {
    return YokeeSettings.getInstance().hasRatedUs();
  }

  private static boolean hasVisitedReportAProblem2() {
    return YokeeSettings.getInstance().hasVisitedReportAProblem();
  }

  public static boolean show(MainActivity activity, final int hitRate, final int timing) {
    YokeeLog.debug(TAG, ">> showRateUsAfterSong");

    YokeeLog.debug(TAG, String.format(">> checkCompletedSong hitRate = %d, timing = %d",
        hitRate, timing));
    // Both scores must exceed 40, so hitRate 41 with timing 40 fails. True is returned once this
    // passes, even if the general checks below then block the prompt.
    boolean completedSongConditions = (hitRate > COMPLETED_SONG_MIN_RATE) && (timing > COMPLETED_SONG_MIN_RATE);
    if (completedSongConditions) {
      show(activity);
      return true;
    }
    return false;
  }

  public static void show(MainActivity activity) {
    YokeeLog.debug(TAG, ">> showRateUsAfterSong");

    YokeeLog.debug(TAG,
        String.format(">> checkGeneralConditions " +
                "hasRatedUs=%b," +
                "hasVisitedReportAProblem=%b," +
                "checkInterval=%b," +
                "checkMinRunCount=%b," +
                "checkMinSongCount=%b",
            hasRatedUs2(),
            hasVisitedReportAProblem2(),
            isIntervalElapsed(),
            hasEnoughRuns(),
            hasEnoughSongs()
        ));
    boolean generalLocalConditions =
        !hasRatedUs2() &&
            !hasVisitedReportAProblem2() &&
            isIntervalElapsed() &&
            hasEnoughRuns() &&
            hasEnoughSongs();
    if (generalLocalConditions) {
      // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
      // one, such as the main thread.
      new Handler().postDelayed(new RateUsRunnable(activity), 200);
    }
  }

  private static boolean isIntervalElapsed() {
    // The stored interval is in minutes: with 60, more than 3,600,000 ms must have passed since
    // the last shown time.
    return System.currentTimeMillis() - YokeeSettings.getInstance().getRateUsShownTime() > TimeUnit.MINUTES.toMillis(YokeeSettings.getInstance().getMinIntervalBetweenRateus());
  }
}
