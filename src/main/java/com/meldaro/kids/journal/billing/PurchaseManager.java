/*
 * Starts one purchase at a time for a single journal by building a billing helper and handing it
 * to a SetupListener. The inProgress flag is cleared later by SetupListener or
 * PurchaseFinishListener.
 */
package com.meldaro.kids.journal.billing;

import com.meldaro.kids.journal.entity.JournalInfo;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.smeshariki.R;

import lib.shared.android.core.support.billing.PurchaseHelper;

public class PurchaseManager {
    final com.meldaro.kids.journal.billing.PurchaseHelper helper;
    final JournalInfo journal;
    volatile boolean inProgress = false;

    public PurchaseManager(com.meldaro.kids.journal.billing.PurchaseHelper helper, JournalInfo journal) {
        this.helper = helper;
        this.journal = journal;
    }

    final void runCallback(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }

    public void purchase(Runnable onSuccess) {
        // Recorded before the inProgress check, so a tap that is ignored as a duplicate is still
        // counted as a start.
        FirstLaunchFunnel.getInstance().trackPurchaseStart();

        if (inProgress) return;
        inProgress = true;
        String journalId = journal.id;
        // A fresh helper is built for every purchase from the activity and a string resource.
        PurchaseHelper billingHelper = new PurchaseHelper(helper.getActivity(), helper.getActivity().getString(R.string.base64code));

        final SetupListener setupListener = new SetupListener(this, billingHelper, onSuccess, journalId);
        billingHelper.startSetup(setupListener);
    }
}
