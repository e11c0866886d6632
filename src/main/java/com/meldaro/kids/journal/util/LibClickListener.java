/*
 * Click handler that forwards each click to the catalog activity's showMyLib; the held activity
 * must be a StructuredCatalogActivity, or every click throws ClassCastException.
 */
package com.meldaro.kids.journal.util;

import android.app.Activity;
import android.view.View;

import com.meldaro.kids.journal.catalog.StructuredCatalogActivity;

final class LibClickListener implements View.OnClickListener {
    final Activity activity;

    LibClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StructuredCatalogActivity catalog = (StructuredCatalogActivity) activity;
        catalog.showMyLib(v);
    }
}
