/*
 * Mirrors one download's state on a button. The button is disabled while the download runs, its
 * text follows each new status, and on completion it is re-enabled and the given action runs. On
 * error the download label comes back and an error dialog is shown. The static isErrorShown flag
 * limits dialogs to one at a time until ErrorDialogClickListener clears it.
 */
package com.meldaro.kids.journal.catalog.card;

import android.content.Context;
import android.widget.TextView;

import androidx.core.util.ObjectsCompat;
import androidx.core.util.Preconditions;

import com.meldaro.kids.journal.download.DownloadTask;
import com.meldaro.kids.journal.util.DialogUtils;
import com.meldaro.kids.journal.util.ViewUtils;
import com.meldaro.smeshariki.R;

public class DownloadStateListener implements DownloadTask.DownloadListener {
    private TextView button;
    private String currentStatus;
    private String downloadLabel;
    /**
     * Shared by all instances; each new listener resets it to false.
     */
    static volatile boolean isErrorShown = false;

    private Runnable onComplete;

    public DownloadStateListener(TextView button, Runnable callback) {
        this.button = button;
        button.setEnabled(false);
        // checkNotNull throws when the callback is null.
        Preconditions.checkNotNull(callback, "Action cannot be null");
        this.onComplete = callback;
        downloadLabel = button.getContext().getString(R.string.catalog_action_download);
        isErrorShown = false;
    }

    @Override
    public void onStart() {
        button.setEnabled(false);
    }

    @Override
    public void onError(String errorMessage) {
        button.setEnabled(true);
        button.setText(downloadLabel);
        Context context = button.getContext();
        // The flag is set before the check, then cleared for "interrupted", so an interruption
        // shows no dialog and does not block the next one. "no_free_space" gets its own message;
        // any other error gets the interrupted-download message.
        if (!isErrorShown) {
            isErrorShown = true;
            if ("interrupted".equals(errorMessage)) {
                isErrorShown = false;
                return;
            }
            String message = "no_free_space".equals(errorMessage) ?
                    context.getString(R.string.error_no_free_space) :
                    context.getString(R.string.error_donwload_iterrupted);
            DialogUtils.showErrorMessage(context, message,
                    new ErrorDialogClickListener(DownloadStateListener.this));
        }
    }

    @Override
    public void onComplete() {
        button.setEnabled(true);
        onComplete.run();
    }

    @Override
    public void onProgress(String status) {
        // The text is rewritten only when the status changes; ObjectsCompat.equals also handles a
        // null status.
        if (!ObjectsCompat.equals(status, currentStatus)) {
            currentStatus = status;
            button.setText(ViewUtils.getCatalogStateText(button.getContext(), status));
        }
    }
}
