/*
 * Decides what happens when a catalog song is picked and handles the results that come back.
 * onSongClicked sends the user to the VIP offer, the need-more-coins popup, the exchange popup or
 * GameActivity. The choice depends on subscription, settings, price, unlocked state, coin balance,
 * and whether the song can be reached through the network or a local file. Results for request
 * 1012 from the coins popup and GAME_ACTIVITY_REQ_CODE from the game return through
 * onActivityResult. Every filename builder follows one rule: a null, empty or "0" version gives
 * uid plus suffix, and any other version inserts "_ver" and the version.
 */
package com.callavex.guitar.wrappers;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.Constants;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.player.GameActivity;
import com.callavex.guitar.ui.activities.popups.NeedMoreCoinsPopupActivity;
import com.callavex.guitar.ui.fragments.BadConnectionPopup;
import com.callavex.guitar.ui.fragments.RewardSongPopup;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.songs.MySongs;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.RateUsHelper;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.YokeeLog;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Song file names, analytics song types and starting songs from the song list.
 */
public class SongListHelper {

  private static final String TAG = "SongListHelper";

  public static final int GAME_ACTIVITY_REQ_CODE = 1013;

  /**
   * Codes: -1 for null; 5 or 6 for VIP songs with or without a subscription; 0 for free songs; 1
   * or 3 when the balance covers the price, with or without a sale discount; 2 or 4 when it does
   * not. VIP is checked before price, so a free VIP song still gets 5 or 6. Example: price 50,
   * balance 30 and discount 10 give 2.
   */
  public static int getAnalyticsSongType(final CatalogSongEntry song) {
    if (song != null) {
      if (song.isVipSong()) {
        return SubscriptionsHelperBase.hasSubscription() ? 5 : 6;
      }

      if (song.getPrice() == 0) {
        return 0;
      }
      long balance = BalanceTableWrapper.getInstance().getCoinsBalance();
      if (balance >= song.getPrice()) {
        if (song.getSaleDiscount() > 0) {
          return 1;
        } else {
          return 3;
        }
      } else {
        if (song.getSaleDiscount() > 0) {
          return 2;
        } else {
          return 4;
        }
      }
    }
    return -1;
  }

  /**
   * Example: uid abc with version 2 gives abc_ver2_a.m4a; with null, empty or "0" it gives
   * abc_a.m4a.
   */
  public static String getAudioSongFileName(String uid, String version) {
    String fileName;
    if (Strings.isNullOrEmpty(version) || version.equals("0")) {
      fileName = uid + "_a.m4a";
    } else {
      fileName = uid + "_ver" + version + "_a.m4a";
    }
    return fileName;
  }

  /**
   * entry must be non-null, since its uid and version are read directly.
   */
  public static String getSongFileName(CatalogSongEntry entry) {
    return getSongFileName(entry.getUID(), entry.getSongVersion());
  }

  /**
   * Looks for uid plus ".mid" at the root of the app assets, ignoring the version, so a versioned
   * song matches its unversioned asset name. A failed asset listing is logged and counts as
   * absent.
   */
  public static boolean isSongInAssests(final CatalogSongEntry catalogSongEntry) {
    try {
      return Arrays.asList(YokeeApplication.getInstance().getResources().getAssets().list(""))
          .contains(catalogSongEntry.getUID() + ".mid");
    } catch (IOException e) {
      YokeeLog.error(TAG, e.getMessage());
      return false;
    }
  }

  /**
   * True when the versioned MIDI file exists under the app folder with nonzero length, or the
   * unversioned MIDI is bundled in assets. A zero-length downloaded file does not count.
   */
  public static boolean isSongLocal(CatalogSongEntry entry) {
    String songDetailsUri = "";
    boolean isInAssest = isSongInAssests(entry);
    if (entry != null) {
      String songFile = getSongFileName(entry.getUID(), entry.getSongVersion());
      String fileName = Constants.GUITAR_APPLICATION_FOLDER + File.separator + songFile;
      File f = new File(fileName);
      if (f.exists() && f.length() > 0) {
        songDetailsUri = fileName;
      }
    }
    return !"".equals(songDetailsUri) || isInAssest;
  }

