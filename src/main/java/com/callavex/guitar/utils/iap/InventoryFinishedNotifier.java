/*
 * Runnable posted to the handler when an inventory query ends; it passes the stored result and
 * inventory, null after a failed query, to the task's listener.
 */
package com.callavex.guitar.utils.iap;

class InventoryFinishedNotifier implements Runnable {
    IabResult result;
    Inventory inv;
    @Override
    public void run() {
        queryTask.listener.onQueryInventoryFinished(result, inv);
    }
    InventoryQueryTask queryTask;

    InventoryFinishedNotifier(InventoryQueryTask task, IabResult result,
                              Inventory inv) {
        this.queryTask = task;
        this.result = result;
        this.inv = inv;
    }
}
