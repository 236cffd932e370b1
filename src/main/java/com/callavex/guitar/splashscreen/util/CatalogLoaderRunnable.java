/*
 * Runs the task's combined catalog load on an executor thread so that RetrieveConfigFileTask can
 * wait for it to finish.
 */
package com.callavex.guitar.splashscreen.util;

class CatalogLoaderRunnable implements Runnable {

    final RetrieveConfigFileTask retrieveTask;

    CatalogLoaderRunnable(RetrieveConfigFileTask retrieveTask){
        this.retrieveTask = retrieveTask;
    }
    @Override
    public void run() {
        retrieveTask.loadCombinedCatalog();
    }

}
