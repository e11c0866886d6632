/*
 * Dialog button handler that cancels the download of the journal whose id is stored under
 * journal_id in the given arguments, using the shared DownloadManager instance.
 */
package com.meldaro.kids.journal.catalog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.meldaro.kids.journal.download.DownloadManager;

class DeleteJournalListener implements DialogInterface.OnClickListener {

    final StructuredCatalogActivity activity;
    final Bundle arguments;

    DeleteJournalListener(@NonNull StructuredCatalogActivity activity, @NonNull Bundle arguments) {
        this.activity = activity;
        this.arguments = arguments;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DownloadManager.getInstance().cancelDownload(arguments.getString("journal_id"));
    }
}
