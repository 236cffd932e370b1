/*
 * Drives the splash screen: it starts several loading jobs in parallel, waits for all of them on
 * one CyclicBarrier, then animates and leaves for the welcome or main screen. startLoading sizes
 * the barrier to the jobs it starts: a background work task, the config download while none was
 * downloaded, user preparation with the suggested-user lookup, and the subscription check. When
 * the last one arrives, StartAnimationRunnable calls startAnimations, and the circle animation's
 * end calls startNextActivity. Without network a popup can hold loading until the user retries,
 * and onDismiss routes both popups back into this flow.
 */
package com.callavex.guitar.splashscreen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.FragmentActivity;

import bolts.Task;

import com.crashlytics.android.Crashlytics;
import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.splashscreen.util.BarrierSimpleTask;
import com.callavex.guitar.splashscreen.util.RetrieveConfigFileTask;
import com.callavex.guitar.ui.activities.WelcomeActivity;
import com.callavex.guitar.ui.fragments.BadConnectionPopup;
import com.callavex.guitar.ui.fragments.ServiceMessagePopup;
import com.callavex.guitar.ui.fragments.YokeeDialogFragment;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.user.SubscriptionsHelper;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.utils.BadConnectionUtils;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.parse.ParseHelper;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import unnamed.save;

public class SplashActivity extends FragmentActivity implements YokeeDialogFragment.OnDissmissDialogFramentListener {

    public static final String SUGGESTED_USER_NAME = "suggested_user_name";
    public static final String SUGGESTED_USER_TYPE = "suggested_user_type";
    public static final String SUGGESTED_USER_IMAGE_URL = "suggested_user_image_url";
    public static final String SUGGESTED_USER_EMAIL = "suggested_user_email";
    static final String TAG = "SplashActivity";

    /**
     * Number of threads that must call await before the barrier opens; recomputed on each
     * startLoading call.
     */
    private volatile int barrierParties;

    /**
     * Shared with the loading helpers, which await this field directly; created in startLoading
     * and reset in onDestroy.
     */
    CyclicBarrier barrier;

    /**
     * Serves only as a holder of extras: SuggestedUserCallback fills it and startNextActivity
     * copies its extras onto the outgoing intent.
     */
    Intent suggestedUserIntent = new Intent();

    /**
     * Called when the circle animation ends. A service message popup, if any, is shown first: its
     * dismissal starts the animations again, which come back here, or ends the app.
     */
    final void startNextActivity() {

        YokeeLog.info(TAG, "Starting next activity");

        YokeeDialogFragment d = ServiceMessagePopup.showMessagePopupIfNeed(SplashActivity.this);

        if (null != d){
            YokeeLog.info(TAG, "Service message popup");
            d.setOnDissmissListener(this);
            return;
        }

        YokeeApplication.getInstance().resetFirstRun();

        // The run count is incremented in startLoading before this point, so 1 means the first
        // launch that reached loading.
        if (YokeeSettings.getInstance().getApplicationRunCount() == 1) {
            BalanceHelper.awardWithInitialCoins();
        }
        
        Class<?> clazz;
        
        // Users not logged in anonymously, or who have put off signup more than the allowed number
        // of times, go straight to the main screen; other anonymous users see the welcome screen.
        if (YokeeSettings.getInstance().isSignupLaterCountGreaterThanMax() ||
                !YokeeUser.isLoggedAnonymous()) {
            clazz = MainActivity.class;
        }
        else {
            clazz = WelcomeActivity.class;
        }

        Intent intent = new Intent(SplashActivity.this, clazz);
        
        intent.putExtras(suggestedUserIntent);
        ParseHelper.passIntentDataToAnotherIntent(getIntent(), intent);
        
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
        save.m(this);
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_splash);

        DeviceUtils.fetchAdvertisingId(null);

        YokeeApplication.getInstance().setAppIsInitialized();

