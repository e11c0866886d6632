/*
 * Handles the end of a purchase flow: it releases the billing helper, clears the manager's
 * in-progress flag, reports the outcome to analytics and, unless the purchase failed, runs the
 * caller's success callback. It reads all of this through the SetupListener that created it.
 */
package com.meldaro.kids.journal.billing;

import android.app.Activity;

import com.meldaro.kids.journal.tracking.LaunchTracker;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.Logger;

import lib.shared.android.core.support.billing.Purchase;
import lib.shared.android.core.support.billing.PurchaseHelper;
import lib.shared.android.core.support.billing.PurchaseResult;

class PurchaseFinishListener implements PurchaseHelper.OnPurchaseFinishedListener {
    final SetupListener owner;

    PurchaseFinishListener(SetupListener owner) {
        this.owner = owner;
    }

    @Override
    public void onPurchaseFinished(PurchaseResult result, Purchase info) {
        try {
            // Disposal errors are only logged, so the state reset below still happens.
            owner.billingHelper.dispose();
        } catch (Exception e) {
            Logger.logException(e);
        }

        owner.manager.inProgress = false;
        // Clearing the helper stops PurchaseHelper.onActivityResult from forwarding results to
        // this disposed instance.
        owner.manager.helper.setBillingHelper(null);
        // response 7 means the item is already owned and is handled like a success
        if (result.isFailure() && result.getResponse() != 7) {
            AppHelper.trackEvent(owner.manager.helper.getActivity(), "catalog",
                    "buy_journal_error", "Failure: " + result.getMessage());
            return;
        }

        // Only response 0 is tracked as a new purchase. An already-owned item (7) skips this
        // tracking but still reaches the callback.
        if (result.getResponse() == 0) {
            AppHelper.trackEvent(owner.manager.helper.getActivity(), "catalog",
                    "buy_journal_success", AppHelper.joinWithUnderscore(owner.manager.journal.id,
                            owner.manager.journal.title));
            FirstLaunchFunnel.getInstance().trackPurchaseSuccess();

            Activity activity = owner.manager.helper.getActivity();
            LaunchTracker.trackPurchase(activity);
        }

        owner.manager.runCallback(owner.onSuccess);
    }
}
