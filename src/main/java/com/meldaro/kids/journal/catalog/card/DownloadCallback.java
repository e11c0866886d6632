/*
 * Download listener for a single journal. It closes the progress dialog, then restores the online
 * button label on error or, on success, hands off to the presenter.
 */
package com.meldaro.kids.journal.catalog.card;

import android.widget.TextView;

import com.meldaro.kids.journal.download.DownloadTask;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.JournalFiles;
import com.meldaro.smeshariki.R;

class DownloadCallback extends DownloadTask.EmptyDownloadListener {

	private final CatalogItemPresenter owner;
	private final TextView statusView;
	private final JournalInfo info;

	DownloadCallback(CatalogItemPresenter owner, TextView statusView, JournalInfo info) {
		this.owner = owner;
		this.statusView = statusView;
		this.info = info;
	}

	@Override
	public void onError(String message) {
		hideProgressDialog();
		statusView.setText(R.string.catalog_button_online);
	}

	@Override
	public void onComplete() {
		hideProgressDialog();

		// Free journals defer to the presenter's own downloadCallback; paid ones record their
		// version and launch with the second argument true.
		if (JournalFiles.isFree(info)) {
			owner.downloadCallback.onComplete();
		} else {
			// save the installed version and launch the journal
			owner.getPrefs().edit().putFloat(info.id + "_installed_version", info.version).commit();
			owner.launchJournal(info.id, true);
		}
	}

	private void hideProgressDialog() {
		try {
			// Any exception from dismissing dialog 7 is swallowed, so the callback still finishes
			// if the dialog is not showing.
			owner.activity.dismissDialog(7);
		} catch (Exception ignored) {}
	}
}
