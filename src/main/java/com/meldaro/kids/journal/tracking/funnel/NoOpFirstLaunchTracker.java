/*
 * Implements every funnel step with an empty body, so callers can report steps without checking
 * whether the funnel is ready. Nothing is stored or sent, and calls in any order or repeated calls
 * have no effect.
 */
package com.meldaro.kids.journal.tracking.funnel;

/**
 * The tracker handed out before the funnel is initialized: reports nothing.
 */
public class NoOpFirstLaunchTracker implements FirstLaunchTracker {

    @Override
    public void trackJournalView() {
    }

    @Override
    public void trackCatalogDownloadSuccess() {
    }

    @Override
    public void trackDescriptionView() {
    }

    @Override
    public void trackCatalogDownloadStart() {
    }

    @Override
    public void trackJournalDownloadStart() {
    }

    @Override
    public void trackJournalDownloadSuccess() {
    }

    @Override
    public void trackPurchaseSuccess() {
    }

    @Override
    public void trackCatalogInitFailed() {
    }

    @Override
    public void trackPurchaseStart() {
    }

    @Override
    public void trackCatalogInitSuccess() {
    }
}
