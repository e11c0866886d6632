/*
 * Handles the cancel button of the update dialog. It only tracks the event through AppHelper, and
 * the dialog closes without a download.
 */
package com.meldaro.kids.journal.download;

import android.content.DialogInterface;

import com.meldaro.kids.journal.util.AppHelper;

class UpdateCancelListener implements DialogInterface.OnClickListener {
    final CheckForUpdateTask task;

    UpdateCancelListener(CheckForUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.trackEvent(task.activity, "application", "check_update", "check_update_has_update_cancel");
        // just cancel
    }
}
