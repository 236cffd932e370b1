/*
 * Runs an inventory query off the caller's thread and hands the outcome to the listener on the
 * handler's thread. The result starts as success and is replaced by the exception's result on
 * IabException, which leaves the inventory null.
 */
package com.callavex.guitar.utils.iap;

import android.os.Handler;

import java.util.List;

class InventoryQueryTask implements Runnable {
    boolean querySkuDetails;
    List moreSkus;
    IabHelper.QueryInventoryFinishedListener listener;
    Handler handler;
    IabHelper helper;

    InventoryQueryTask(IabHelper helper,
                       boolean querySkuDetails, List moreSkus,
                       IabHelper.QueryInventoryFinishedListener listener, Handler handler) {
        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void run() {
        IabResult result = new IabResult(0, "Inventory refresh successful.");
        Inventory inv = null;
        try {
            inv = helper.queryInventory(querySkuDetails, moreSkus);
        }
        catch (IabException ex) {
            result = ex.getResult();
        }
        catch (Throwable t) {
            // any other failure ends the async operation without notifying the listener
            return;
        }
        finally {
            // The finally block also runs on the early return, so the helper's async operation
            // ends on every path.
            helper.flagEndAsync();
        }

        // Nothing is posted if the helper was disposed while the query ran.
        if (!helper.mDisposed && listener != null) {
            handler.post(new InventoryFinishedNotifier(this, result, inv));
        }
    }
}
