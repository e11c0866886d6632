/*
 * Dismisses the build choice dialog, saves the current version, stores the tapped item's index
 * under the "build" preference, clears the scheme and finishes the activity.
 */
package com.meldaro.kids.journal.catalog;

import android.content.DialogInterface;

// Handles dialog buttons for build choice dialog
class BuildChoiceListener implements DialogInterface.OnClickListener {

	private final StructuredCatalogActivity activity;

	BuildChoiceListener(StructuredCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int choice) {
		dialog.dismiss();
		activity.saveCurrentVersion();
		activity.prefs.edit().putInt("build", choice).apply();
		activity.scheme = null;
		activity.finish();
	}
}
