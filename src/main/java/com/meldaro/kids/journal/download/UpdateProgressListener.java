/*
 * Progress dialog for update downloads. After the base onComplete closes it, success is tracked,
 * the date and the task's latestVersion are saved, and onFinished runs. Errors get only the base
 * handling, without onFinished.
 */
package com.meldaro.kids.journal.download;

import android.app.Activity;

import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.util.DateUtils;

class UpdateProgressListener extends DownloadProgressDialog {
    final CheckForUpdateTask owner;

    UpdateProgressListener(CheckForUpdateTask task, Activity activity) {
        super(activity);
        owner = task;
    }

    @Override
    public void onComplete() {
        super.onComplete();

        FirstLaunchFunnel.getInstance().trackCatalogDownloadSuccess();
        DateUtils.saveLastUpdate(owner.activity);
        owner.saveVersion();
        owner.onFinished.run();
    }
}
