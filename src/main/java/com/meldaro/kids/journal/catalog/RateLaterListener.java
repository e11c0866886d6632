/*
 * Later button handler for the rate dialog: after recording the click it resets the stored launch
 * counter to 0, so CatalogHandler counts five more launches before showing the dialog again.
 */
package com.meldaro.kids.journal.catalog;

import android.app.Dialog;
import android.view.View;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.smeshariki.R;

class RateLaterListener implements View.OnClickListener {

    final StructuredCatalogActivity activity;
    final Dialog dialog;

    RateLaterListener(@NonNull StructuredCatalogActivity activity, @NonNull  Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppHelper.trackEvent(activity, "click", "rate_dialog", "click_rate_dialog_later");
        activity.prefs.edit().putInt(activity.getString(R.string.key_rate_number_of_launches), 0).apply();
        dialog.dismiss();
    }
}
