/*
 * Handles the download button of the update dialog by tracking the choice, then starting the
 * catalog download through the owning CheckForUpdateTask.
 */
package com.meldaro.kids.journal.download;

import android.content.DialogInterface;

import com.meldaro.kids.journal.util.AppHelper;

class UpdateDownloadListener implements DialogInterface.OnClickListener {
    final CheckForUpdateTask task;

    UpdateDownloadListener(CheckForUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppHelper.trackEvent(task.activity, "application", "check_update", "check_update_has_update_start_download");
        task.startDownload();
    }
}