  /**
   * Example: uid abc with version 3 gives abc_ver3_p.m4a.
   */
  public static String getSongPreviewFileName(String uid, String version) {
    if (Strings.isNullOrEmpty(version) || version.equals("0")) {
      return uid + "_p.m4a";
    }
    return uid + "_ver" + version + "_p.m4a";
  }

  public static String getSongFileName(String uid, String version) {
    String songName;
    if (Strings.isNullOrEmpty(version) || version.equals("0")) {
      songName = uid + ".mid";
    } else {
      songName = uid + "_ver" + version + ".mid";
    }

    return songName;
  }

  public static String getVideoSongFileName(String uid, String songVersion) {
    String fileName;
    if (Strings.isNullOrEmpty(songVersion) || songVersion.equals("0")) {
      fileName = uid + ".webm";
    } else {
      fileName = uid + "_ver" + songVersion + ".webm";
    }
    return fileName;
  }


  /**
   * Returns true only when it showed something in response, so the caller can treat the result as
   * handled. Every incoming intent is dumped through DataUtils first, even a null one.
   */
  public static boolean onActivityResult(int requestCode, int resultCode, Intent data, MainActivity activity) {

    DataUtils.dumpIntent(data);

    switch (requestCode) {

      // Result of the need-more-coins popup that onSongClicked starts. The intent action picks the
      // upgrade screen or the become-VIP screen; a missing, unknown or cancelled result returns
      // false.
      case 1012:
        if (resultCode == Activity.RESULT_OK && null != data) {
          final String action = data.getAction();
          if (action == null) {
            break;
          }

          if ("getFreeCoins".equals(action)) {
            activity.showUpgradeToVIPFragment();
            return true;
          } else if ("subscription".equals(action)) {
            activity.showBecomeVipFragment(R.string.vip_action_bar_title);
            return true;
          }
        }
        break;

      // A normal game end shows the rate-us prompt with the returned hit-rate and timing
      // percentages (default 0) and returns what RateUsHelper.show returns. A tutorial end shows
      // the reward song popup instead. A download failure shows the no-song connection popup.
      case GAME_ACTIVITY_REQ_CODE:
        if (resultCode == Activity.RESULT_OK && data != null) {
          boolean isTutorial = data.getBooleanExtra("Tutorial", false);
          if (!isTutorial) {
            int hitRatePercentage = data.getIntExtra("hit_rate_percentage", 0);
            int timingPercentage = data.getIntExtra("timing_percentage", 0);
            return RateUsHelper.show(activity, hitRatePercentage, timingPercentage);
          } else {
            RewardSongPopup fragment = new RewardSongPopup();
            fragment.show(activity.getSupportFragmentManager(), "rewardFragmentTag");
            return true;
          }
        } else if (resultCode == GameActivity.DOWNLOAD_FAILED_RESULT) {
          BadConnectionPopup.newInstance(R.string.bad_connection_msg_no_song, R.string.dialog_confirm_report_problem_button_ok, 1).show(activity.getSupportFragmentManager(), null);
          return true;
        }
        break;
    }
    return false;
  }

