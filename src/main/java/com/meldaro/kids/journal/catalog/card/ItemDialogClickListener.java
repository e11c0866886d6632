/*
 * Handles the journal card's dialog: index 0 launches the journal, index 1 resets its install
 * state and downloads it again, and any other index does nothing.
 */
package com.meldaro.kids.journal.catalog.card;

import android.content.DialogInterface;

import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.JournalFiles;

class ItemDialogClickListener implements DialogInterface.OnClickListener {

	private final CatalogItemPresenter owner;

	ItemDialogClickListener(CatalogItemPresenter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			// The launch flag is true only for free, ad-supported journals.
			owner.launchJournal(owner.journalInfo.id,
				JournalFiles.isFree(owner.journalInfo) && Boolean.TRUE.equals(owner.journalInfo.adSupport));
		} else if (which == 1) {
			FileUtils.resetJournalInstall(owner.journalInfo, owner.getPrefs());
			owner.downloadJournal(owner.journalInfo.id, owner.holder.buyButton);
		}
	}
}
