/*
 * Helpers for sharing from the app: finding installed share targets, starting upload or file-share
 * tasks, opening the SMS app, and launching a chooser for a built share intent. getShareItems asks
 * the package manager which activities accept plain-text sends and builds ShareItem objects for
 * the recognised ones. shareConnected and shareFB only pass their arguments on to ShareFileTask
 * and ShareImageUploadTask. shareFile is package-private, for use by other code in this package.
 */
package com.callavex.guitar.wrappers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ShareCompat;

import com.callavex.guitar.R;
import com.callavex.guitar.utils.Strings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ShareAction {

  static final String TAG = "ShareAction";

  /**
   * Keeps only packages whose name contains "twitter" or "whatsapp"; the rest are skipped by
   * continue. Each matching activity becomes its own item, so an app with two send activities
   * yields two entries with the same package name. If nothing matches, the list is empty.
   */
  public static List<ShareItem> getShareItems(final Context context) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/plain");

    List<ShareItem> items = new ArrayList<ShareItem>();
    List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(shareIntent, 0);
    if (!resInfo.isEmpty()) {
      for (ResolveInfo info : resInfo) {
        String temp = info.activityInfo.packageName;
        String appName = null;
        Drawable appIcon = null;
    	 ShareItem.TYPE type = null;        
        if (temp.contains("twitter")) {
          appName = context.getResources().getString(R.string.share_with_twitter);
          appIcon = context.getResources().getDrawable(R.drawable.ic_twitter);
          type = ShareItem.TYPE.TWITTER;
        } else if (temp.contains("whatsapp")) {
          appName = context.getResources().getString(R.string.share_with_whatsapp);
          appIcon = context.getResources().getDrawable(R.drawable.ic_whatsapp);
          type = ShareItem.TYPE.WHATSAPP;
        } else {
          continue;
        }

        final ShareItem item = new ShareItem();
        item.setAppTitle(appName);
        item.setAppIcon(appIcon);
        item.setType(type);
        item.setPackageName(temp);
        items.add(item);
      }
    }
    return items;
  }
  
  public static void shareConnected(Activity activity, ShareItem shareItem, Future<File> cachedFile, String songId, String message) {
	  new ShareFileTask(cachedFile, shareItem , songId, message, activity).execute();
  }

  public static void shareFB(Activity activity, final Future<File> videoFile,
                                final String score, final int stars,
                                final String songName, final String artistName, final String uid) {
    new ShareImageUploadTask(activity, videoFile, stars, artistName, score, songName, uid).execute();
  }

  /**
   * The intent is started only if some activity resolves it. Otherwise the call does nothing and
   * raises no error.
   */
  public static void startSmsIntent(String url, final Context context) {
    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
    smsIntent.setDataAndType(Uri.parse("sms:"), "vnd.android-dir/mms-sms");
    smsIntent.putExtra("sms_body", url);
    PackageManager packageManager = context.getPackageManager();
    List<ResolveInfo> activities = packageManager.queryIntentActivities(smsIntent, 0);
    boolean isIntentSafe = activities.size() > 0;
    if (isIntentSafe) {
      context.startActivity(smsIntent);
    }
  }

  static void shareFile(String mimeType, Uri streamUri, String text, String subject, String packageName, Activity activity) {
    // A null activity makes the whole call a no-op.
    if (activity != null) {
      ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity).setText(text).setSubject(subject)
          .setType(mimeType);
      // The stream is attached only below API 24. On newer devices the intent carries text,
      // subject and type but no stream.
      if (Build.VERSION.SDK_INT < 24) {
        builder.addStream(streamUri);
      }
      Intent shareIntent = builder.getIntent();
      // With a package set, the chooser offers only that app's matching activities. A null or
      // empty package leaves every matching app available.
      if (!Strings.isNullOrEmpty(packageName)) {
        shareIntent.setPackage(packageName);
      }
      activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.def_share_dialog_title)));
    }
  }
}
