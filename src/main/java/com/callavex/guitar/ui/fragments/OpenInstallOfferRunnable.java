/*
 * Runnable that logs, then opens the store page of one install offer's package, using the purchase
 * fragment's activity as the launch context.
 */
package com.callavex.guitar.ui.fragments;

import com.callavex.guitar.YokeeApplication;
import com.callavex.guitar.iap.InstallIOfferItem;
import com.callavex.guitar.utils.YokeeLog;

/**
 * Runnable to open the Google Play page of the selected InstallOffer
 */
class OpenInstallOfferRunnable implements Runnable {

    final PurchaseFragment purchaseFragment;
    final InstallIOfferItem installOffer;

    OpenInstallOfferRunnable(PurchaseFragment purchaseFragment, InstallIOfferItem installOffer) {
        this.purchaseFragment = purchaseFragment;
        this.installOffer = installOffer;
    }

    @Override
    public void run() {
        YokeeLog.debug(PurchaseFragment.logTag2, "open installOffer:" + installOffer.getPackageName());
        // The activity is read when the runnable runs, not when it is built, so it reflects the
        // fragment's attachment at that moment.
        YokeeApplication.getInstance().openGooglePlayPage(purchaseFragment.getActivity(), installOffer.getPackageName(), 0);
    }
}
