package com.callavex.guitar.wrappers.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeException;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.currency.SPVirtualCurrencyConnector;

public class SponsorpayWrapper {

    static final String TAG = SponsorpayWrapper.class.getSimpleName();
    private static Boolean enabled;

    /**
     * Call the service, and pass a callback to be initiated once the response is returned.
     *
     * @param callback   the callback to be called once the response is returned.
     * @param activity   the activity used for resources and error dialogs.
     */
    public static void checkEarnedCoins(CoinsEarnedCallback callback, Activity activity) {
        // enabled stays null until start() runs, and unboxing null throws, so start() must be
        // called before this method.
        if (enabled) {
            YokeeLog.debug(TAG, ">> checkEarnedCoins");
            try {
                // The SDK's own toast is turned off; the caller learns the result only through the
                // callback.
                SPVirtualCurrencyConnector.shouldShowToastNotification(false);
                SponsorpayCurrencyListener currencyListener = new SponsorpayCurrencyListener(callback);
                SponsorPayPublisher.requestNewCoins(YokeeApplication.getInstance(),
                        currencyListener,
                        activity.getString(R.string.yokees));

            } catch (RuntimeException ex) { // In case something goes wrong
                showErrorDialog("<< checkEarnedCoins", ex.getMessage(), activity);
                callback.coinsEarned(0, new YokeeException(ex));
            }

            YokeeLog.debug(TAG, "<< checkEarnedCoins");
        }
    }

    /**
     * Launches the Offerwall for the user to watch ads and earn credits.
     *
     * @param activity the activity that starts the offer wall.
     */
    public static void launchOfferWall(final Activity activity) {
        if (enabled) {
            YokeeLog.debug(TAG, ">> launchOfferWall");
            try {
                boolean startImmediately = true;
                // Get an intent for launching the offer wall activity
                Intent offerWallIntent = SponsorPayPublisher.getIntentForOfferWallActivity(
                        SponsorPay.getCurrentCredentials().getCredentialsToken(),
                        activity.getApplicationContext(),
                        startImmediately,
                        activity.getString(R.string.yokees),
                        null);

                // Start the offer wall activity with a fixed request code
                activity.startActivityForResult(offerWallIntent, 5689);

            } catch (RuntimeException ex) { // To catch exceptions thrown by the SDK
                showErrorDialog("Exception from SDK", ex.getMessage(), activity);
                YokeeLog.error(TAG, "<< launchOfferWall", ex);
            }

            YokeeLog.debug(TAG, "<< launchOfferWall");
        }
    }

    /**
     * Only results carrying request code 5689 from launchOfferWall are handled; all others pass
     * through untouched.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        if (requestCode == 5689) {

            YokeeLog.verbose(TAG, "onActivityResult, requestCode = Sponsorpay ,resultCode " + resultCode + ", intent " + intent);

            // A cancel is tracked, but the delayed message below is shown for every result code.
            if (resultCode == Activity.RESULT_CANCELED) {
                // The offer wall was closed without a result
                AnalyticsWrapper.getAnalytics().trackEvent("Collect coins", "Explore offers pack canceled", "", 0L);
            }
            // Show the message after 3 seconds
            new Handler().postDelayed(() -> {
                // The activity may have finished during the 3 second delay, so a failure to show
                // the toast is logged and not rethrown.
                try{
                    Toast.makeText(activity, activity.getString(R.string.sponsorpay_message), Toast.LENGTH_LONG).show();
                }catch (Exception e) {
                    YokeeLog.error(TAG, e.getMessage());
                }
            }, 3000L);

        }
    }

    /**
     * Starts the SponsorPay SDK if it is enabled.
     *
     * @param activity the activity from which this method is called.
     */
    public static void start(Activity activity) {
        try {
            // The first call sets enabled to true; later calls keep whatever value enabled already
            // has.
            if (enabled == null) {
                enabled = true;
                YokeeLog.debug(TAG, ">> start , enabled = " + enabled);
            }

            YokeeLog.debug(TAG, ">> start");

            if (enabled) {
                SponsorPay.start("YOUR_SPONSORPAY_APP_ID", null, "YOUR_SPONSORPAY_SECURITY_TOKEN", activity);
            }

        } catch (Throwable th) {
            YokeeLog.error(TAG, "<<start " + th.getMessage(), th);
        }
        YokeeLog.debug(TAG, "<< start");
    }

    private static void showErrorDialog(String errorMessage, String exceptionMessage, Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(errorMessage)
                .setMessage(exceptionMessage)
                .setCancelable(true);
        DialogHelper.showAlertDialog(errorMessage, exceptionMessage, activity);
    }
}
