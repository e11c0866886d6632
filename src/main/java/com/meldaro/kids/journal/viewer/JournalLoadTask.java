package com.meldaro.kids.journal.viewer;

import android.os.AsyncTask;

import com.meldaro.kids.journal.entity.Journal;
import com.meldaro.kids.journal.storage.EntityReader;
import com.meldaro.kids.journal.storage.LoadException;
import com.meldaro.kids.journal.util.FileUtils;

/**
 * Loads the journal in background
 */
public class JournalLoadTask extends AsyncTask<Void, Void, Boolean> {
    private String journalId;
    private JournalActivity activity;
    private Runnable onLoaded;
    private Journal loadedJournal;

    /**
     * Creates the loader task
     *
     * @param activity activity that receives the loaded journal
     * @param journalId loading journal ID
     * @param onLoaded a Runnable that is run after the journal is loaded
     */
    public JournalLoadTask(JournalActivity activity, String journalId, Runnable onLoaded) {
        this.activity = activity;
        this.journalId = journalId;
        this.onLoaded = onLoaded;
    }

    /**
     * Creates the loader task
     *
     * @param journalId loading journal ID
     */
    public JournalLoadTask(String journalId) {
        this.journalId = journalId;
    }

    protected Journal getLoadedJournal() {
        return loadedJournal;
    }

    /**
     * Runs off the main thread. A LoadException leaves loadedJournal null and returns false; other
     * exceptions are not caught here.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            EntityReader reader = new EntityReader();
            loadedJournal = reader.readJournal(FileUtils.buildFilePath("journal.xml", journalId));
        } catch (LoadException e) {
            return false;
        }

        return true;
    }

    /**
     * Runs on the main thread. The result flag is not checked, so a failed load passes null to the
     * activity, which LoadHandler treats as a damaged journal.
     */
    @Override
    protected void onPostExecute(Boolean loadResult) {
        super.onPostExecute(loadResult);

        activity.setJournal(loadedJournal);
        onLoaded.run();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
