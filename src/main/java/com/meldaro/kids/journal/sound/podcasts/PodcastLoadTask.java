/*
 * Loads a journal by id through JournalLoadTask, ignores the Boolean result and passes the loaded
 * journal to the player activity to display and play.
 */
package com.meldaro.kids.journal.sound.podcasts;

import com.meldaro.kids.journal.viewer.JournalLoadTask;

class PodcastLoadTask extends JournalLoadTask {

    final PodcastPlayerActivity activity;

    PodcastLoadTask(PodcastPlayerActivity activity, String journalId) {
        super(journalId);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Boolean ignore) {
        activity.showJournal(getLoadedJournal());
    }
}
