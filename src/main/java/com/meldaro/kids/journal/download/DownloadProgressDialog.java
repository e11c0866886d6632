/*
 * Shows a non-cancelable progress dialog for a download and locks the screen orientation while it
 * is up. The dialog is shown on construction and onProgress updates its message. onComplete or
 * onError dismisses it and restores the orientation, and onError also reports the "no_free_space"
 * code.
 */
package com.meldaro.kids.journal.download;

import android.app.Activity;
import android.app.ProgressDialog;

import com.meldaro.kids.journal.util.DialogUtils;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

public class DownloadProgressDialog implements DownloadTask.DownloadListener {

    private ProgressDialog dialog;
    private Activity activity;
    private OrientationLock orientationLock;

    public DownloadProgressDialog(Activity activity) {
        this.activity = activity;
        orientationLock = new OrientationLock(activity);
        orientationLock.lockToCurrentOrientation();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.setMessage(activity.getString(R.string.catalog_state_downloading));
        showDialog();
    }


    /**
     * dismiss throws IllegalArgumentException once the dialog's window is detached, for example
     * after the activity has gone. That error is ignored.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // dialog no longer attached to a window
        }
    }

    private void showDialog() {
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.logError("Error showing progress dialog", e);
        }
    }

    @Override
    public void onStart() {
        // empty
    }

    @Override
    public void onError(String error) {
        dismissDialog();
        orientationLock.restoreOrientation();
        if ("no_free_space".equals(error)) {
            DialogUtils.showErrorResource(activity, R.string.error_no_free_space, null);
        }
    }

    @Override
    public void onComplete() {
        dismissDialog();
        orientationLock.restoreOrientation();
    }

    @Override
    public void onProgress(String text) {
        // Shows the dialog again if it was hidden, then maps a raw status such as "25%" or
        // "completed" to display text through ViewUtils.
        if (!dialog.isShowing()) {
            showDialog();
        }
        dialog.setMessage(ViewUtils.getCatalogStateText(activity, text));
    }
}
