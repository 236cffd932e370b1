/*
 * Holds the single Application object that static callers reach through getInstance, which is set
 * at the start of onCreate. onCreate then starts analytics, the stored UI language, Parse and
 * Parse's Facebook utilities. Push registration waits for the Parse callback. The class's own
 * lifecycle callbacks keep a count of started activities and a list of live activity classes,
 * which tell whether the app is in the background and which screens exist. Store pages open
 * through an ACTION_VIEW intent, with a web page as fallback.
 */
package com.callavex.guitar;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.utils.LanguageUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.parse.ParseSessionMigrationCallback;
import com.callavex.guitar.wrappers.parse.ParseStarter;
import com.callavex.guitar.wrappers.pushnotifications.PushNotificationsWrapper;
import com.parse.facebook.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the context every class reaches through getInstance(). It starts Parse, push
 * registration, the stored UI language and analytics, and keeps track of the live activities.
 */
public class YokeeApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "YokeeApplication";

    private static YokeeApplication instance;

    /**
     * Classes of activities that were created but not yet destroyed, in creation order. A class
     * appears once for each live instance.
     */
    private final List<Class<? extends Activity>> activitiesStack = new ArrayList<Class<? extends Activity>>();
    /**
     * Started minus stopped activities. Android starts the next activity before it stops the
     * previous one, so the count stays above zero while moving between screens and reaches zero
     * only when nothing is visible.
     */
    private int startedActivities;
    private boolean appIsInitialized;
    private boolean firstRun = true;

    public static YokeeApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else, so code run by the initialisers below, and any later static
        // caller, can already reach the application.
        instance = this;
        // Registered here so that every activity created afterwards is counted and listed.
        registerActivityLifecycleCallbacks(this);

        AnalyticsWrapper.init(this);
        LanguageUtils.init();
        // Push setup is left to ParseReadyCallback, which runs it only when Parse reports ok. A
        // failure is only logged.
        ParseStarter.initParse(this, new ParseReadyCallback(this));
        ParseFacebookUtils.initialize(this);
    }

    /**
     * Push registration needs Parse, so it starts once Parse is ready.
     */
    static final class ParseReadyCallback extends ParseSessionMigrationCallback {

        final Context context;

        ParseReadyCallback(Context context) {
            this.context = context;
        }

        @Override
        public void ok() {
            PushNotificationsWrapper.enablePushNotifications(context);
        }

        @Override
        public void failed(Exception e) {
            // A null exception gives an empty message instead of a NullPointerException.
            YokeeLog.error(TAG, "Parse session migration failed: " + (e == null ? "" : e.getMessage()));
        }
    }

    public static boolean isNetworkConnected() {
        // Reads instance, so it works only after onCreate has run. Returns false when the
        // connectivity service is missing, when there is no active network, or when that network
        // is not connected.
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openMarketPlacePage(FragmentActivity activity) {
        // Opens this app's own page, with no extra intent flags.
        instance.openGooglePlayPage(activity, activity.getPackageName(), 0);
    }

    /**
     * Opens the store page of a package, in the store app if there is one, else in the browser.
     */
    public void openGooglePlayPage(FragmentActivity activity, String packageName, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)).addFlags(flags);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Thrown when no app handles the market scheme. The same package is then opened as a
            // web page, with the same flags.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(flags));
        }
    }

    public void setAppIsInitialized() {
        appIsInitialized = true;
    }

    public void resetFirstRun() {
        firstRun = false;
    }

    /**
     * True while no activity of the app is started.
     */
    public boolean isOnBackground() {
        // Also zero before any activity has started.
        return startedActivities == 0;
    }

    /**
     * The classes of the created activities that are not destroyed yet, oldest first.
     */
    public List<Class<? extends Activity>> getActivitiesStack() {
        // Returns a copy, so callers can neither change the tracked list nor see it change under
        // them.
        return new ArrayList<Class<? extends Activity>>(activitiesStack);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activitiesStack.add(activity.getClass());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // List.remove takes out the first matching entry, so the oldest entry of that class goes.
        // The list tracks classes, not instances.
        activitiesStack.remove(activity.getClass());
    }
}
