/*
 * Base class for subscription purchase screens. onCreate tracks the screen, creates a
 * SubscriptionManager for the activity and reads an optional song from the "Song" argument.
 * onSubscriptionClicked records the item as pendingPurchase and, when the device is online, passes
 * it to the manager; otherwise it shows a bad-connection popup. onActivityResult lets the manager
 * decide whether the purchase was cancelled. If it was not cancelled and a purchase is pending, it
 * sends an IAP-complete report and clears the pending item. A cancel is remembered and shown as a
 * popup on the next onResume.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.uiutils.DialogHelper;
import com.callavex.guitar.user.SubscriptionsHelper;
import com.callavex.guitar.utils.DataUtils;
import com.callavex.guitar.utils.Strings;
import com.callavex.guitar.utils.SubscriptionManager;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.billing.ISubscriptionManager;
import com.callavex.guitar.wrappers.CatalogSongEntry;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.analytics.bq.IapCompleteReportBuilder;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

import java.util.List;

public abstract class PurchaseBaseFragment extends BaseFragment {

    private static final String logTag = PurchaseBaseFragment.class.getSimpleName();

    public static final String BECAME_VIP_ACTION = "became_vip_action";

    /**
     * Null when no song was passed. It decides whether the completion report uses the coins or the
     * songbook context.
     */
    private CatalogSongEntry songEntry;

    protected ISubscriptionManager subscriptionManager;
    /**
     * Set on every click, even when offline, and cleared here only after a non-cancelled activity
     * result has been reported.
     */
    PurchaseItemWrapper pendingPurchase;
    /**
     * Written by onActivityResult, then read and reset in onResume so the cancel popup shows once.
     */
    private boolean vipCancelled;

    protected abstract PurchaseInitListener getPurchaseInitListener();

    protected abstract String getAnalyticsCategory();

    /**
     * Returns the first item whose title contains "month" in any letter case. If none matches, it
     * falls back to index 1, which needs at least two items.
     */
    protected PurchaseItemWrapper getMonthPurchaseItem() {
        final List<PurchaseItemWrapper> purchaseItems = YokeeSettings.getInstance().getPurchaseItems();
        for (PurchaseItemWrapper item : purchaseItems) {
            final String title = item.getTitle();
            if (!Strings.isNullOrEmpty(title) && title.toLowerCase().contains("month")) {
                return item;
            }
        }
        return purchaseItems.get(1);
    }

    /**
     * Same title search for "year". The fallback at index 2 needs at least three items, the count
     * that isPurchaseInitialized checks.
     */
    protected PurchaseItemWrapper getYearPurchaseItem() {
        final List<PurchaseItemWrapper> purchaseItems = YokeeSettings.getInstance().getPurchaseItems();
        for (PurchaseItemWrapper item : purchaseItems) {
            final String title = item.getTitle();
            if (!Strings.isNullOrEmpty(title) && title.toLowerCase().contains("year")) {
                return item;
            }
        }
        return purchaseItems.get(2);
    }

    protected boolean isPurchaseInitialized() {
        // True only when the manager reports it is initialized and settings hold exactly three
        // purchase items.
        return subscriptionManager.isPurchaseInitialized() && !DataUtils.isNullOrEmpty(YokeeSettings.getInstance().getPurchaseItems())
                && YokeeSettings.getInstance().getPurchaseItems().size() == 3;
    }

    protected void leaveScreen() {
        // Any Throwable is logged and not rethrown. This includes the one from a null activity
        // when the fragment is detached.
        try {
            getActivity().getSupportFragmentManager().popBackStack();
        } catch (Throwable e) {
            YokeeLog.error(logTag, e.getMessage());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        YokeeLog.debug(logTag, ">>onActivityResult reqCode = " + requestCode + ", resCode =  " + resultCode);
        // The manager judges the result codes. Its cancelled flag gates the report below and
        // triggers the popup in onResume.
        vipCancelled = subscriptionManager.onActivityResult(requestCode, resultCode);
        if (pendingPurchase != null && !vipCancelled) {
            IapCompleteReportBuilder report = IapCompleteReportBuilder.getInstance();
            report.setAapItemID(pendingPurchase.getId())
                    .setResultCode(0)
                    .setDifficultyLevel("NONE");
            // Without a song, the report gets empty song fields and the coins context. With a
            // song, it carries that song's details and the songbook context.
            if (songEntry == null) {
                report.setEmptySongRelatedProperties()
                        .setContext("coins");

            } else {
                report.setCopyright(songEntry.getCopyright())
                        .setDuration(songEntry.getDuration())
                        .setSongId(songEntry.getUID())
                        .setSongIsVip(songEntry.isVipSong())
                        .setTitle(songEntry.getSongTitle())
                        .setArtist(songEntry.getSongArtist())
                        .setVersion(Integer.valueOf(songEntry.getSongVersion()))
                        .setPublisherSongId(songEntry.getPublisherSongId())
                        .setPrice(songEntry.getPrice())
                        .setContext("songbook");

            }

            report.reportAsync();
            // Cleared after reporting, so a later activity result does not report the same
            // purchase again.
            pendingPurchase = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsWrapper.getAnalytics().trackScreen(getAnalyticsCategory());
        subscriptionManager = new SubscriptionManager();
        // The manager is created per fragment and receives the activity that is current at
        // onCreate.
        subscriptionManager.setActivity(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            songEntry = (CatalogSongEntry) args.getParcelable("Song");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        subscriptionManager.onResume();

        if (vipCancelled) {
            // Reset before showing, so one cancel produces one popup. AllAccessDismissListener,
            // built around this fragment, handles its dismissal.
            vipCancelled = false;
            VipCancelPopup cancelDialog = new VipCancelPopup();
            cancelDialog.setOnDissmissListener(new AllAccessDismissListener(this));
            cancelDialog.show(getActivity().getSupportFragmentManager(), null);
        }
    }

    protected void onSubscriptionClicked(PurchaseItemWrapper item) {
        AnalyticsWrapper.getAnalytics().trackEvent(getAnalyticsCategory(), "VIP pack clicked", item.getId(), 0L);
        // Recorded before the network check, so it stays set even when the offline branch returns
        // early.
        pendingPurchase = item;
        if (! YokeeApplication.isNetworkConnected()) {
            final BadConnectionPopup popup = BadConnectionPopup.newInstance(getString(R.string.bad_connection_msg_iap_click),
                    getString(R.string.dialog_confirm_report_problem_button_ok), true);
            popup.show(getActivity().getSupportFragmentManager(), (String)null);
            return;
        }
        subscriptionManager.onSubscriptionClicked(getActivity(), item, getAnalyticsCategory());
    }

    protected void showPurchaseSetupFailed(int response) {
        YokeeLog.warning(logTag, ">> showSetupFailed, response = " + response);
        final Activity activity = getActivity();
        if (activity != null) {
            // The manager gets the first chance to show the failure. Only when it returns false is
            // an alert built from the title and message that SubscriptionsHelper derives from the
            // response code.
            if (!subscriptionManager.showPurchaseSetupFailed(getActivity(), response)) {
                Pair messagePair = SubscriptionsHelper.getErrorMessageFromResponce(activity.getApplicationContext(), response);
                DialogHelper.showAlertDialog((String) messagePair.first, (String) messagePair.second, activity);
            }

            // On the main screen, the drawer indicator is turned back on after setup fails.
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setDrawerIndicatorEnabled(true);
            }
        }
    }

    /**
     * Callback that carries whether the user is already a subscriber and the response code from
     * purchase setup.
     */
    public interface PurchaseInitListener {
        void purchaseInitDone(boolean isSubscriber, int response);
    }

}
