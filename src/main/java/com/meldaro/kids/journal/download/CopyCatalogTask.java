/*
 * Copies a bundled catalog asset into app storage on first launch while a progress dialog is
 * shown. doInBackground copies the file and then stores a catalog version for the current
 * language. On success the funnel records it and onDone runs; on failure dialog 6 is shown.
 */
package com.meldaro.kids.journal.download;

import android.app.Activity;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.meldaro.kids.journal.config.FeatureFlags;
import com.meldaro.kids.journal.tracking.funnel.FirstLaunchFunnel;
import com.meldaro.kids.journal.util.FileUtils;
import com.meldaro.kids.journal.util.Logger;
import com.meldaro.smeshariki.R;
import lib.shared.android.core.support.LanguageHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyCatalogTask extends AsyncTask<Void, Void, Boolean> {

    private Activity activity;
    private final DownloadProgressDialog progress;
    private Runnable onDone;

    public CopyCatalogTask(Activity activity, Runnable onDone) {
        this.activity = activity;
        this.onDone = onDone;
        // Creating the dialog already locks the orientation and shows it, before execute is
        // called.
        progress = new DownloadProgressDialog(activity);
    }

    private void saveCatalogVersion() {
        String lang = LanguageHelper.getLanguage(activity);
        // The variant branches replace the starting 1.34: the first variant gives 2.33 for "ru"
        // and 1.51 otherwise, and the second gives 1.34 for "ru" and 1.62 otherwise.
        float currentVersion = 1.34f;
        boolean isRussian = "ru".equals(lang);
        if (FeatureFlags.isFirstVariant()) {
            currentVersion = isRussian ? 2.33f : 1.51f;
        } else if (FeatureFlags.isSecondVariant()) {
            currentVersion = isRussian ? 1.34f : 1.62f;
        } else {
            // version table by flavor index; no flavor matches this build (-1)
            switch (-1) {
                case 0:
                    currentVersion = 2.91f;
                    break;
                case 1:
                    currentVersion = 2.61f;
                    break;
                case 2:
                    currentVersion = 3.22f;
                    break;
                case 3:
                    currentVersion = 1.40f;
                    break;
                case 4:
                    currentVersion = 0.9f;
                    break;
                case 5:
                    currentVersion = 6.95f;
                    break;
                case 6:
                    break;
                case 7:
                    currentVersion = 1.83f;
                    break;
                case 8:
                    currentVersion = 1.41f;
                    break;
                case 9:
                    currentVersion = 1.77f;
                    break;
                case 10:
                    currentVersion = "th".equals(lang) ? 0.1f : 0.2f;
                    break;
                default:
                    currentVersion = 0.0f;
                    break;
            }
        }
        // This is the same key that CheckForUpdateTask.saveVersion writes. commit writes
        // synchronously on the background thread, so the value is stored before onDone runs.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putFloat(activity.getString(R.string.key_current_version) + lang, currentVersion)
                .commit();
    }

    private void showDialog(int id) {
        try {
            activity.showDialog(id);
        } catch (WindowManager.BadTokenException e) {
            // inactive activity, just ignore error
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // The source is always the "ru" catalog asset. The destination name follows the
            // activity's catalog type, so that one asset is stored under a language-specific name.
            String sourceFileName = FileUtils.getCatalogTypeForLanguage("ru").fileName;
            String destinationFileName = FileUtils.getCatalogType(activity).fileName;

            String destinationPath = FileUtils.buildFilePath(null, null);
            File file = new File(destinationPath);
            // copy the bundled catalog from assets
            file.mkdirs();
            FileUtils.copyStream(activity.getAssets().open(sourceFileName),
                    new FileOutputStream(new File(file, destinationFileName)));
            // The version is saved only after a successful copy, so a failed copy leaves the
            // stored version unchanged.
            saveCatalogVersion();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.logError("Error copying catalog on first launch", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Both outcomes close the dialog and restore the orientation.
        progress.onComplete();
        if (result) {
            FirstLaunchFunnel.getInstance().trackCatalogInitSuccess();
            onDone.run();
        } else {
            FirstLaunchFunnel.getInstance().trackCatalogInitFailed();
            showDialog(6);
        }
    }

    @Override
    protected void onPreExecute() {
        progress.onStart();
    }
}
