/*
 * Closes the about screen when its toolbar navigation icon is tapped, by finishing the held
 * activity.
 */
package com.meldaro.kids.journal.catalog.ourapps;

import android.view.View;

class AboutCloseListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
