/*
 * Runnable bound to the catalog activity that starts the settings screen with an explicit intent
 * each time it runs.
 */
package com.meldaro.kids.journal.catalog;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.settings.SettingsActivity;

class SettingsOpener implements Runnable {

    final StructuredCatalogActivity activity;

    SettingsOpener(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }
}
