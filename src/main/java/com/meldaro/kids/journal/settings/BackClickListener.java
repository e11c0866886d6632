/*
 * Closes the settings screen when its toolbar navigation icon is tapped, by finishing the activity
 * passed to the constructor.
 */
package com.meldaro.kids.journal.settings;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SettingsActivity activity;

    BackClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }

}
