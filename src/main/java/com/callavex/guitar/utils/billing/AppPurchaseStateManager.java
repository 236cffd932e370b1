/*
 * Forwards disposal and activity results to the InAppPurchaseWrapper singleton.
 * InAppPurchaseState's getInstance creates and returns an instance of it.
 */
package com.callavex.guitar.utils.billing;

import android.content.Intent;

import com.callavex.guitar.wrappers.InAppPurchaseWrapper;

public class AppPurchaseStateManager implements InAppPurchaseState.IAppPurchaseStateManager {

    @Override
    public void dispose() {
        InAppPurchaseWrapper.getInstance().dispose();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code, result code and intent are passed through unchanged.
        InAppPurchaseWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
