/*
 * Commits "<journalId>_installed" as true synchronously; JournalClickListener reads this key on
 * later taps to launch instead of download.
 */
package com.meldaro.kids.journal.catalog.card;

import com.meldaro.kids.journal.download.DownloadTask;

// Marks the journal as installed when its download completes
class MarkInstalledCallback extends DownloadTask.EmptyDownloadListener {
    final JournalClickListener owner;

    MarkInstalledCallback(JournalClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        owner.owner.getPrefs().edit().putBoolean(owner.journalId + "_installed", true).commit();
    }
}
