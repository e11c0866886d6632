/*
 * Download listener that, on success, reports the download to the first-launch funnel and stores
 * the journal's version under "<id>_installed_version". It then marks the presenter's journal
 * installed with no pending update.
 */
package com.meldaro.kids.journal.catalog.card;

import com.meldaro.kids.journal.download.DownloadTask;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;

class InstallCallback extends DownloadTask.EmptyDownloadListener {

    private final CatalogItemPresenter owner;

    InstallCallback(CatalogItemPresenter owner) {
        this.owner = owner;
    }

    @Override
	public void onComplete() {
		FirstLaunchFunnel.getInstance().trackJournalDownloadSuccess();
		// update version
		this.owner.getPrefs().edit().putFloat(this.owner.journalInfo.id + "_installed_version", this.owner.journalInfo.version).apply();
		this.owner.journalInfo.installed = true;
		this.owner.journalInfo.hasUpdate = false;
	}
}
