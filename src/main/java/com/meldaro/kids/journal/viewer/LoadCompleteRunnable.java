/*
 * Runs after the journal load and posts message 2 at once, so the viewer setup happens in
 * LoadHandler.
 */
package com.meldaro.kids.journal.viewer;

class LoadCompleteRunnable implements Runnable {

    final JournalActivity activity;

    LoadCompleteRunnable(JournalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sendDelayedMessage(2, 0);
    }
}
