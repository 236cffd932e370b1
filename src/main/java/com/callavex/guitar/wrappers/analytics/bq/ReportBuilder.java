/*
 * Collects the properties of one analytics report, serializes them to JSON and posts them
 * asynchronously to the report endpoint, using the table name as the route. Subclasses own the
 * concrete properties object and supply its lazy creation, the required-field check, the table
 * name and the reset. Static device and installation data is filled at construction and after each
 * reset; callers then chain the song setters, and reportAsync adds user, balance and session data,
 * checks the required fields, posts and resets. A report that fails the check is not posted and
 * its fields stay for the next call.
 */
package com.callavex.guitar.wrappers.analytics.bq;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.user.BalanceTableWrapper;
import com.callavex.guitar.user.InstallationTableWrapper;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.user.YokeeUser;
import com.callavex.guitar.user.songs.MySongEntry;
import com.callavex.guitar.user.songs.PaymentType;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.DateUtils;
import com.callavex.guitar.utils.DeviceUtils;
import com.callavex.guitar.utils.HttpUtils;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.analytics.bq.dto.BasePropertiesObject;
import com.callavex.guitar.wrappers.analytics.bq.dto.PropertiesSerializer;
import com.parse.ParseInstallation;

import bolts.Task;

import java.util.Calendar;
import java.util.Date;
import java.util.Set;

public abstract class ReportBuilder<T extends BasePropertiesObject> extends ReportBuilderBase {

    static final String TAG = ReportBuilder.class.getSimpleName();
    /**
     * Holds the report being built; it lives across calls until reportAsync posts it and
     * resetPropertiesObject replaces it.
     */
    protected T basePropertiesObject;

    protected abstract T getBasePropertiesObject();

    protected abstract boolean areAllRequiredFieldsSet(T basePropertiesObject);

    protected abstract String getTableName();

    protected abstract void resetPropertiesObject();

    /**
     * Application context used to look up this app's package version in setAppVersion.
     */
    private final Context context = YokeeApplication.getInstance();

    protected ReportBuilder() {
        // Calls the subclass's getBasePropertiesObject, which has to create the object itself
        // because nothing has been assigned yet.
        setStaticData();
    }

    private void getDeviceModel() {
        getBasePropertiesObject().device = getConcreteDeviceModel();
    }

    private void setAppLaunchCount() {
        getBasePropertiesObject().appLaunchCount = (int) YokeeSettings.getInstance().getApplicationRunCount();
    }

