/*
 * Runs after a purchase. It grants the purchase and restyles the buy button. A plain journal loses
 * its demo, and if the full journal was never installed it is downloaded. Every other case reports
 * completion and shows the card as purchased.
 */
package com.meldaro.kids.journal.catalog.card;

import android.view.View;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

// Performs the actions that are needed after the purchase is made
class PurchaseCompletedRunnable implements Runnable {

    private final CatalogItemPresenter owner;

    PurchaseCompletedRunnable(CatalogItemPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppHelper.grantPurchase(owner.journalInfo, owner.activity);

        ViewUtils.setBackgroundCompat(owner.holder.buyButton, owner.createButtonBackground());

        if (!owner.journalInfo.isPackOrSubscription) {
            owner.holder.demoButton.setVisibility(View.GONE);

            // Any running demo download is cancelled and the demo is marked not installed, since
            // the full journal replaces it.
            if (owner.downloadManager.isDownloading(owner.journalInfo.demo)) {
                owner.downloadManager.cancelDownload(owner.journalInfo.demo);
            }
            FileUtils.markJournalNotInstalled(owner.journalInfo.demo, owner.getPrefs());

            // A stored version of 0, the default, means the full journal was never installed, so
            // it is downloaded and the purchased refresh below is skipped.
            if (owner.getPrefs().getFloat(owner.journalInfo.id + "_installed_version", 0) == 0) {
                owner.downloadJournal(owner.journalInfo.id, owner.holder.buyButton);
                return;
            }
        }
        owner.downloadCallback.onComplete();

        owner.refreshAction.run();

        owner.holder.priceView.setText(owner.activity.getString(R.string.catalog_state_purchased));
    }
}
