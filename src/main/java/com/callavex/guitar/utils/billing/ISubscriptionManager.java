/*
 * Contract for a subscription manager. It is initialized with a context, bound to an activity,
 * driven by start, resume and activity-result events, and used to set up purchases, report whether
 * setup finished, start a subscription purchase for an item and show setup failures.
 */
package com.callavex.guitar.utils.billing;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.callavex.guitar.ui.fragments.PurchaseBaseFragment;
import com.callavex.guitar.user.SubscriptionsHelperBase;
import com.callavex.guitar.wrappers.purchase.PurchaseItemWrapper;

public interface ISubscriptionManager {

    void initialize(Context context);

    void setActivity(Activity activity);

    void onStart();

    void onResume();

    boolean onResumeDialogActionRequired();

    void onSubscriptionClicked(Activity activity, PurchaseItemWrapper wrapper,
                                      String itemId);

    boolean onActivityResult(int requestCode, int resultCode);

    void initPurchases(PurchaseBaseFragment.PurchaseInitListener listener);

    boolean isPurchaseInitialized();

    void setUpdateSubscriptionCallback(SubscriptionsHelperBase.UpdateSubscriptionCallback cb);

    boolean showPurchaseSetupFailed(FragmentActivity activity, int response);
}