    private void setAppVersion() {
        PackageInfo pInfo;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read; a lookup
            // failure is logged and leaves appVersion unchanged.
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            getBasePropertiesObject().appVersion = version;
        } catch (PackageManager.NameNotFoundException e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setBirthday() {
        try {
            Calendar cal = Calendar.getInstance();
            Date birthDate = YokeeUser.getCurrentUser().getDate("birthday");
            if (birthDate != null) {
                cal.setTime(birthDate);
                // Converts milliseconds to whole seconds since the epoch. A birthday at or before
                // the epoch gives zero or a negative count and is stored as null, as is a missing
                // birthday; for example one day before the epoch gives -86400.
                long birthdaySeconds = birthDate.getTime() / 1000;
                if (birthdaySeconds > 0) {
                    getBasePropertiesObject().birthday = birthdaySeconds;
                } else {
                    getBasePropertiesObject().birthday = null;
                }
            } else {
                getBasePropertiesObject().birthday = null;
            }
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setCoinsBalance() {
        try {
            // The balance is cast to int; a failure is logged and leaves the field as it was.
            getBasePropertiesObject().coinsBalance = (int) (BalanceTableWrapper.getInstance().getCoinsBalance());
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setCreatedAt() {
        try {
            getBasePropertiesObject().createdAt = DateUtils.getCurrentTimeInSeconds();
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setDeviceType() {
        getBasePropertiesObject().deviceType = "android";
    }

    private void setGender() {
        try {
            String gender = YokeeUser.getCurrentUser().getString("gender");
            getBasePropertiesObject().gender = gender;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Runs just before serialization in reportAsync, so these values reflect the user's state at
     * send time. The setters that read the user, balance or settings data catch and log their own
     * exceptions, so one failed lookup leaves that field as it was and the rest continue;
     * setSubscription, setAppLaunchCount, setHasYokee and setInactiveDays do not catch.
     */
    private void setGeneralProperties() {
        setAppVersion();
        setBirthday();
        setSpentCoins();
        setGender();
        setLocale();
        setOsVersion();
        setRegion();
        setSessionId();
        setUserAuthType();
        setUserRunCount();
        setUserId();
        setPlayedSongs();
        setCreatedAt();
        setCoinsBalance();
        setSubscription();
        setAppLaunchCount();
        setHasYokee();
        // precedingEvent is set to this report's own table name.
        setPrecedingEvent(getTableName());
        setInactiveDays();
    }

    private void setHasYokee() {
        getBasePropertiesObject().hasYokee = DataUtils.isPackageInstalled("com.callavex.yokee");
    }

    private void setInactiveDays() {
        // Measures from the last recorded application run time to now; how days are counted is up
        // to DateUtils.daysBetween.
        getBasePropertiesObject().inactiveDays = DateUtils.daysBetween(
                YokeeSettings.getInstance().getLastApplicationRunTimeTime(), System.currentTimeMillis());
    }

    private void setInstallationDate() {
        try {
            Date date = InstallationTableWrapper.getInstallDate();
            // Stored as seconds since the epoch; a null install date throws here, is logged and
            // leaves installDate unset.
            getBasePropertiesObject().installDate = date.getTime() / 1000;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setInstallationId() {
        try {
            String installationId = ParseInstallation.getCurrentInstallation().getInstallationId();
            getBasePropertiesObject().installationId = installationId;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setLocale() {
        try {
            getBasePropertiesObject().locale = DeviceUtils.getLanguage();
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setOsVersion() {
        try {
            getBasePropertiesObject().osVersion = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setPlayedSongs() {
        try {
            Set<MySongEntry> songs = YokeeSettings.getInstance().getMySongs();
            // playedSongs counts every saved song entry and purchasedSongs is derived from the
            // same set, so a failure reading the set leaves both unchanged.
            getBasePropertiesObject().playedSongs = songs.size();
            setPurchasedSongs(songs);
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setPrecedingEvent(String precedingEvent) {
        getBasePropertiesObject().precedingEvent = precedingEvent;
    }

    /**
     * Counts only entries paid with coins; for example three songs with payment types COINS, COINS
     * and another type give 2.
     */
    private void setPurchasedSongs(Set<MySongEntry> songs) {
        int purchasedSongs = 0;
        for (MySongEntry entry : songs) {
            if (PaymentType.COINS.equals(entry.getPaymentType())) {
                purchasedSongs++;
            }
        }
        getBasePropertiesObject().purchasedSongs = purchasedSongs;
    }

    private void setRegion() {
        try {
            getBasePropertiesObject().region = DeviceUtils.getCountryCode();
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setSessionId() {
        try {
            String sessionId = YokeeUser.getCurrentUser().getSessionToken();
            getBasePropertiesObject().sessionId = sessionId;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setSpentCoins() {
        try {
            getBasePropertiesObject().coinsSpent = (int) (BalanceTableWrapper.getInstance().getTotalCoinsSpent());
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setSubscription() {
        // Without a subscription the field is not touched, so it keeps whatever value the current
        // object already holds.
        if (SubscriptionsHelperBase.hasSubscription()) {
            getBasePropertiesObject().subscription = YokeeSettings.getInstance().getCurrentSubscriptionItem();
        }
    }

    private void setUserAuthType() {
        try {

            String authType;
            // Checked in order: Facebook first, then Google Plus, then a non-anonymous login
            // counts as parse; only when all of these fail is the user anonymous.
            if (YokeeUser.isConnectedToFacebook()) {
                authType = "facebook";
            } else if (YokeeUser.isConnectedToGooglePlus()) {
                authType = "googlePlus";
            } else {
                if (!YokeeUser.isLoggedAnonymous()) {
                    authType = "parse";
                } else {
                    authType = "anonymous";
                }
            }
            getBasePropertiesObject().userAuthType = authType;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setUserId() {
        try {
            String userId = YokeeUser.getCurrentUser().getObjectId();
            getBasePropertiesObject().userId = userId;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    private void setUserRunCount() {
        try {
            int runCount = YokeeUser.getCurrentUser().getInt("runCount");
            getBasePropertiesObject().userRunCount = runCount;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    /**
     * Serializes before the required-field check and before the reset, because the reset replaces
     * the object; on a failed check nothing is posted or reset, so the same object with all its
     * fields is reused next time.
     */
    public void reportAsync() {
        if (getBasePropertiesObject() == null) {
            return;
        }
        setGeneralProperties();
        final String jsonString = PropertiesSerializer.toJsonString(getBasePropertiesObject());
        if (areAllRequiredFieldsSet(getBasePropertiesObject())) {
            // Replaces the object and refills static data so the next report starts clean;
            // jsonString already holds this report's content.
            resetPropertiesObject();
            String route = getTableName();
            // the report carries the user's session token, so it is not written to the log
            YokeeLog.debug(TAG, route);
            // logs the server's reply to the report
            HttpUtils.httpPostAsync(Constants.REPORT_SONG_URL + route, jsonString).continueWith(new ReportTaskContinuation(route));
        } else {
            YokeeLog.error(TAG, "Not all required fields are assigned");
        }
    }

    /**
     * Logs the route together with the finished task's result and error.
     */
    static void onReportTaskComplete(String route, Task task) {
        YokeeLog.info(TAG, String.format("%s, response : %s, error : %s", route, task.getResult(), task.getError()));
    }

    private void setHeadphonesState() {
    }

    public ReportBuilder setArtist(String artist) {
        try {
            getBasePropertiesObject().artist = artist;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }

        return this;
    }

    public ReportBuilder setContext(String context) {
        getBasePropertiesObject().context = context;
        return this;
    }

    public ReportBuilder setCopyright(String copyright) {
        if (copyright == null) {
            copyright = "NONE";
        }
        getBasePropertiesObject().copyright = copyright;
        return this;
    }

    public ReportBuilder setDifficultyLevel(String diffucultyLevel) {
        getBasePropertiesObject().diffucultyLevel = diffucultyLevel;
        return this;
    }

    public ReportBuilder setDuration(long duration) {
        getBasePropertiesObject().duration = duration;
        return this;
    }

    /**
     * Fills the song fields with placeholders (NONE, zero, false) for reports that concern no
     * song, and recounts played and purchased songs from settings.
     */
    public ReportBuilder setEmptySongRelatedProperties() {
        setSongId("NONE");
        setCopyright("NONE");
        setTitle("NONE");
        setArtist("NONE");
        setDifficultyLevel("NONE");
        setPrice(0);
        setDuration(0);
        setSongIsVip(false);
        setPlayedSongs();
        setVersion(0);
        return this;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot be chained.
     */
    public void setHeadphonesConnected(boolean state) {
        try {
            getBasePropertiesObject().headphonesConnected = state;
        } catch (Exception e) {
            YokeeLog.error(TAG, e.getMessage());
        }
    }

    public ReportBuilder setPrerollVendor(String prerollVendor) {
        getBasePropertiesObject().prerollVendor = prerollVendor;
        return this;
    }

    public ReportBuilder setPrice(int price) {
        getBasePropertiesObject().price = price;
        return this;
    }

    public ReportBuilder setPublisherSongId(String publisherId) {
        // A null id is ignored and any earlier value is kept.
        if (publisherId != null) {
            getBasePropertiesObject().publisherSongId = publisherId;
        }
        return this;
    }

    public ReportBuilder setScore(int score) {
        getBasePropertiesObject().score = score;
        return this;
    }

    public ReportBuilder setSongId(String songId) {
        getBasePropertiesObject().songId = songId;
        return this;
    }

    public ReportBuilder setSongIsVip(boolean isVip) {
        getBasePropertiesObject().songVIP = isVip;
        return this;
    }

    /**
     * Fills values that do not change between reports: device model, installation id, install date
     * and device type. Called from the constructor and from resetPropertiesObject in
     * IapCompleteReportBuilder and SongEndReportBuilder, not from reportAsync.
     */
    protected void setStaticData() {
        getDeviceModel();
        setInstallationId();
        setInstallationDate();
        setDeviceType();
    }

    public ReportBuilder setTitle(String title) {
        getBasePropertiesObject().title = title;
        return this;
    }

    public ReportBuilder setVersion(int version) {
        getBasePropertiesObject().songVersion = version;
        return this;
    }

    private void setPurchasedCredits() {

    }

    private void setSavedSongs() {

    }

    private void setSharedSongs() {

    }
}
