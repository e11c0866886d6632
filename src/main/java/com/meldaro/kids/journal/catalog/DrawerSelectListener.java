/*
 * Navigation drawer listener that closes the drawer and passes the chosen item id to the
 * activity's delayed message handler, unless that item is already selected.
 */
package com.meldaro.kids.journal.catalog;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Listens for clicks on the navigation drawer items and reacts to the
 * user's selection.
 */
class DrawerSelectListener implements NavigationView.OnNavigationItemSelectedListener {

    private final StructuredCatalogActivity activity;

    DrawerSelectListener(StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int newSelectedItem = menuItem.getItemId();
        if (newSelectedItem != activity.selectedItemId) {
            activity.drawerLayout.closeDrawers();
            activity.showDelayedMessage(newSelectedItem);
        }
        // Returns true for every item, including the current one, so each tap is treated as
        // handled.
        return true;
    }
}
