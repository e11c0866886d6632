/*
 * Runnable bound to the catalog activity that, when run, starts the about screen with an explicit
 * intent on that activity.
 */
package com.meldaro.kids.journal.catalog;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.catalog.ourapps.AboutActivity;

class AboutOpener implements Runnable {

    final StructuredCatalogActivity activity;

    AboutOpener(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, AboutActivity.class));
    }
}
