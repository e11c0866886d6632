/*
 * Decides what the card's main action button does for the presenter's journal. A running download
 * makes it do nothing. An installed journal is opened, a free ad-supported one is downloaded, and
 * a paid unowned one starts a purchase. Anything else is downloaded, and most paths log an
 * analytics event.
 */
package com.meldaro.kids.journal.catalog.card;

import android.view.View;
import android.widget.ImageView;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.JournalFiles;

// Handles clicks on the action button
class ActionClickListener implements View.OnClickListener {

    private final CatalogItemPresenter owner;

    ActionClickListener(CatalogItemPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // If we are still downloading a journal by the previous click, ignore it
        if (owner.downloadManager.isDownloading(owner.journalInfo.id)) {
            return;
        }
        if (owner.journalInfo.installed) {
            // If the journal is already installed, launch it
            String action = view instanceof ImageView ? "open_journal_icon" : "open_journal";
            AppHelper.trackEvent(owner.activity, "catalog", action, AppHelper.joinWithUnderscore(owner.journalInfo.id, owner.journalInfo.title));
            owner.onOpenClick();
        } else if (JournalFiles.isFree(owner.journalInfo) && Boolean.TRUE.equals(owner.journalInfo.adSupport)) {
            // If the journal is free, download it
            owner.onDownloadClick(owner.journalInfo, owner.holder.buyButton);
        } else if (!JournalFiles.isFree(owner.journalInfo) && !owner.journalInfo.purchased) {
            AppHelper.trackEvent(owner.activity, "catalog", "buy_journal_click", AppHelper.joinWithUnderscore(owner.journalInfo.id, owner.journalInfo.title));
            owner.purchase();
        } else {
            // Only the event name differs between the free and purchased download cases.
            if (JournalFiles.isFree(owner.journalInfo)) {
                AppHelper.trackEvent(owner.activity, "catalog", "download_journal_free", AppHelper.joinWithUnderscore(owner.journalInfo.id, owner.journalInfo.title));
            } else {
                AppHelper.trackEvent(owner.activity, "catalog", "download_journal_purchased", AppHelper.joinWithUnderscore(owner.journalInfo.id, owner.journalInfo.title));
            }
            // This branch is reached for owned journals and for free ones without ad support, so
            // the journal is flagged purchased before the download starts.
            owner.journalInfo.purchased = true;
            owner.downloadJournal(owner.journalInfo.id, owner.holder.buyButton);
        }
    }
}
