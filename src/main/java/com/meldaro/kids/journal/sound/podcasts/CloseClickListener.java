/*
 * Stops playback, releases the shared player and finishes the podcast screen when the toolbar
 * navigation icon is tapped.
 */
package com.meldaro.kids.journal.sound.podcasts;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final PodcastPlayerActivity activity;

    CloseClickListener(PodcastPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.stopAndExit();
    }
}
