package com.meldaro.kids.journal.billing;

import android.app.Activity;
import android.content.Intent;

import b.e.a.a.c.a.c;

import com.meldaro.kids.journal.util.Logger;

/**
 * Keeps the activity and the current billing helper so activity results can reach an open
 * purchase.
 */
public class PurchaseHelper {
    private Activity activity;
    private c billingHelper;

    public PurchaseHelper(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setBillingHelper(c billingHelper) {
        this.billingHelper = billingHelper;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // 10001 is the request code SetupListener passes when it launches a purchase. Results with
        // any other code are never consumed here.
        if (requestCode == 10001) {
            c helper = this.billingHelper;
            if (helper != null && helper.a(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }

    public void dispose() {
        if (billingHelper != null) {
            try {
                billingHelper.a();
            } catch (Exception e) {
                Logger.logException(e);
            }
            // Cleared even when the call throws, so a second dispose does nothing.
            billingHelper = null;
        }
    }
}
