/*
 * Shows app-level popups and share intents: a new-version prompt driven by settings, a support
 * email pre-filled with diagnostics and optional log attachments, and a plain-text invite chooser.
 * A process-wide static flag, set through setNewVersionWasSkiped, suppresses the new-version
 * prompt while it is true. The email path gathers app, user, installation and device details from
 * settings, Parse and DeviceUtils, then hands the intent to a chooser.
 */
package com.callavex.guitar.ui.uiutils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.ui.fragments.NewVersionPopup;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class PopupsHelper {

    public static final int REPORT_PROBLEM_REQUEST_CODE = 30;

    public static final int BAD_CONNECTION_REQUEST_CODE = 47836;

    private static final String LOG_TAG = PopupsHelper.class.getSimpleName();

    /**
     * Static, so it lasts only as long as the process; it starts false, and while it is true
     * checkNewVersion shows nothing.
     */
    private static boolean newVersionWasSkipped;

    public static void checkNewVersion(final FragmentActivity activity) {
        if (!newVersionWasSkipped) {
            YokeeSettings settings = YokeeSettings.getInstance();
            if (settings.getNewVersionAlert()) {
                // Details arrive as one newline-separated string and are split into one entry per
                // line. The popup's second argument is the inverse of the allow-skip setting.
                String[] details = TextUtils.split(settings.getNewVersionDetails(), "\n");
                DialogFragment dialog = NewVersionPopup.newInstatnce(details, !settings.getNewVersionAllowSkip(),
                        settings.getNewVersionMessage());
                dialog.show(activity.getSupportFragmentManager(), null);
            }
        }
    }

    public static void launchEmailClient(Activity activity, String subject) {
        // SEND_MULTIPLE is used so that a list of log files can go in EXTRA_STREAM.
        Intent email = new Intent(Intent.ACTION_SEND_MULTIPLE);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{YokeeSettings.getInstance().getSupportEmail()});
        email.setType("plain/text");
        int version = 0;
        StringBuilder message = new StringBuilder();
        // Version lines are added only when the activity and its package manager are available. If
        // the package lookup fails they are left out and version stays 0.
        if (activity != null) {
            PackageManager manager = activity.getPackageManager();
            if (manager != null) {
                try {
                    PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0);
                    version = info.versionCode;
                    message.
                            append("App version: ").append(info.versionName).append("\n").
                            append("App version code: ").append(version).append("\n");
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        long coinsBalance = 0;
        ParseObject user = YokeeUser.getCurrentUser();
        boolean hasSubscription = SubscriptionsHelperBase.hasSubscription();
        // Coins are read only when a current user exists, so the report shows 0 coins without one;
        // subscription state is read either way.
        if (user != null) {
            message.append("ParseUser id: ").append(user.getObjectId()).append("\n");
            coinsBalance = BalanceTableWrapper.getInstance().getCoinsBalance();
        }
        // One line per field, each ending in a newline, followed by the support address and the
        // support message from settings.
        message.
                append("Installation id: ").append(ParseInstallation.getCurrentInstallation().getInstallationId()).append("\n").append("Advertising id: ").append(DeviceUtils.tryGetAdvertisingId()).append("\n").append("Subscription type: ").append(YokeeSettings.getInstance().getCurrentSubscriptionType()).append("\n").append("Release: ").append(Build.VERSION.RELEASE).append("\n").append("Android API Level: ").append(Build.VERSION.SDK_INT).append("\n").append("OS version: ").append(System.getProperty("os.version")).append("\n").append("Id: ").append(Build.ID).append("\n").append("Device: ").append(Build.MODEL).append("\n").append("Incremental: ").append(Build.VERSION.INCREMENTAL).append("\n").append("Device id: ").append(DeviceUtils.getDeviceId()).append("\n").append("Time zone: ").append(DeviceUtils.getTimeZone()).append("\n").append("Current time: ").append(new Date()).append("\n").append("Language: ").append(DeviceUtils.getLanguage()).append("\n").append("Country code: ").append(DeviceUtils.getCountryCode()).append("\n").append("Coins amount: ").append(coinsBalance).append("\n").append("Has subscription: ").append(hasSubscription).append("\n").append("------Audio params-----\n").append("Device runtime:").append(DeviceUtils.getCurrentRuntimeValue()).append("\n").append("Is rooted:").append(DeviceUtils.isRooted()).append("\n").append(YokeeSettings.getInstance().getSupportEmail()).append("\n").append(YokeeSettings.getInstance().getSupportEmailMessage()).append("\n");

        // Attachments are added only when file logging is on; otherwise EXTRA_STREAM is never set.
        if (YokeeSettings.getInstance().logToFileEnabled()) {
            ArrayList<Uri> uris = new ArrayList<>();
            File file = new File(YokeeLog.getLogFilePath());
            if (file.exists()) {
                uris.add(Uri.fromFile(file));
                // The system log is attached only when the main log file exists.
                File sysLogFile = new File(YokeeLog.getSystemLogs());
                if (sysLogFile.exists()) {
                    uris.add(Uri.fromFile(sysLogFile));
                }
            } else {
                YokeeLog.info(LOG_TAG, "log file was not found");
            }

            // The backup log path is the main path with ".1" appended, and it is checked whether
            // or not the main log exists.
            file = new File(YokeeLog.getLogFilePath() + ".1");
            if (file.exists()) {
                uris.add(Uri.fromFile(file));
                YokeeLog.info(LOG_TAG, "attached file " + file.getAbsolutePath() + " to email");
            } else {
                YokeeLog.info(LOG_TAG, "backup log file was not found");
            }
            email.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        email.putExtra(Intent.EXTRA_TEXT, message.toString());
        email.putExtra(Intent.EXTRA_SUBJECT, subject);

        activity.startActivity(Intent.createChooser(email,
                activity.getString(R.string.choose_email_app_dialog_title)));
    }

    public static void sendToFriend(Context context) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The invite text comes from settings rather than from a string resource.
        sendIntent.putExtra(Intent.EXTRA_TEXT, YokeeSettings.getInstance().getFriendsInviteMessage());
        context.startActivity(
                Intent.createChooser(sendIntent, context.getString(R.string.send_to_friends_chooser_title)));
    }

    /**
     * Setting true hides the new-version popup for the rest of the process; false lets it show
     * again.
     */
    public static void setNewVersionWasSkiped(boolean wasSkipped) {
        newVersionWasSkipped = wasSkipped;
    }
}
