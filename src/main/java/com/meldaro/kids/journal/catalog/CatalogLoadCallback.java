/*
 * Receives the result of a billing setup and, on success, syncs each journal's purchase,
 * subscription and install state in the activity's scheme with the billing inventory. Single
 * journals are updated first, then packs and subscriptions, whose purchase spreads to the journals
 * they contain. After the update it posts message 1 to refresh fragments and disposes the loader;
 * on failure it shows the purchase error.
 */
package com.meldaro.kids.journal.catalog;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.entity.Category;
import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.Logger;

import java.util.ArrayList;

import lib.shared.android.core.support.billing.CatalogException;
import lib.shared.android.core.support.billing.PurchaseHelper;
import lib.shared.android.core.support.billing.PurchaseInventory;
import lib.shared.android.core.support.billing.PurchaseResult;

class CatalogLoadCallback implements PurchaseHelper.LoadCallback {

    final StructuredCatalogActivity activity;
    final PurchaseHelper loader;
    final boolean showErrors;

    CatalogLoadCallback(@NonNull StructuredCatalogActivity activity, @NonNull PurchaseHelper loader, boolean showErrors) {
        this.activity = activity;
        this.loader = loader;
        this.showErrors = showErrors;
    }

    @Override
    public void onResult(PurchaseResult result) {
        if (result.isSuccess()) {
            try {
                // Returning here also skips the refresh message and the dispose call below.
                if (loader == null || activity.scheme == null) {
                    return;
                }
                PurchaseInventory inventory;
                // Copies of the promo and pending id lists are passed, so the query works on
                // snapshots of them.
                inventory = loader.queryPurchases(true, new ArrayList<>(activity.promoIds), new ArrayList<>(activity.pendingIds));
                // update purchase status of all journals
                for (Category category : activity.scheme.categories) {
                    // The my_lib category and any pack or subscription entries are skipped here;
                    // packs and subscriptions get their own pass below.
                    if (!"my_lib".equals(category.id)) {
                        for (JournalInfo journal : category.journalsInfo) {
                            if (journal.isPackOrSubscription == false) {
                                activity.updatePurchaseState(inventory, journal);
                                activity.refreshInstallState(journal);
                            }
                        }
                    }
                }
                // update packs and subscriptions separately since journals depend on them
                for (JournalInfo packOrSubscription : activity.scheme.subsAndPacks) {
                    boolean purchased = activity.updatePurchaseState(inventory, packOrSubscription);
                    activity.refreshInstallState(packOrSubscription);
                    for (JournalInfo journal : packOrSubscription.journalsInfo) {
                        // The OR keeps a journal bought on its own purchased even when its pack is
                        // not; subscribed is set afresh on each pass, true only for a purchased
                        // pack whose isSubscription is exactly Boolean.TRUE, so a null flag counts
                        // as not a subscription.
                        journal.purchased = journal.purchased || purchased;
                        // mark journals in subscription as subscribed
                        if (purchased && !journal.isPackOrSubscription && packOrSubscription.isSubscription == Boolean.TRUE) {
                            journal.subscribed = true;
                        } else {
                            journal.subscribed = false;
                        }
                        activity.refreshInstallState(journal);
                    }
                }
                if (!loader.supportsSubscriptions()) {
                    // subscriptions not supported: remove them
                    activity.scheme.removeSubscriptions();
                }
            } catch (CatalogException e) {
                e.printStackTrace();
            }
            activity.sendDelayedMessage(1, 0);
            try {
                loader.dispose();
            } catch (Exception ex) {
                Logger.logException(ex);
            }
        } else {
            AppHelper.showPurchaseError(activity, result.getError(), !showErrors);
        }
    }
}
