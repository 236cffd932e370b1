/*
 * Turns byte counts from a download into progress updates on a PrepareGameFieldTask by adding a
 * scaled share to the task's current progress.
 */
package com.callavex.guitar.utils.tasks;

class PrepareProgressListener implements SongDownloader.DownloadProgressListener {
    final PrepareGameFieldTask task;
    final int progressScale;

    PrepareProgressListener(PrepareGameFieldTask task, int progressScale){
        this.task = task;
        this.progressScale = progressScale;
    }

    public void onProgress(long current, int max) {
        // With progressScale 40, having 1024 of 4096 bytes adds 10 to task.progress.
        task.doProgress((int) (task.progress + ((progressScale * current) / max)));
    }
}
