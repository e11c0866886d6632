/*
 * Captures a journal launch so it can run later; ViewUtils hands it to AdManager so the journal
 * activity starts after the ad.
 */
package com.meldaro.kids.journal.util;

import android.app.Activity;

final class ShowJournalRunnable implements Runnable {
    
    final Activity activity;
    final String journalId;
    final boolean showAd;
    final boolean showText;
    
    ShowJournalRunnable(Activity activity, String journalId, boolean showAd, boolean showText) {
        this.activity = activity;
        this.journalId = journalId;
        this.showAd = showAd;
        this.showText = showText;
    }

    @Override
    public void run() {
        ViewUtils.startJournalActivity(activity, journalId, showAd, showText);
    }
    
}
