/*
 * Runnable posted to the handler after a consume batch; it reports only the first purchase and the
 * first result to the single-item listener.
 */
package com.callavex.guitar.utils.iap;

import java.util.List;

class ConsumeFinishedNotifier implements Runnable {
    ConsumeTask task;
    List<IabResult> results;

    ConsumeFinishedNotifier(ConsumeTask inventoryQueryTask, List<IabResult> results) {
        task = inventoryQueryTask;
        this.results = results;
    }

    @Override
    public void run() {
        task.listener.onConsumeFinished(task.purchases.get(0), results.get(0));
    }
}
