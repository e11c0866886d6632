package com.meldaro.kids.journal.catalog.card;

import android.widget.TextView;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.JournalFiles;
import com.meldaro.smeshariki.R;

// Restores the state of the online button
class OnlineButtonUpdater implements Runnable {

    private final CatalogItemPresenter owner;
    private final JournalInfo info;
    private final TextView view;

    OnlineButtonUpdater(CatalogItemPresenter owner, JournalInfo info, TextView view) {
        this.owner = owner;
        this.info = info;
        this.view = view;
    }

    @Override
    public void run() {
        // Free journals get their action button refreshed; paid ones only get the online label
        // back.
        if (JournalFiles.isFree(info)) {
            // Free journal: refresh the action button
            owner.refreshAction.run();
        } else {
            // Paid journal: set the online button text back
            view.setText(R.string.catalog_button_online);
        }
    }
}
