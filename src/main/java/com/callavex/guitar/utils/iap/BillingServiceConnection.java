package com.callavex.guitar.utils.iap;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * Connection to the billing service bound by IabHelper.startSetup; it hands the connected service
 * to the helper, which finishes the setup.
 */
class BillingServiceConnection implements ServiceConnection {
    final IabHelper helper;
    final IabHelper.OnIabSetupFinishedListener listener;

    BillingServiceConnection(IabHelper helper, IabHelper.OnIabSetupFinishedListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        helper.onServiceConnected(IInAppBillingService.Stub.asInterface(service), listener);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        helper.service = null;
    }
}
