/*
 * Receives the end of an in-app purchase flow for an InAppPurchaseWrapper and reports it to an
 * optional BuyItemCallback with a success flag, the purchase and the response code. On success, a
 * purchase of item type "inapp" is consumed straight away with no listener, while other item types
 * are left unconsumed. Response -1005 and other failures differ only in the log message; both
 * report false.
 */
package com.callavex.guitar.wrappers;

import com.callavex.guitar.utils.YokeeLog;
import com.callavex.guitar.utils.iap.IabHelper;
import com.callavex.guitar.utils.iap.IabResult;
import com.callavex.guitar.utils.iap.Purchase;

class PurchaseFinishedListener implements IabHelper.OnIabPurchaseFinishedListener{
		final InAppPurchaseWrapper wrapper;
		final InAppPurchaseWrapper.BuyItemCallback cb;
		
		PurchaseFinishedListener(InAppPurchaseWrapper wrapper, InAppPurchaseWrapper.BuyItemCallback cb){
			this.wrapper = wrapper;
			this.cb = cb;
		}
				

	    @Override
	    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
	        if (result.isSuccess()) {
	        	YokeeLog.debug(InAppPurchaseWrapper.logTag, "Buy item successful");
	        	if ("inapp".equals(purchase.getItemType())) {
					wrapper.iabHelper.consumeAsync(purchase, null);
				}
	        	if (cb!=null) cb.done(true, purchase, result.getResponse());
	        }  else if (result.getResponse()== -1005){ // user cancel
	        	YokeeLog.debug(InAppPurchaseWrapper.logTag, "Buy item canceled");
	        	if (cb!=null)  cb.done(false, purchase, result.getResponse());
	        }  else {
	        	YokeeLog.debug(InAppPurchaseWrapper.logTag, "Buy item unsuccessful");
	        	if (cb!=null) cb.done(false, purchase, result.getResponse());
	        }
	        // Runs after every outcome, once the callback has returned, so the helper's
	        // in-progress async marker is cleared whichever branch ran.
	        if(wrapper.iabHelper != null) {
				wrapper.iabHelper.flagEndAsync();
			}
	    }
}
