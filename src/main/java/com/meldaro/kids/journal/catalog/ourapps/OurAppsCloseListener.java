/*
 * Closes the our-apps screen when its toolbar navigation icon is tapped, by finishing the held
 * activity.
 */
package com.meldaro.kids.journal.catalog.ourapps;

import android.view.View;

class OurAppsCloseListener implements View.OnClickListener {
    final OurAppsActivity activity;

    OurAppsCloseListener(OurAppsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
