/*
 * Runnable that, once a page is done, moves the JournalActivity's progress on and gives the
 * AudioPlayer a NextPhraseRunnable, which keeps this object to reach the page's context.
 */
package com.meldaro.kids.journal.viewer.page;

import com.meldaro.kids.journal.cache.AudioPlayer;
import com.meldaro.kids.journal.viewer.JournalActivity;

class PageCompletedRunnable implements Runnable {

    final PageView page;

    PageCompletedRunnable(PageView page) {
        this.page = page;
    }

    /**
     * Progress advances before the audio starts. The page's context must be a JournalActivity, or
     * the cast throws.
     */
    @Override
    public void run() {
        ((JournalActivity)page.context).advanceProgress();
        AudioPlayer.getInstance(page.context).playThen(new NextPhraseRunnable(this));
    }
}
