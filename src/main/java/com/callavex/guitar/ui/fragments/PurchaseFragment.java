/*
 * Builds the coin-collecting screen on top of BecomeVipFragment. onAttach reads the optional
 * overlay argument and, under MainActivity, disables the drawer indicator, which onDestroy enables
 * again. onCreateView inflates the layout, sets up the inherited purchase views and initialises
 * IapManager. onStart rebuilds the offers list from the wall offers and the uncompleted install
 * offers, and gives each offer an action that onItemClick runs. Each resume asks SponsorpayWrapper
 * for coins earned at the offer wall, and those coins reach coinsEarned, which credits the
 * balance, refreshes the UI and reports the completion.
 */
package com.callavex.guitar.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.callavex.guitar.R;
import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.YokeeException;
import com.callavex.guitar.YokeeSettings;
import com.callavex.guitar.iap.IapManager;
import com.callavex.guitar.iap.IapOfferItem;
import com.callavex.guitar.iap.IapOffersAdapter;
import com.callavex.guitar.iap.InstallIOfferItem;
import com.callavex.guitar.mainscreen.MainActivity;
import com.callavex.guitar.ui.activities.popups.ApprovedCoinsPopup;
import com.callavex.guitar.user.BalanceHelper;
import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.wrappers.ads.CoinsEarnedCallback;
import com.callavex.guitar.wrappers.ads.SponsorpayWrapper;
import com.callavex.guitar.wrappers.analytics.AnalyticsWrapper;
import com.callavex.guitar.wrappers.analytics.bq.IapCompleteReportBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment represents the Purchase Screen.
 */
public class PurchaseFragment extends BecomeVipFragment implements CoinsEarnedCallback, AdapterView.OnItemClickListener {

    /**
     * Tag used for logging
     */
    final static String logTag2 = "PurchaseFragment";

    /**
     * If extra Action Bar Transparent overlay has to be added to this Fragment
     */
    public final static String KEY_ACTIONBAR_OVERLAY = "overlay";

    /**
     * If actionBar trasparent overlay has to be added
     */
    private boolean overlay = false;

    /**
     * The host stored in onAttach, kept so that onDestroy can undo the drawer change on the same
     * activity.
     */
    private Activity activity;

    /**
     * Bound in onCreateView and given a new adapter in every onStart, which runs after the view
     * exists.
     */
    private ListView offersList;

    /**
     * Backs the offers adapter, so its positions match the ListView rows, and onItemClick looks
     * offers up by that position. Cleared and refilled on each onStart.
     */
    final List<IapOfferItem> offers = new ArrayList<IapOfferItem>();

    /**
     * Opens the SponsorPay Offer Wall, or shows a bad connection popup when offline
     */
    final void openOfferWall() {
        AnalyticsWrapper.getAnalytics().trackEvent(getAnalyticsCategory(),
                                                   "Explore offers pack clicked", "", 0L);

        // When offline, a BadConnectionPopup appears in place of the wall. The click was already
        // tracked above, so it is counted either way.
        if (!YokeeApplication.isNetworkConnected()) {

            BadConnectionPopup dialog = BadConnectionPopup.newInstance(getString(R.string.bad_connection_msg_earn_coins_click),
                                                                       getString(R.string.dialog_confirm_report_problem_button_ok), true);
            dialog.show(getActivity().getSupportFragmentManager(), null);

        } else {
            SponsorpayWrapper.launchOfferWall(getActivity());
        }
    }

    /**
     * Sponsorpay callback, invoked with the earned coins or an error
     */
    @Override
    public void coinsEarned(final int coins, final YokeeException exception) {

        YokeeLog.debug(logTag2, ">> coinsEarned " + coins);

        // Only a positive count is credited. When coins is positive, any exception passed with it
        // is ignored. A count of zero or less just logs the exception, if there is one.
        if (coins > 0) {

            BalanceHelper.addCoins(coins, "com.callavex.guitar.earncoins.sponsorpay");

            // Sent after the coins are added, so any receiver refreshing the shown balance reads
            // the new total.
            getActivity().sendBroadcast(new Intent("action_update_balance_in_ui"));

            final ApprovedCoinsPopup.Builder dialogBuilder = new ApprovedCoinsPopup.Builder(getActivity());
            dialogBuilder.setCoinsCount(coins).show();

            YokeeSettings.getInstance().setSponsorpayWasUsed();
            AnalyticsWrapper.getAnalytics().trackEvent(getAnalyticsCategory(),
                                                       "Explore offers pack purchased", "", coins);

            // The earned coin count goes in as the report's result code, with SponsorPay as both
            // the item id and the vendor.
            IapCompleteReportBuilder.getInstance()
                                    .setAapItemID("SponsorPay")
                                    .setResultCode(coins)
                                    .setPrerollVendor("SponsorPay")
                                    .setEmptySongRelatedProperties()
                                    .reportAsync(); // we send it async, no callback on finish needed here
        } else {
            if (exception != null) {
                YokeeLog.error(logTag2, exception.getMessage());
            }
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.purchase_screen_title);
    }

