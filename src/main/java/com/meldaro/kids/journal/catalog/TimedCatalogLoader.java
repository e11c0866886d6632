/*
 * Runnable that empties the shared icon cache, starts an asynchronous scheme load and logs the
 * milliseconds spent.
 */
package com.meldaro.kids.journal.catalog;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.IconLoaderTask;
import com.meldaro.kids.journal.util.Logger;

class TimedCatalogLoader implements Runnable {

    final StructuredCatalogActivity activity;

    TimedCatalogLoader(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        final long t = System.currentTimeMillis();
        // Evicting first means the load starts with an empty icon cache.
        IconLoaderTask.cache.evictAll();
        activity.loadSchemeAsync();
        Logger.logMessage("--- Start: " + (System.currentTimeMillis() - t));
    }
}
