/*
 * Checks the server for a different catalog version in the background, then reacts on the UI
 * thread. doInBackground reads the first line of a per-language version file into latestVersion.
 * onPostExecute then either downloads at once (autoUpdate), offers a download in a dialog when the
 * version differs, or records that the catalog is up to date. Downloads run through
 * DownloadManager with an UpdateProgressListener, which saves latestVersion on success.
 */
package com.meldaro.kids.journal.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.meldaro.kids.journal.config.ServerConfig;
import com.meldaro.kids.journal.util.AppHelper;
import com.meldaro.kids.journal.util.DateUtils;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.smeshariki.R;
import lib.shared.android.core.support.LanguageHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.UnknownHostException;

public class CheckForUpdateTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * activity and onFinished are package-visible because the dialog listeners and
     * UpdateProgressListener read them.
     */
    Activity activity;
    Runnable onFinished;
    private boolean silent = false;
    private float currentVersion = 0;
    private boolean autoUpdate = false;
    private float latestVersion;

    public CheckForUpdateTask(Activity activity, boolean silent, boolean autoUpdate, float currentVersion, Runnable onFinished) {
        this.activity = activity;
        this.silent = silent;
        this.autoUpdate = autoUpdate;
        this.currentVersion = currentVersion;
        this.onFinished = onFinished;
    }

    final void startDownload() {
        DownloadManager.getInstance().startCatalogDownload(activity,
                new UpdateProgressListener(this, activity));
    }

    /**
     * Showing a dialog for an activity whose window is gone throws BadTokenException. It is
     * swallowed so that a late result does not crash.
     */
    private void showDialog(int id) {
        try {
            activity.showDialog(id);
        } catch (WindowManager.BadTokenException e) {
            // inactive activity, just ignore error
        }
    }

    /**
     * The key is the current-version string plus the language code, e.g. key + "ru", so each
     * language keeps its own version. apply writes asynchronously.
     */
    final void saveVersion() {
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putFloat(activity.getString(R.string.key_current_version) +
                        LanguageHelper.getLanguage(activity), latestVersion)
                .apply();
    }

    private void showUpdateDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.dialog_has_update)
                .setPositiveButton(R.string.button_download, new UpdateDownloadListener(this))
                .setNegativeButton(R.string.button_cancel, new UpdateCancelListener(this))
                .create();
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // inactive activity, just ignore error
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        BufferedReader in = null;
        try {

            // A missing first line or non-numeric text throws, and the generic catch then returns
            // false.
            URL url = new URL(ServerConfig.getBaseUrl() + FileUtils.getVersionFileName(LanguageHelper.getLanguage(activity)));
            in = new BufferedReader(new InputStreamReader(url.openStream()));
            latestVersion = Float.valueOf(in.readLine());
            in.close();

            return true;

        } catch (UnknownHostException e) {
            Logger.logMessage("UnknownHostException");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logMessage(e.getMessage());
            return false;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            // autoUpdate skips the comparison and the dialog, and downloads whatever version the
            // server reports.
            if (autoUpdate) {
                startDownload();
            } else  if (currentVersion != latestVersion) {
                AppHelper.trackEvent(activity, "application", "check_update", "check_update_has_update");
                Logger.logMessage("CheckForUpdate: old version - " + currentVersion + ", new version - " + latestVersion);
                showUpdateDialog();
            } else {
                // Only an up-to-date result saves the check date here. A download saves it in
                // UpdateProgressListener.
                DateUtils.saveLastUpdate(activity);
                Logger.logMessage("CheckForUpdate: no update, current version - " + currentVersion);
                if (!silent) {
                    AppHelper.trackEvent(activity, "application", "check_update", "check_update_no_update");
                    View view = activity.findViewById(R.id.toolbar);
                    if (view == null) {
                        Toast.makeText(activity, R.string.dialog_no_update, Toast.LENGTH_LONG).show();
                    } else {
                        Snackbar.make(view, R.string.dialog_no_update, Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        } else {

            // On failure with autoUpdate, onFinished still runs. Otherwise a silent check shows
            // nothing and a normal check shows dialog 6.
            if (autoUpdate) {
                onFinished.run();
            } else if (!silent) {
                AppHelper.trackEvent(activity, "application", "check_update", "check_update_error");
                showDialog(6);
            }
        }
    }


}
