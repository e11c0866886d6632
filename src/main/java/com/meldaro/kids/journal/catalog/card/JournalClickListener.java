/*
 * Click handler for a journal whose install state lives in the "<id>_installed" preference. It
 * ignores clicks while that journal downloads and launches it if the flag is set. Otherwise it
 * starts a download whose completion sets the flag.
 */
package com.meldaro.kids.journal.catalog.card;

import android.view.View;
import android.widget.TextView;

class JournalClickListener implements View.OnClickListener {

    /**
     * Left package-visible because MarkInstalledCallback reads both fields.
     */
    final CatalogItemPresenter owner;
    final String journalId;
    private final TextView view;
    private final Runnable onInstalled;

    JournalClickListener(CatalogItemPresenter owner, String journalId, TextView view, Runnable onInstalled) {
        this.owner = owner;
        this.journalId = journalId;
        this.view = view;
        this.onInstalled = onInstalled;
    }

    @Override
    public void onClick(View view) {
        if (owner.downloadManager.isDownloading(journalId)) {
            return;
        }
        if (owner.getPrefs().getBoolean(journalId + "_installed", false)) {
            owner.launchJournal(journalId, false);
        } else {
            owner.bindDownload(journalId, this.view, onInstalled, new MarkInstalledCallback(this));
        }
    }
}
