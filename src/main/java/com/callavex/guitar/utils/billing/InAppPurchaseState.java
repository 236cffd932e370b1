/*
 * Holds one shared purchase state manager, an AppPurchaseStateManager, which is created lazily by
 * getInstance.
 */
package com.callavex.guitar.utils.billing;

import android.content.Intent;

public class InAppPurchaseState {

    private static IAppPurchaseStateManager instance;

    public static IAppPurchaseStateManager getInstance() {
        // Created on the first call and reused on every call after that.
        if (instance == null) {
            instance = new AppPurchaseStateManager();
        }

        return instance;
    }

    public interface IAppPurchaseStateManager {
        void dispose();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
