package com.meldaro.kids.journal.sound.podcasts;

import com.meldaro.kids.journal.viewer.JournalLoadTask;

class PodcastLoadTask extends JournalLoadTask {

    final PodcastPlayerActivity activity2;

    PodcastLoadTask(PodcastPlayerActivity activity2, String journalId) {
        super(journalId);
        this.activity2 = activity2;
    }

    @Override
    protected void onPostExecute(Boolean ignore) {
        activity2.showJournal(getLoadedJournal());
    }
}
