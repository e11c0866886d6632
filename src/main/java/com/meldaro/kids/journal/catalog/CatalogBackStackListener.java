/*
 * Keeps the catalog's home-up button, toolbar title and drawer checks in line with the fragment
 * back stack. While a description is open the drawer is unchecked and home-up disabled; once it is
 * marked for destruction its entries are popped, and an empty stack returns to the main drawer
 * item.
 */
package com.meldaro.kids.journal.catalog;

import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.meldaro.kids.journal.catalog.description.DescriptionFragment;
import com.meldaro.smeshariki.R;

class CatalogBackStackListener implements FragmentManager.OnBackStackChangedListener {

    final StructuredCatalogActivity activity;

    CatalogBackStackListener(@NonNull StructuredCatalogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackStackChanged() {
        FragmentManager fm = activity.getSupportFragmentManager();
		if (activity.isDescriptionShown()) {
			DescriptionFragment fragment = (DescriptionFragment) fm.findFragmentByTag("description_fragment");
			// Assumes a fragment tagged description_fragment exists whenever isDescriptionShown is
			// true.
			if (!fragment.isToBeDestroyed()) {
				activity.uncheckAllMenuItems();
                activity.disableHomeUp();
                return;
			} else {
				// Entries are removed only when the stack holds one or two; with three or more
				// nothing is popped here.
				if (fm.getBackStackEntryCount() == 1) {
					fm.popBackStack();
				} else {
					// need to remove 2 fragments
					if (fm.getBackStackEntryCount() == 2) {
						fm.popBackStack();
						fm.popBackStack();
					}
				}
			}
		} else {
            activity.enableHomeUp();
        }
		if (fm.getBackStackEntryCount() == 0) {
            activity.enableHomeUp();
			activity.selectedItemId = R.id.drawer_main;
			activity.getSupportActionBar().setTitle(R.string.drawer_main);
			Menu menu = activity.navigationView.getMenu();
			menu.findItem(R.id.drawer_main).setChecked(true);
		} else {
			// A value of -1 means no drawer item is remembered, so none is checked.
			if (activity.selectedItemId != -1) {
				Menu menu = activity.navigationView.getMenu();
				menu.findItem(activity.selectedItemId).setChecked(true);
			}
		}
        activity.invalidateOptionsMenu();
    }
}
