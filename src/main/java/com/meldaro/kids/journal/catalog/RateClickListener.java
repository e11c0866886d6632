/*
 * Rate button handler for the rate dialog: it records the click, dismisses the dialog, then opens
 * the store page whose address is the APP_PAGE_URL prefix followed by this app's package name.
 */
package com.meldaro.kids.journal.catalog;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.constants.Links;

class RateClickListener implements View.OnClickListener {

    final StructuredCatalogActivity activity;
    final Dialog dialog;

    RateClickListener(@NonNull StructuredCatalogActivity activity, @NonNull  Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppHelper.trackEvent(activity, "click", "rate_dialog", "click_rate_dialog_rate");
        dialog.dismiss();
        AppHelper.openUrl(Links.APP_PAGE_URL + activity.getPackageName(), activity);
    }
}
