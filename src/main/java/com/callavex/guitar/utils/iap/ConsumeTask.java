/*
 * Consumes a list of purchases one after another on whatever thread runs it, then reports back on
 * the given handler's thread. Each purchase yields exactly one result in the same order, so
 * results.get(i) belongs to purchases.get(i). After the loop it ends the helper's async operation,
 * then posts one notifier per non-null listener unless the helper was disposed meanwhile; both
 * listeners may be notified.
 */
package com.callavex.guitar.utils.iap;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

class ConsumeTask implements Runnable {
    List<Purchase> purchases;
    IabHelper.OnConsumeFinishedListener listener;
    Handler handler;
    IabHelper.OnConsumeMultiFinishedListener multiListener;
    IabHelper helper;

    ConsumeTask(IabHelper helper, List<Purchase> purchases,
                IabHelper.OnConsumeFinishedListener listener, Handler handler,
                IabHelper.OnConsumeMultiFinishedListener multiListener) {
        this.helper = helper;
        this.purchases = purchases;
        this.listener = listener;
        this.handler = handler;
        this.multiListener = multiListener;
    }

    @Override
    public void run() {
        List<IabResult> results = new ArrayList<IabResult>();
        for (Purchase purchase : purchases) {
            IabResult result;
            try {
                helper.consume(purchase);
                // Code 0 marks success; a failed consume keeps the exception's result and the loop
                // goes on, so one failure does not stop the rest.
                result = new IabResult(0, "Successful consume of sku " + purchase.getSku());
            } catch (IabException ex) {
                result = ex.getResult();
            }
            results.add(result);
        }

        helper.flagEndAsync();
        if (!helper.mDisposed && listener != null) {
            handler.post(new ConsumeFinishedNotifier(this, results));
        }
        if (!helper.mDisposed && multiListener != null) {
            handler.post(new ConsumeMultiFinishedNotifier(this, results));
        }
    }
}