        // Online, all optional jobs run. Offline for a long time, a popup holds loading until the
        // user retries with a connection. Offline briefly, loading runs without user preparation
        // and the subscription check.
        if (YokeeApplication.isNetworkConnected()) { // if connected
            startLoading(true, true);
        } else {
            if (BadConnectionUtils.isUserDisconnectedLongTime()) {

                YokeeLog.info(TAG, "Bad Connnection, long time without connection");

                BadConnectionPopup popup = BadConnectionPopup.newInstance(getString(R.string.bad_connection_msg_month_pause),
                        getString(R.string.retry), false);
                // onDismiss restarts loading only if the network is back; otherwise the splash
                // stays idle with no loading started.
                popup.setOnDissmissListener(this);
                popup.show(getSupportFragmentManager(), null);

            } else {
                startLoading(false, false);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the barrier is only created once loading has started
        if (barrier != null) {
            // Resetting breaks the barrier for threads still waiting on it, so they get a
            // BrokenBarrierException, which checkSuggestedUserAndWait, SubscriptionCheckRunnable
            // and RetrieveConfigFileTask catch, and the barrier action that starts the animations
            // does not run.
            barrier.reset();
        }
    }

    @Override
    public void onDismiss(YokeeDialogFragment fragment, Bundle result) {

        YokeeLog.info(TAG, ">> onDissmiss");

        if (null != fragment) {

            final Class<?> fragmetClass = fragment.getClass();

            // Exact class comparison, so a subclass of either popup matches neither branch and
            // only the logging happens.
            if (fragmetClass == BadConnectionPopup.class) {

                YokeeLog.info(TAG, "onDismiss Bad Connnection popup");

                if (YokeeApplication.isNetworkConnected()) {
                    startLoading(true, true);
                }
                
            } else if (fragmetClass == ServiceMessagePopup.class) {

                YokeeLog.info(TAG, "onDismiss Service Message popup");

                // Either the app closes or the animations run again, and their end calls
                // startNextActivity, which checks for a popup again.
                if (YokeeSettings.getInstance().isServiceMessageTerminatesApp()) {
                    try {
                        finish();    
                    }
                    catch (Exception e) {
                        YokeeLog.error(TAG, e.getMessage());
                    }
                } else {
                    startAnimations();
                }
            }
        }

        YokeeLog.info(TAG, "<< onDismiss");
    }

    @Override
    protected void onResume() {
        super.onResume();
        SubscriptionsHelper.onResume();
    }

    /**
     * Called as the barrier action, so it runs on whichever loading thread arrives last; the view
     * lookups and measurement happen there, and only the animation start is posted to the UI
     * thread. It is also called again after a service popup is dismissed.
     */
    final void startAnimations() {
        final View splashScreenCircle = findViewById(R.id.splash_screen_circle);
        final View logoView = findViewById(R.id.logo);

        // Scales the circle from 1x to 5x around its own center; fillAfter keeps it at 5x after
        // the 1500 ms run, and its listener triggers navigation.
        ScaleAnimation circleAnimation = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        circleAnimation.setFillAfter(true);
        circleAnimation.setAnimationListener(new NextActivityAnimationListener(this));
        circleAnimation.setDuration(1500);

        int marginOfLogo = getResources().getDimensionPixelOffset(R.dimen.welcome_splash_logo_top_margin);

        int[] logoLocation = new int[2];
        logoView.getLocationOnScreen(logoLocation);
        // Moves the logo up so that its top lands at the configured margin: with the logo at
        // screen y = 600 px and a 120 px margin, deltaY is -(600 - 120) = -480.
        TranslateAnimation logoAnimation = new TranslateAnimation(0F, 0F, 0F, -1 * (logoLocation[1] - marginOfLogo));
        logoAnimation.setDuration(1500);
        logoAnimation.setFillAfter(true);

        runOnUiThread(new StartAnimationsRunnable(this, logoView, logoAnimation, splashScreenCircle, circleAnimation));
    }

    /**
     * Runs in a background task after user preparation and acts as the user-preparation party at
     * the barrier. The suggested-user lookup is started only while the run count is below 2, that
     * is, on the first counted launch.
     */
    private Void checkSuggestedUserAndWait() {

        if (YokeeSettings.getInstance().getApplicationRunCount() < 2) {
            ParseHelper.findSuggestedUser(new SuggestedUserCallback(SplashActivity.this));
        } else {
            YokeeLog.info(TAG, "Suggested user checked");
        }

        try {
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Counts this launch, builds a barrier sized to the jobs it starts, then starts them.
     */
    private void startLoading(boolean isWithDB, boolean isWithSubscription) {
        YokeeSettings settings = YokeeSettings.getInstance();
        settings.updateLastApplicationRunTime();
        settings.incrementApplicationRunCount();


        // Worked count: a first online launch with no config yet gives 1 + 1 + 1 + 1 = 4 parties,
        // and a later offline launch gives just 1.
        barrierParties = 1;
        if (!settings.getWasConfigDownloaded()) {
            barrierParties++;    // get config file
        }

        barrierParties += (isWithDB ? 1 : 0);
        barrierParties += (isWithSubscription ? 1 : 0);

        // The barrier must exist before any job below starts, because they await it; when the last
        // party arrives, StartAnimationRunnable runs on that thread.
        barrier = new CyclicBarrier(barrierParties, new StartAnimationRunnable(SplashActivity.this));

        new BarrierSimpleTask(barrier, new SplashBackgroundWork(this)).start();

        if (isWithDB) {

            Task.callInBackground(() -> {
                // A prepareUser error that mentions an invalid session token logs the Parse user
                // out. In every case the suggested-user check follows in a new background task, so
                // the callback itself never blocks on the barrier.
                YokeeUser.prepareUser(SplashActivity.this, (object, throwable) -> {
                    if(throwable != null && throwable.getMessage() != null
                            && throwable.getMessage().contains("invalid session token")) {
                        ParseUser.logOut();
                    }
                    Task.callInBackground(() -> {
                        checkSuggestedUserAndWait();
                        return null;
                    });
                });
                return null;
            });

        }

        if (isWithSubscription) {
            SubscriptionsHelper.updateSubscription(
                    new SubscriptionCallback(SplashActivity.this), getApplicationContext());
        }

        // The barrier is passed only when no config has been downloaded yet, which matches the
        // extra party counted above; otherwise the task refreshes without awaiting.
        if (settings.getWasConfigDownloaded()) {
            new RetrieveConfigFileTask().start();
        } else {
            new RetrieveConfigFileTask(barrier).start();
        }
    }

}
