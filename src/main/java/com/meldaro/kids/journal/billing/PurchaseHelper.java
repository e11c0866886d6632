/*
 * Holds the activity and the billing helper of the purchase under way, so the activity can route
 * purchase results to that helper and release it.
 */
package com.meldaro.kids.journal.billing;

import android.app.Activity;
import android.content.Intent;

import com.meldaro.kids.journal.util.Logger;

public class PurchaseHelper {
    private Activity activity;
    private lib.shared.android.core.support.billing.PurchaseHelper billingHelper;

    public PurchaseHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setBillingHelper(lib.shared.android.core.support.billing.PurchaseHelper billingHelper) {
        this.billingHelper = billingHelper;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 must match the request code SetupListener passes when it launches the flow. Other
        // codes, or no helper set, return false so the caller handles the result itself.
        if (requestCode == 10001) {
            lib.shared.android.core.support.billing.PurchaseHelper helper = this.billingHelper;
            if (helper != null && helper.handleActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void dispose() {
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (Exception e) {
                Logger.logException(e);
            }
            // Nulled after disposal, so a second call does nothing.
            billingHelper = null;
        }
    }
}
