/*
 * Runnable bound to the catalog activity whose run starts an asynchronous scheme load via
 * loadSchemeAsync.
 */
package com.meldaro.kids.journal.catalog;

import androidx.annotation.NonNull;

class CatalogReloader implements Runnable {

    final StructuredCatalogActivity activity;

    CatalogReloader(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadSchemeAsync();
    }
}
