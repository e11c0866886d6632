/*
 * Advances DownloadManager's queue as each task ends. It holds DownloadManager.lock while it
 * changes the manager's downloads map, pendingIds list and currentId.
 */
package com.meldaro.kids.journal.download;

import com.meldaro.kids.journal.util.FileUtils;

class DownloadQueueListener implements DownloadTask.DownloadListener {
    final DownloadManager owner;

    DownloadQueueListener(DownloadManager manager) {
        owner = manager;
    }

    @Override
    public void onStart() {
        // do nothing
    }

    @Override
    public void onError(String error) {
        synchronized (DownloadManager.lock) {
            // Any error other than "interrupted" aborts the whole queue: each task passes the
            // error to its listeners except the manager's, and then all queue state is cleared. An
            // interrupted download instead deletes the current journal's data and continues as if
            // it had completed.
            if (!"interrupted".equals(error)) {
                for (DownloadTask task : owner.downloads.values()) {
                    task.notifyOtherListeners(error, owner.listener);
                }
                owner.downloads.clear();
                owner.pendingIds.clear();
                owner.currentId = null;
            } else {
                // if we killed the task, we delete current downloading data
                // and continue with next task
                FileUtils.deleteJournalData(owner.currentId);
                onComplete();
            }
        }
    }

    @Override
    public void onComplete() {
        synchronized (DownloadManager.lock) {
            // Drops the finished task and starts the next pending id in list order. An empty list
            // resets the queue.
            owner.downloads.remove(owner.currentId);
            if (owner.pendingIds.isEmpty()) {
                owner.downloads.clear();
                owner.currentId = null;
            } else {
                // setting current download and starting it
                owner.currentId = owner.pendingIds.remove(0);
                owner.downloadCurrent();
            }
        }
    }

    @Override
    public void onProgress(String status) {
        // do nothing
    }
}
