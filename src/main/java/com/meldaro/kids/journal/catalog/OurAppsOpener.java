/*
 * Runnable that opens the our-apps screen from the catalog activity, but only when AppHelper
 * reports a connection; offline, running it does nothing.
 */
package com.meldaro.kids.journal.catalog;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.catalog.ourapps.OurAppsActivity;
import com.meldaro.kids.journal.util.AppHelper;

class OurAppsOpener implements Runnable {

    final StructuredCatalogActivity activity;

    OurAppsOpener(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppHelper.isConnected(activity)) {
            activity.startActivity(new Intent(activity, OurAppsActivity.class));
        }
    }
}
