/*
 * Keeps one shared queue of journal downloads that run one at a time, and also starts catalog
 * downloads. addDownload gives each journal id a DownloadTask in the downloads map; the first one
 * becomes currentId and starts at once, while later ones wait in pendingIds. downloadCurrent runs
 * the task for currentId. Every task created here carries the shared DownloadQueueListener built
 * with this manager. The static lock is held while queue state is read or changed in
 * downloadCurrent, addDownload and clearAll.
 */
package com.meldaro.kids.journal.download;

import android.content.Context;

import com.meldaro.kids.journal.download.DownloadTask.DownloadFile;
import com.meldaro.kids.journal.download.DownloadTask.DownloadListener;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.StringUtils;
import com.meldaro.smeshariki.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets users download many journals one-by-one
 */
public class DownloadManager {

    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile DownloadManager instance;

    static final Object lock = new Object();

    /**
     * Tasks keyed by journal id; addDownload uses its size to decide whether a new id starts right
     * away.
     */
    Map<String, DownloadTask> downloads = new HashMap<String, DownloadTask>(); 
    /**
     * Ids waiting behind currentId, in the order they were added.
     */
    List<String> pendingIds = new ArrayList<String>();
    /**
     * Id of the running journal download, or null when none has been started.
     */
    String currentId = null;

    /**
     * Attached to every task created here, journal and catalog alike.
     */
    DownloadListener listener = new DownloadQueueListener(this);

    private DownloadManager() {
    }

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.lock) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests description, images and sounds in that order, and does nothing while currentId is
     * null. Java monitors are reentrant, so calling this from addDownload while it holds lock does
     * not block.
     */
    final void downloadCurrent() {
        synchronized (lock) {
            if (currentId != null) {
                DownloadTask task = downloads.get(currentId);
                AppHelper.executeTask(task, new DownloadFile[]{
                                DownloadFile.DESCRIPTION, DownloadFile.IMAGES, DownloadFile.SOUNDS});
            }
        }
    }

    /**
     * Throws NullPointerException if journalId has no task in the map.
     */
    public CharSequence getProgressText(String journalId) {
        return downloads.get(journalId).getProgressText();
    }

    /**
     * Starts a catalog download
     */
    public void startCatalogDownload(Context context, DownloadListener listener) {
        // When offline, the caller's listener gets the error text at once and no task is created.
        if (!AppHelper.isConnected(context)) {
            listener.onError(context.getString(R.string.error_no_connection));
            return;
        }
        // Built with a null id and never put in the map, so it runs outside the journal queue.
        DownloadTask task = new DownloadTask(null);
        task.addListener(this.listener);
        task.addListener(listener);
        FirstLaunchFunnel.getInstance().trackCatalogDownloadStart();
        AppHelper.executeTask(task, new DownloadFile[]{FileUtils.getCatalogType(context)});
    }

    public void removeListenerFromAll(DownloadListener listener) {
        for (DownloadTask task : downloads.values()) {
            task.removeListener(listener);
        }
    }

    public void setListener(DownloadListener listener, String journalId) {
        DownloadTask task = downloads.get(journalId);
        if (task != null) {
            task.addListener(listener);
        }
    }

    /**
     * Returns false when offline or when id already has a task, and true once the task is started
     * or queued. Being synchronized on this stops two calls from both passing the containsKey
     * check for the same id.
     */
    public synchronized boolean addDownload(Context context, String id) {
        if (!AppHelper.isConnected(context)) {
            return false;
        }
        if (downloads.containsKey(id)) {
            return false;
        }
        AppHelper.trackEvent(context, "application", "download_journal_total", id);
        DownloadTask task = new DownloadTask(id);
        task.addListener(listener);

        downloads.put(id, task);
        synchronized (lock) {
            // Size 1 right after put means the map was empty, so this task starts now; with one
            // journal already present the size is 2 and the id is queued.
            if (downloads.size() == 1) {
                currentId = id;
                downloadCurrent();
            } else {
                pendingIds.add(id);
            }
        }
        return true;
    }

    public void cancelDownload(String journalId) {
        if (!StringUtils.isNotBlank(journalId)) {
            return;
        }
        if (!downloads.containsKey(journalId)) {
            return;
        }
        DownloadTask task = downloads.get(journalId);
        task.cancel();
    }

    public boolean hasDownloads() {
        return !downloads.isEmpty();
    }

    public boolean isDownloading(String id) {
        return StringUtils.isBlank(id) ? false : downloads.containsKey(id);
    }

    /**
     * Listeners are removed before cancel runs; pendingIds and currentId are left unchanged.
     */
    public void clearAll() {
        synchronized (lock) {
            for (DownloadTask task : downloads.values()) {
                task.clearListeners();
                task.cancel();
            }
            downloads.clear();
        }
    }
}
