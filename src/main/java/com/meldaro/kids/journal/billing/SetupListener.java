/*
 * Continues a purchase once billing setup finishes. On success it registers the helper with the
 * activity-side PurchaseHelper and launches the one-time or subscription flow; on failure it
 * reports the error and clears the in-progress flag. Its fields carry the manager, helper,
 * callback and journal id on to PurchaseFinishListener.
 */
package com.meldaro.kids.journal.billing;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.Logger;

import lib.shared.android.core.support.billing.PurchaseHelper;
import lib.shared.android.core.support.billing.PurchaseResult;

class SetupListener implements PurchaseHelper.LoadCallback {
    final PurchaseManager manager;
    final PurchaseHelper billingHelper;
    final Runnable onSuccess;
    final String journalId;

    SetupListener(PurchaseManager manager, PurchaseHelper billingHelper, Runnable onSuccess, String journalId) {
        this.manager = manager;
        this.billingHelper = billingHelper;
        this.onSuccess = onSuccess;
        this.journalId = journalId;
    }

    @Override
    public void onResult(PurchaseResult result) {
        if (result.isSuccess()) {
            try {
                // Registered before launching, so the activity's result can be passed back to this
                // helper while the flow runs.
                manager.helper.setBillingHelper(billingHelper);
                PurchaseFinishListener listener = new PurchaseFinishListener(this);
                try {
                    // subscriptions go through the subscription purchase flow
                    if (manager.journal != null && Boolean.TRUE.equals(manager.journal.isSubscription)) {
                        billingHelper.launchSubscriptionPurchaseFlow(manager.helper.getActivity(), journalId, 10001, listener);
                    } else {
                        // Anything not marked as a subscription, including a null journal or a
                        // null flag, uses the one-time purchase flow.
                        billingHelper.launchPurchaseFlow(manager.helper.getActivity(), journalId, 10001, listener);
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
            } catch (IllegalStateException ise) {
                AppHelper.trackEvent(manager.helper.getActivity(), "catalog",
                        "buy_journal_error", "Exception: " + ise.getMessage());
                // Resetting the flag here lets a new purchase start after this failure.
                manager.inProgress = false;
                Logger.logMessage(ise.getMessage());
            }
        } else {
            AppHelper.trackEvent(manager.helper.getActivity(), "catalog",
                    "buy_journal_error", "Setup failure: " + result.getMessage());
            // Cleared so the user can retry; showPurchaseError receives the setup response code.
            manager.inProgress = false;
            AppHelper.showPurchaseError(manager.helper.getActivity(), result.getResponse(), false);
        }
    }
}
