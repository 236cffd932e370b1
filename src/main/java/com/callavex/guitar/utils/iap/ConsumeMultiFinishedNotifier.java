/*
 * Runnable posted to the handler after a consume batch; it passes the whole purchase list and the
 * per-purchase result list to the multi-item listener.
 */
package com.callavex.guitar.utils.iap;

import java.util.List;

class ConsumeMultiFinishedNotifier implements Runnable {
    ConsumeTask task;
    List<IabResult> results;

    ConsumeMultiFinishedNotifier(ConsumeTask inventoryQueryTask, List<IabResult> results) {
        task = inventoryQueryTask;
        this.results = results;
    }

    @Override
    public void run() {
        task.multiListener.onConsumeMultiFinished(task.purchases, results);
    }
}
