/*
 * Runnable that, when run, asks the catalog activity to load its scheme asynchronously through
 * loadSchemeAsync.
 */
package com.meldaro.kids.journal.catalog;

import androidx.annotation.NonNull;

class CatalogRefresher implements Runnable {

    final StructuredCatalogActivity activity;

    CatalogRefresher(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.loadSchemeAsync();
    }
}
