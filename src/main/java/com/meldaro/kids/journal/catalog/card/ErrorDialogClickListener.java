/*
 * Clears the shared isErrorShown flag when an error dialog button is clicked, so the next download
 * error can show a dialog again.
 */
package com.meldaro.kids.journal.catalog.card;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final DownloadStateListener owner;

    ErrorDialogClickListener(DownloadStateListener downloadStateListener) {
        this.owner = downloadStateListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadStateListener.isErrorShown = false;
    }
}
