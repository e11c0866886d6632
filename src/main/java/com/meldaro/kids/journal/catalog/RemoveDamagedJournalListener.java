/*
 * Dialog button handler that deletes the stored damaged-journal entry from preferences and then
 * redraws the catalog fragments, so the refresh already sees the key gone.
 */
package com.meldaro.kids.journal.catalog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

import com.meldaro.smeshariki.R;

class RemoveDamagedJournalListener implements DialogInterface.OnClickListener {

    final StructuredCatalogActivity activity;

    RemoveDamagedJournalListener(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.prefs.edit().remove(activity.getString(R.string.key_damaged_journal)).apply();
        activity.refreshFragments();
    }
}
