/*
 * Runs on a worker thread after the verify-email button is pressed: it refreshes the current user
 * from the server, then checks whether the email is verified and whether the verification reward
 * was already recorded. A verified subscriber is only marked as awarded, a verified non-subscriber
 * gets the reward coins once, and an already rewarded user sees a toast. For an unverified user,
 * the email field's text, or the current email, is saved again through the fragment's
 * saveCallback, and a failure dialog is shown. Each UI step is posted to the activity's UI thread
 * through one of the small Runnable classes.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;

import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.parse.TransactionsTableWrapper;
import com.parse.ParseUser;

class EmailVerificationTask implements Runnable {

    final VerifyEmailClickListener verifyEmailClickListener;

    EmailVerificationTask(VerifyEmailClickListener verifyEmailClickListener) {
        this.verifyEmailClickListener = verifyEmailClickListener;
    }

    @Override
    public void run() {
        ParseUser user = YokeeUser.getCurrentUser();
        try {
            // A failed fetch is only logged, and the checks below then read the user's fields as
            // they were before the fetch.
            user.fetch();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean isEmailVerified = user.getBoolean("emailVerified");
        // Whether the verification reward was already recorded; this chooses between awarding
        // coins and showing a toast.
        boolean didAwardedForEmailVerification = BalanceTableWrapper.getInstance().didAwardedForEmailVerification();

        final Activity activity = verifyEmailClickListener.accountUpdateFragment.getActivity();
        // If the fragment is no longer attached, no analytics, reward or UI step runs, and only
        // the progress is hidden at the end.
        if (null != activity) {
            if (isEmailVerified) {
                AnalyticsWrapper.getAnalytics().trackEvent("Email Verification", "Email verified success", "", 0);
                if (!didAwardedForEmailVerification) { // did not award coins
                    // Subscribers get no coins: the reward is only marked as given, and the method
                    // returns before the general refresh and the final hide below.
                    if (SubscriptionsHelperBase.hasSubscription()) {
                        BalanceTableWrapper.getInstance().awardedForEmailVerification();
                        // hide loading progress
                        verifyEmailClickListener.accountUpdateFragment.hideLoadingProgress();
                        // runs not on UI thread - need to wrap in Runnable
                        activity.runOnUiThread(new EmailVerifiedRefreshRunnable(this));
                        return;
                    }

                    int reward = BalanceHelper.getVerifyEmailReward();
                    // A newly verified user gets the configured reward. The coins are saved, marked as
                    // awarded and recorded as an "emailVerified" transaction, all on this worker
                    // thread.
                    BalanceTableWrapper.getInstance().addCoins(reward);
                    BalanceTableWrapper.getInstance().save();
                    BalanceTableWrapper.getInstance().awardedForEmailVerification();
                    TransactionsTableWrapper.earnCoins(reward, "emailVerified");
                    activity.sendBroadcast(new Intent("action_update_balance_in_ui"));
                    verifyEmailClickListener.accountUpdateFragment.hideLoadingProgress();
                    // Set only on the path that just added coins.
                    verifyEmailClickListener.accountUpdateFragment.showCoinsPopup = true;
                } else { // show toast
                    // An already rewarded user gets just the toast, with no balance change or
                    // save.
                    activity.runOnUiThread(new EmailVerifiedToastRunnable(this, activity));
                }

                // Reached on both the reward and toast paths, so the verify-email controls are
                // refreshed on the UI thread either way.
                activity.runOnUiThread(new EmailVerifyRefreshRunnable(this));

            } else {
                // reset email
                AnalyticsWrapper.getAnalytics().trackEvent("Email Verification", "Email verified failed", "", 0);
                ParseUser currentUser = YokeeUser.getCurrentUser();
                if (currentUser != null) {
                    String email = verifyEmailClickListener.accountUpdateFragment.emailField.getText()
                            .toString();
                    // An empty field falls back to setting the email to its current value, so the
                    // user is saved again in both cases.
                    if (!email.isEmpty()) {
                        currentUser.setEmail(email);
                    } else {
                        currentUser.setEmail(currentUser.getEmail());
                    }
                    // The save finishes later in the background, and the failure dialog below is
                    // posted without waiting for it.
                    currentUser.saveInBackground(verifyEmailClickListener.accountUpdateFragment.saveCallback);
                }
                activity.runOnUiThread(new EmailVerifyFailedDialogRunnable(this, activity));
            }
        }
        // Runs on every path that gets here, including a detached fragment; the subscriber path
        // hid the progress before returning.
        verifyEmailClickListener.accountUpdateFragment.hideLoadingProgress();
    }
}
