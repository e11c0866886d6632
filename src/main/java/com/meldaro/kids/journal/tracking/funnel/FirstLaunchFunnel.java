/*
 * Reports a fixed set of first-launch steps as analytics events with category first and label
 * launch, through one shared instance. initialize creates it and reports the app-start step once;
 * later calls only log a message. getInstance hands out that instance, or a fresh no-op tracker
 * when none exists, so callers can report steps without checking. reset drops the instance, after
 * which the next initialize reports app start again.
 */
package com.meldaro.kids.journal.tracking.funnel;

import android.content.Context;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.Logger;

public class FirstLaunchFunnel implements FirstLaunchTracker {

    private static FirstLaunchFunnel instance;

    public static void initialize(@NonNull Context context) {
        if (!isInitialized()) {
            instance = new FirstLaunchFunnel(context);
            instance.trackAppStart();
        } else {
            Logger.logMessage("FirstLaunchFunnel instance already initialized!!");
        }
    }

    /**
     * A new no-op object is built on each call while uninitialized; it is not cached.
     */
    public static FirstLaunchTracker getInstance() {
        if (isInitialized()) {
            return instance;
        }
        return new NoOpFirstLaunchTracker();
    }

    public static void reset() {
        instance = null;
    }

    private static boolean isInitialized() {
        return instance != null;
    }

    /**
     * Holds whichever context was passed to initialize for the life of the instance.
     */
    private Context context;

    private FirstLaunchFunnel(@NonNull Context context) {
        this.context = context;
    }

    private void logEvent(String action) {
        AppHelper.trackEvent(context, "first", "launch", action);
    }

    @Override
    public void trackJournalView() {
        logEvent("9_first_launch_journal_view");
    }

    @Override
    public void trackCatalogDownloadSuccess() {
        logEvent("3_first_launch_catalog_download_success");
    }

    @Override
    public void trackDescriptionView() {
        logEvent("4_first_launch_description_view");
    }

    @Override
    public void trackCatalogDownloadStart() {
        logEvent("2_first_launch_catalog_download_start");
    }

    @Override
    public void trackJournalDownloadStart() {
        logEvent("5_first_launch_journal_download_start");
    }

    @Override
    public void trackJournalDownloadSuccess() {
        logEvent("6_first_launch_journal_download_success");
    }

    @Override
    public void trackPurchaseSuccess() {
        logEvent("8_first_launch_journal_purchase_success");
    }

    @Override
    public void trackCatalogInitFailed() {
        logEvent("3_1_first_launch_catalog_initialize_failed");
    }

    @Override
    public void trackPurchaseStart() {
        logEvent("7_first_launch_journal_purchase_start");
    }

    @Override
    public void trackCatalogInitSuccess() {
        logEvent("3_1_first_launch_catalog_initialize_success");
    }

    /**
     * Public but also called from initialize, so calling it again reports the start step a second
     * time.
     */
    public void trackAppStart() {
        logEvent("1_first_launch_start_app");
    }


}
