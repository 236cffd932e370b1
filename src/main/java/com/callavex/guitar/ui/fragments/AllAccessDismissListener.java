/*
 * Restarts a pending subscription once a dialog is dismissed, but only when the dismissal bundle
 * says the all-access button was clicked, the fragment still holds a pending purchase and is
 * resumed, and the subscription manager reports that an action is required.
 */
package com.callavex.guitar.ui.fragments;

import android.os.Bundle;

class AllAccessDismissListener implements YokeeDialogFragment.OnDissmissDialogFramentListener {
    final PurchaseBaseFragment fragment;

    AllAccessDismissListener(final PurchaseBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(final YokeeDialogFragment dialog, final Bundle bundle) {

        // if the user clicked the all access button, continue with the subscription here
        if ((null != bundle) && bundle.getBoolean("all_access_clicked", false) && (null != fragment.pendingPurchase) && fragment.isResumed()) {

            if (fragment.subscriptionManager.onResumeDialogActionRequired()) {

                fragment.subscriptionManager.onSubscriptionClicked(fragment.getActivity(), fragment.pendingPurchase, fragment.getAnalyticsCategory());
            }
        }
    }
}
