/*
 * Receives the first-launch funnel events, one method per step, all taking no arguments and
 * returning nothing; what gets recorded is up to each implementation.
 */
package com.meldaro.kids.journal.tracking.funnel;

/**
 * The numbered steps of a first launch, from the catalog to the first journal view.
 */
public interface FirstLaunchTracker {

    void trackJournalView();

    void trackCatalogDownloadSuccess();

    void trackDescriptionView();

    void trackCatalogDownloadStart();

    void trackJournalDownloadStart();

    void trackJournalDownloadSuccess();

    void trackPurchaseSuccess();

    void trackCatalogInitFailed();

    void trackPurchaseStart();

    void trackCatalogInitSuccess();
}
