/*
 * Click handler for the catalog's navigation button: with a description on screen it behaves like
 * the back key; otherwise it opens the start drawer when it is closed and closes it when it is
 * open.
 */
package com.meldaro.kids.journal.catalog;

import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;

class DrawerToggleListener implements View.OnClickListener {

    final StructuredCatalogActivity activity;

    DrawerToggleListener(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isDescriptionShown()) {
            activity.onBackPressed();
        } else {
            if (activity.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                activity.drawerLayout.closeDrawer(Gravity.START);
            } else {
                activity.drawerLayout.openDrawer(Gravity.START);
            }
        }
    }
}