    @Override
    public void onAttach(final Activity activity) {
        // Arguments are read here, before onCreateView, so overlay is set when the layout is
        // built. Without arguments it stays false.
        this.activity = activity;
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            overlay = bundle.getBoolean(KEY_ACTIONBAR_OVERLAY);
        }

        // Disable main drawer when this fragment is created from main activity
        try {

            // Compares exact class names, so only MainActivity itself matches, not a subclass. A
            // failure is logged and the attach goes on.
            if (activity.getClass().getName().equals(MainActivity.class.getName())) {

                ((MainActivity) this.activity).setDrawerIndicatorEnabled(false);

            }
        } catch (final Exception e) {
            YokeeLog.error(logTag2, e.getMessage());
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_purchase, container, false);

        // In overlay mode the root becomes vertical, with zero width and weight 60 so a horizontal
        // LinearLayout parent sizes it by weight. It is also padded at the top by the action bar
        // height.
        if (overlay) {
            final LinearLayout layout = (LinearLayout) view.findViewById(R.id.fragment_purchase);
            layout.setOrientation(LinearLayout.VERTICAL);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 60;

            int actionBarSize = 0;

            final TypedValue tv = new TypedValue();
            // If the theme doesn't resolve actionBarSize, the top padding stays 0. Otherwise the
            // dimension is converted to pixels with the current display metrics.
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarSize = TypedValue.complexToDimensionPixelOffset(tv.data, getResources().getDisplayMetrics());
            }

            layout.setPadding(0, actionBarSize, 0, 0);
            layout.setLayoutParams(params);
        }

        // main content, always visible;
        contentView = view.findViewById(R.id.content);
        loadingLayout = (RelativeLayout) view.findViewById(R.id.loader_layout_dark);

        initPurchaseButtons(view);

        loadUserImage((ImageView) view.findViewById(R.id.user_image));

        checkPurchaseInitialization();

        // init in app purchase
        IapManager.init(getActivity());

        // init Offers list
        offersList = (ListView) view.findViewById(R.id.offers_list);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the drawer disable from onAttach, and only when the host kept from onAttach is a
        // MainActivity.
        if (activity != null && activity.getClass().getName().equals(MainActivity.class.getName())) {

            ((MainActivity) activity).setDrawerIndicatorEnabled(true);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A direct index is valid because the adapter set in onStart is built from this same list
        // in the same order.
        final IapOfferItem iapOfferItem = offers.get(position);

        final Runnable offerAction = iapOfferItem.getAction();
        // An offer without an action does nothing when clicked.
        if (offerAction != null) {
            offerAction.run();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // check for coins earned at the offer wall
        SponsorpayWrapper.checkEarnedCoins(this, getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();

        YokeeLog.debug(logTag2, ">> setOffers");

        // Cleared first, so that repeated onStart calls don't add the same offers twice.
        offers.clear();

        final List<IapOfferItem> availableWallOffers = IapManager.getWallOffers(getActivity());

        // Every wall offer gets a new PurchaseFragmentRunnable bound to this fragment as its click
        // action.
        for (final IapOfferItem offer : availableWallOffers) {
            offers.add(offer);
            offer.setAction(new PurchaseFragmentRunnable(this));
        }

        final List<InstallIOfferItem> availableAppInstallOffers = IapManager.getInstallOffers(getActivity());

        for (final InstallIOfferItem offer : availableAppInstallOffers) {

            // Completed install offers are left out, and each remaining one is listed through its
            // IapOfferItem, which carries an action that opens that install offer.
            if (offer.isCompleted()) {
                continue;
            }

            final IapOfferItem iapOfferItem = offer.getIapOfferItem();
            iapOfferItem.setAction(new OpenInstallOfferRunnable(this, offer));
            offers.add(iapOfferItem);
        }

        // A new adapter is set on every start, with the wall offers listed before the install
        // offers.
        offersList.setAdapter(new IapOffersAdapter(offers, getActivity()));
        offersList.setOnItemClickListener(this);

        YokeeLog.debug(logTag2, "<< setOffers");
    }

    @Override
    protected String getAnalyticsCategory() {
        // Category for this screen's analytics events, used for the offer-wall click and for the
        // purchased-coins event.
        return "Collect coins";
    }

}
