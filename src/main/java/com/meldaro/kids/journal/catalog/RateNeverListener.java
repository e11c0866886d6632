/*
 * Never button handler for the rate dialog: it only records the click and dismisses. The counter
 * is left at 5, where CatalogHandler stops counting, so that counter does not show the dialog
 * again.
 */
package com.meldaro.kids.journal.catalog;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.AppHelper;

class RateNeverListener implements View.OnClickListener {

    final StructuredCatalogActivity activity;
    final Dialog dialog;

    RateNeverListener(@NonNull StructuredCatalogActivity activity, @NonNull  Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppHelper.trackEvent(activity, "click", "rate_dialog", "click_rate_dialog_do_not_show");
        dialog.dismiss();
    }
}
