/*
 * Records whether in-app billing setup succeeded in the wrapper's setupComplete flag, then reports
 * the outcome to an optional SetupCallback. Success passes response code 0; failure passes the
 * code from the result.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.IabHelper;
import com.callavex.guitar.utils.iap.IabResult;

class SetupFinishedListener implements IabHelper.OnIabSetupFinishedListener {
		final InAppPurchaseWrapper wrapper;
		final InAppPurchaseWrapper.SetupCallback callback;
		
		SetupFinishedListener(InAppPurchaseWrapper wrapper, InAppPurchaseWrapper.SetupCallback cb){
			this.wrapper = wrapper;
			this.callback = cb;
		}
			
		@Override
		public void  onIabSetupFinished(IabResult result) {
		    // Set before the callback runs, so code inside the callback already sees the updated
		    // flag.
		    wrapper.setupComplete = result.isSuccess();
			if (result.isSuccess()){
				YokeeLog.debug(InAppPurchaseWrapper.logTag, "In-app Billing setted successfully");
				if (callback!=null) callback.done(true, 0);
			} else{
				YokeeLog.debug(InAppPurchaseWrapper.logTag, "In-app Billing setted unsuccessfully " + result);
				if (callback!=null) callback.done(false, result.getResponse());
			}
		}
	}