  /**
   * Subscribers take the VIP path, and so do VIP songs when settings skip VIP. Otherwise, VIP
   * songs open the VIP offer. A priced, locked song, when paying is not skipped, either opens the
   * coins popup with the shortfall (price 80 and balance 50 send 30) or, if affordable and
   * reachable, opens the exchange popup. Free or unlocked songs go to startBeforeSong.
   */
  public static void onSongClicked(final CatalogSongEntry song, final MainActivity activity) {
    final boolean isVipUser = SubscriptionsHelperBase.hasSubscription() ||
        (YokeeSettings.getInstance().shouldSkipVip() && song.isVipSong());

    if (!isVipUser) {
      if (song.isVipSong()) {
        activity.showBecomeVipFragment(R.string.vip_dialog_title, song);
        return;
      }

      if (song.getPrice() != 0 && !MySongs.isSongUnlocked(song) && !YokeeSettings.getInstance().shouldSkipPaying()) {
        long balance = BalanceTableWrapper.getInstance().getCoinsBalance();
        if (balance < song.getPrice()) {
          Intent intent = new Intent(activity, NeedMoreCoinsPopupActivity.class);
          intent.putExtra("coinsCount", (song.getPrice() - balance));
          activity.startActivityForResult(intent, 1012);
          return;
        } else {
          if (YokeeApplication.isNetworkConnected() || isSongLocal(song)) {
            activity.showExchangePopup(song);
          } else {
            BadConnectionPopup.newInstance(R.string.bad_connection_msg_no_song, R.string.dialog_confirm_report_problem_button_ok, true).show(activity.getSupportFragmentManager(), null);
          }
          return;
        }
      }
      startBeforeSong(song, activity);
    } else {
      // With a connection, the VIP path always opens the game. Offline, an expired VIP gets its
      // own message before the local-file check.
      if (YokeeApplication.isNetworkConnected()) {
        showBeforeSongFragment(song, activity);
      } else if (YokeeSettings.getInstance().isVipExpired()) {
        BadConnectionPopup.newInstance(R.string.bad_connection_msg_vip_expired, R.string.dialog_confirm_report_problem_button_ok, true).show(activity.getSupportFragmentManager(), null);
      } else if (isSongLocal(song)) {
        showBeforeSongFragment(song, activity);
      } else {
        BadConnectionPopup.newInstance(R.string.bad_connection_msg_no_song, R.string.dialog_confirm_report_problem_button_ok, true).show(activity.getSupportFragmentManager(), null);
      }
    }
  }

  /**
   * Starts GameActivity with the song under "Song", so its result returns to onActivityResult
   * under GAME_ACTIVITY_REQ_CODE. The transition override comes after the start call so it applies
   * to this launch.
   */
  public static void showBeforeSongFragment(final CatalogSongEntry mCurrentSong, final FragmentActivity activity) {
    Intent intent = new Intent(activity, GameActivity.class);
    intent.putExtra("Song", mCurrentSong);
    activity.startActivityForResult(intent, GAME_ACTIVITY_REQ_CODE);
    activity.overridePendingTransition(R.anim.slide_, R.anim.scale_down);
  }

  /**
   * Blocks only when the device is offline and the song is not local; any other case opens the
   * game.
   */
  public static void startBeforeSong(CatalogSongEntry song, FragmentActivity activity) {
    if (!YokeeApplication.isNetworkConnected() && !isSongLocal(song)) {
      BadConnectionPopup.newInstance(R.string.bad_connection_msg_no_song, R.string.dialog_confirm_report_problem_button_ok, true)
          .show(activity.getSupportFragmentManager(), null);
    } else {
      showBeforeSongFragment(song, activity);
    }
  }

  /**
   * Uses the same reachability check as startBeforeSong, but also sets extra_skip_before_song and
   * applies no custom transition.
   */
  public static void startGameFiled(final CatalogSongEntry song, FragmentActivity activity) {

    if (!YokeeApplication.isNetworkConnected() && !isSongLocal(song)) {
      BadConnectionPopup.newInstance(R.string.bad_connection_msg_no_song, R.string.dialog_confirm_report_problem_button_ok, true)
          .show(activity.getSupportFragmentManager(), null);
    } else {
      final Intent intent = new Intent(activity, GameActivity.class);
      intent.putExtra("Song", song);
      intent.putExtra("extra_skip_before_song", true);
      activity.startActivityForResult(intent, GAME_ACTIVITY_REQ_CODE);
    }
  }
}
